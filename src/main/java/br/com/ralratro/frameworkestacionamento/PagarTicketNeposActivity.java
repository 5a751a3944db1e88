/*
 * Handles payment of one parking ticket with a card that CardUtils stores per client code and
 * parking id. The ticket arrives as the "ticketNepos" extra and atualizarTela renders it. With no
 * stored card, the user goes through a tokenization site and iniciarPollingCartao polls
 * CardSaveRequest until the card is saved. pagar validates the document field, checks expiry, may
 * ask the host listener for permission in a background task, and then sends a PaymentRequest or
 * only refreshes the screen. onSuccess/onFailure notify the listener, record analytics and
 * metrics, and open the confirmation screen.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import api.request.BaseRequest;
import api.request.CardSaveRequest;
import api.request.MetricsRequest;
import api.request.PaymentRequest;
import api.request.RequestListener;
import api.request.StayRequest;
import api.request.TokenizationRequest;

import app.ids.ExtraResourceIds;
import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;

import app.parking.payment.CardUtils;
import app.parking.payment.CurrencyFormat;
import app.parking.payment.DateUtils;
import app.parking.payment.DocumentUtils;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;

import app.parking.ticket.BaseActivity;

import model.Stay;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.ParseException;

/**
 * Serves as the RequestListener for the StayRequest built in atualizarStatusTicket, and its
 * onSuccess/onFailure also handle PaymentRequest results. Tokenization, card polling and the
 * tracked ticket refresh use their own anonymous listeners instead, so their results never reach
 * the payment-completion logic here.
 */
public class PagarTicketNeposActivity extends BaseActivity implements RequestListener {

    /**
     * Set from the intent extra in onCreate and replaced by the result of every successful
     * StayRequest. When the extra is missing, onCreate returns early and the screen is never
     * filled.
     */
    private Stay ticket;

    /**
     * Shared by every operation. Each one builds a new dialog and overwrites this field, so a late
     * callback dismisses whatever dialog is current at that moment, not necessarily the one its
     * own operation opened.
     */
    public ProgressDialog progressDialog;
    /**
     * Accumulates validation messages separated by newlines. pagar resets it to an empty string
     * before calling validarCampos so messages from earlier taps are not repeated.
     */
    public String mensagemErro;
    /**
     * Holds the most recent confirmation dialog so onDestroy can dismiss it if it is still
     * showing.
     */
    private AlertDialog dialogAtual;

    /**
     * This field and the four after it mirror the card data CardUtils stores for the current
     * client code and parking id. carregarDadosCartao overwrites all five, and salvarDadosCartao
     * writes back every one except numeroCartao.
     */
    private String codigoTitular;
    /**
     * Read from getNeposCardDescription and only shown in campoNumeroCartao. temDadosCartao does
     * not check it.
     */
    private String numeroCartao;
    private String numeroMascarado;
    /**
     * Holds two different values over time. After TokenizationRequest succeeds it holds the
     * tokenization id that each CardSaveRequest poll sends. After a successful save it holds the
     * value returned by CardSaveRequest.getCodigoBandeira.
     */
    private String codigoBandeira;
    private String identificacaoIntegracao;

    public LinearLayout layoutCampos;
    public LinearLayout layoutErro;
    public TextView textoErro;
    public EditText campoPlaca;
    public EditText campoNumeroCartao;
    private LinearLayout layoutBandeira;

    /**
     * Created on the first polling run and reused afterwards. A second run cancels and restarts
     * the same timer.
     */
    private CountDownTimer timerConsulta;

    private LinearLayout layoutSaldo;
    private LinearLayout layoutSemCartao;
    public TextView textoValor;
    public TextView textoData;
    public TextView textoTicket;
    private ImageView imagemPoweredBy;

    /**
     * Each request is kept in a field so the progress dialogs' cancel listeners and onDestroy can
     * cancel the latest one still running.
     */
    private StayRequest ticketStatusRequest;
    private TokenizationRequest redirectRequest;
    private CardSaveRequest cardSaveRequest;
    private PaymentRequest paymentRequest;
    private PodePagarTask podePagarTask;

    /**
     * Both launchers are registered in onCreate, because registerForActivityResult must be called
     * before the activity reaches the started state.
     */
    private ActivityResultLauncher<Intent> launcherExibirSite;
    private ActivityResultLauncher<Intent> launcherConfirmarPedido;

    /**
     * Renders the ticket code, date and value, and picks which of the four layouts to show. A
     * value of zero or less hides all of them, since nothing is left to pay. Otherwise the stored
     * card data decides between the card layout and the no-card layout.
     */
    private void atualizarTela() {
        textoTicket.setText(ticket.getCodigo());

        try {
            // If the ticket's date string cannot be parsed, the date text is left empty instead of
            // letting the screen fail.
            textoData.setText(DateUtils.formatIsoDateTime(ticket.getDataHora()));
        } catch (ParseException e) {
            textoData.setText("");
        }

        // For example, a value of "12.50" parses to 12.5. That is above zero, so the card or
        // no-card fields are shown. "0" or "-1" hides every input layout.
        double valor = Double.parseDouble(ticket.getValor());
        if (valor <= 0) {
            layoutCampos.setVisibility(View.GONE);
            layoutSaldo.setVisibility(View.GONE);
            layoutSemCartao.setVisibility(View.GONE);
            layoutBandeira.setVisibility(View.GONE);
        } else {
            // temDadosCartao reloads the card fields from storage before checking them, so
            // mostrarCamposCartao then shows the current stored description.
            if (temDadosCartao()) {
                mostrarCamposCartao();
            } else {
                mostrarCamposSemCartao();
            }
        }

        // Reloads the card fields on every path. In the zero-value branch, temDadosCartao was
        // never called, so without this line the fields would keep whatever they held before.
        carregarDadosCartao();

        textoValor.setText(CurrencyFormat.formatCurrency(valor));
    }

    /**
     * First step of card registration, started from the redirect notice dialog. It requests a
     * tokenization id and URL, then opens the site screen. A successful return from that screen
     * starts iniciarPollingCartao.
     */
    private void iniciarCadastroCartao() {
        progressDialog = new ProgressDialog(this, ExtraResourceIds.progressDialogStyle);
        progressDialog.setMessage(getString(ResourceIds.loadingMessage));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        // Backing out of the progress dialog cancels the pending tokenization request, so its
        // callbacks do not open the site afterwards.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (redirectRequest != null) {
                    redirectRequest.cancel();
                }
            }
        });
        progressDialog.show();

        redirectRequest = new TokenizationRequest(this, new RequestListener() {

            @Override
            public void onSuccess(BaseRequest request) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                EventBuilder builder = ParkingEvents.requestSaveItem(PagarTicketNeposActivity.this, ResourceIds.eventCategory, ResourceIds.eventCardLabel);
                ParkingAnalytics.sendEventWithLabel(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionCardRegistrationRedirect), null, builder);

                TokenizationRequest tokenizationRequest = (TokenizationRequest) request;

                // The tokenization id is kept in codigoBandeira, because iniciarPollingCartao
                // passes that field to each CardSaveRequest. Calling carregarDadosCartao before
                // polling starts would replace it with the stored value.
                codigoBandeira = tokenizationRequest.getTokenizationId();
                String url = tokenizationRequest.getUrl();
                Intent intent = new Intent(PagarTicketNeposActivity.this, ExibirSiteNeposActivity.class);
                intent.putExtra("titulo", getString(ResourceIds.cardRegistrationTitle));
                intent.putExtra("url", url);
                // The launcher callback registered in onCreate starts polling only when the site
                // screen returns RESULT_OK with a non-null data intent.
                launcherExibirSite.launch(intent);
            }

            @Override
            public void onFailure(BaseRequest request) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A tokenization failure only shows the card error dialog. No listener callback or
                // analytics event is sent for it.
                showDialogRes(PagarTicketNeposActivity.this, ResourceIds.cardErrorTitle, ResourceIds.cardErrorMessage);
            }
        });
        redirectRequest.send();
    }

    /**
     * Its result goes to this activity's onSuccess/onFailure, where a zero balance is treated as
     * a completed payment.
     */
    private void atualizarStatusTicket() {
        // The consult event is recorded before the request is sent, so it is logged even if the
        // user cancels the progress dialog.
        EventBuilder builder = ParkingEvents.consultItem(PagarTicketNeposActivity.this, ResourceIds.eventCategory, ticket.getCodigo());
        ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionTicketConsult), null, ticket.getCodigo() + "", builder);

        progressDialog = new ProgressDialog(this, ExtraResourceIds.progressDialogStyle);
        progressDialog.setMessage(getString(ResourceIds.loadingMessage));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (ticketStatusRequest != null) {
                    ticketStatusRequest.cancel();
                }
            }
        });
        progressDialog.show();

        // Passing this activity as the listener sends the result to onSuccess/onFailure, where a
        // StayRequest result decides whether the payment counts as completed.
        ticketStatusRequest = new StayRequest(this, this, ticket.getCodigo());
        ticketStatusRequest.send();
    }

    /**
     * Refreshes the ticket without treating the result as a payment outcome. It is used after a
     * pending order is cancelled, after the expired-ticket notice, and after some payment error
     * codes. Success only re-renders the screen and sends metrics. Failure records analytics and,
     * when a tracking id is configured, an error metric.
     */
    private void consultarTicketComRastreio() {
        EventBuilder builder = ParkingEvents.consultItem(PagarTicketNeposActivity.this, ResourceIds.eventCategory, ticket.getCodigo());
        ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionTicketConsult), null, ticket.getCodigo() + "", builder);

        progressDialog = new ProgressDialog(this, ExtraResourceIds.progressDialogStyle);
        progressDialog.setMessage(getString(ResourceIds.loadingMessage));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (ticketStatusRequest != null) {
                    ticketStatusRequest.cancel();
                }
            }
        });
        progressDialog.show();

        // Uses its own listener instead of this activity, so a zero balance here never triggers
        // the success callback or opens the confirmation screen.
        ticketStatusRequest = new StayRequest(this, new RequestListener() {

            @Override
            public void onSuccess(BaseRequest request) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Replaces the ticket before atualizarTela runs, so the screen shows the server's
                // current value and date.
                ticket = (Stay) request.getResult();
                atualizarTela();

                EventBuilder builder = ParkingEvents.consultItem(PagarTicketNeposActivity.this, ResourceIds.eventCategory, true, ticket.getCodigo());
                ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionTicketConsultSuccess), null, ticket.getCodigo() + "", builder);
                // The success metric is sent whether or not a tracking id is set. Only the failure
                // path below checks for one.
                new MetricsRequest(PagarTicketNeposActivity.this, request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getCodigoCliente(), ticket.getCodigo()).send();

            }

            @Override
            public void onFailure(BaseRequest request) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                String erroString = getString(ResourceIds.actionTicketConsultError);
                EventBuilder builder = ParkingEvents.consultItemWithDetails(PagarTicketNeposActivity.this, ResourceIds.eventCategory, false, ticket.getCodigo(), erroString);
                ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionTicketConsultError), erroString, ticket.getCodigo() + "", builder);

                // An error metric is sent only when the framework has a non-null, non-empty
                // tracking id.
                if (MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getTrackingId().isEmpty()) {
                    // Uses the server's message text as the metric label, or the default
                    // consult-error string when that text is empty.
                    String errorLabel = request.getError().getMessageText().equalsIgnoreCase("") ? erroString : request.getError().getMessageText();
                    MetricsRequest metricRequest = new MetricsRequest(PagarTicketNeposActivity.this, request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getCodigoCliente(), ticket.getCodigo() + "");
                    metricRequest.setHasError(true);
                    metricRequest.setErrorLabel(errorLabel);
                    metricRequest.setResponse(request.getResponse());
                    metricRequest.send();
                }
            }
        }, ticket.getCodigo());
        ticketStatusRequest.send();
    }

    /**
     * Asks for confirmation before deleting the stored card. It cannot be dismissed by tapping
     * outside, and only the positive button clears the card.
     */
    private void mostrarDialogApagarCartao() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        builder.setTitle(ResourceIds.deleteCardTitle);
        builder.setMessage(ResourceIds.deleteCardMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(ResourceIds.deleteCardConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                apagarCartaoConfirmado();
            }
        });
        builder.setNegativeButton(ResourceIds.deleteCardCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Fecha o dialog
            }
        });

        dialogAtual = builder.create();

        dialogAtual.show();
    }

    /**
     * Shown by pagar when the ticket's validity has passed. It can only be closed with its button,
     * which refreshes the ticket so the screen shows the current value.
     */
    private void mostrarDialogPagamentoIndisponivel() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        builder.setTitle(ResourceIds.noticeTitle);
        builder.setMessage(ResourceIds.paymentUnavailableMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(ResourceIds.paymentUnavailableButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                consultarTicketComRastreio();
            }
        });

        dialogAtual = builder.create();

        dialogAtual.show();
    }

    /**
     * Reached only from carregarTela, after temDadosCartao has confirmed that all required card
     * fields are stored and loaded.
     */
    private void enviarPagamento() {
        // Validation runs again here. mensagemErro is not cleared on this path, so it still holds
        // whatever pagar's own check left in it.
        if (validarCampos()) {
            layoutErro.setVisibility(View.VISIBLE);
            textoErro.setText(mensagemErro);
            findViewById(IdRes.scrollContainer).scrollTo(0, 0);
            mostrarErro(getString(ResourceIds.invalidFieldsMessage));
            return;
        }

        layoutErro.setVisibility(View.GONE);

        // No local listener is passed. onSuccess and onFailure handle PaymentRequest results, and
        // onDestroy cancels the request through this field.
        paymentRequest = new PaymentRequest(this, this.getApplication());

        paymentRequest.setIdEstacionamento(MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getIdEstacionamento());
        paymentRequest.setTicket(ticket.getCodigo());
        paymentRequest.setPlacaTicket(ticket.getPlacaTicket());
        // codigoTitular comes from the stored card data loaded by temDadosCartao just before this
        // method was called.
        paymentRequest.setCodigoTitular(codigoTitular);
        // The text of campoPlaca is sent as typed. validarCampos has already accepted it as empty
        // or as a value that passes isValidCpf or isValidCnpj.
        paymentRequest.setPlaca(campoPlaca.getText().toString());

        paymentRequest.send();
    }

    /**
     * Reloads all card fields from storage, then reports whether a card is usable: the masked
     * number, brand, card token and tokenization id must all be non-empty. numeroCartao is not
     * part of the check.
     */
    private boolean temDadosCartao() {
        carregarDadosCartao();
        return !(numeroMascarado.equalsIgnoreCase("") ||
                identificacaoIntegracao.equalsIgnoreCase("") ||
                codigoTitular.isEmpty() ||
                codigoBandeira.isEmpty());
    }

    /**
     * Next step of pagar once payment is allowed. With a stored card it sends the payment and
     * leaves the progress dialog up until the result arrives. Without one it closes the dialog and
     * re-renders the screen, which then shows the no-card layout.
     */
    private void carregarTela() {
        if (temDadosCartao()) {
            enviarPagamento();
        } else {
            // The dialog opened by pagar cannot be cancelled, so this branch must dismiss it or
            // the screen would stay blocked.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            atualizarTela();
        }
    }

    /**
     * Every field is read with the same client code and parking id that salvarDadosCartao and
     * clearNeposCard use, so reads, saves and deletes all address the same stored card.
     */
    private void carregarDadosCartao() {
        codigoTitular = CardUtils.getNeposCardToken(PagarTicketNeposActivity.this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()), MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getIdEstacionamento());
        codigoBandeira = CardUtils.getNeposTokenizationId(PagarTicketNeposActivity.this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()), MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getIdEstacionamento());
        numeroMascarado = CardUtils.getNeposCardMasked(PagarTicketNeposActivity.this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()), MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getIdEstacionamento());
        identificacaoIntegracao = CardUtils.getNeposCardBrand(PagarTicketNeposActivity.this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()), MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getIdEstacionamento());
        numeroCartao = CardUtils.getNeposCardDescription(PagarTicketNeposActivity.this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()), MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getIdEstacionamento());
    }

    private void salvarDadosCartao() {
        // numeroCartao is not saved here, so its stored description is whatever CardUtils keeps or
        // derives on its own.
        CardUtils.saveNeposCard(PagarTicketNeposActivity.this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()), MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getIdEstacionamento(), codigoBandeira, codigoTitular, numeroMascarado, identificacaoIntegracao);
    }

    /**
     * Polls for the card saved on the tokenization site. Every tick sends a CardSaveRequest with
     * the tokenization id in codigoBandeira. A 200 saves the card, updates the screen and stops
     * the timer. A 404 or 204 failure keeps polling. Any other failure stops with an error, and
     * running out of time shows a timeout dialog.
     */
    private void iniciarPollingCartao() {
        progressDialog = new ProgressDialog(this, ExtraResourceIds.progressDialogStyle);
        progressDialog.setMessage(getString(ResourceIds.savingCardMessage));
        progressDialog.setIndeterminate(true);
        // Cancelling the dialog stops both the in-flight request and the timer, so no later tick
        // sends another request.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (cardSaveRequest != null) {
                    cardSaveRequest.cancel();
                }
                if (timerConsulta != null) {
                    timerConsulta.cancel();
                }
            }
        });
        progressDialog.show();

        if (timerConsulta == null) {
            // A 20000 ms span with a 2000 ms interval: the first tick fires at start, then one
            // about every two seconds, giving roughly ten save checks before onFinish.
            timerConsulta = new CountDownTimer(20000, 2000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick overwrites cardSaveRequest, so the cancel calls in this class
                    // reach only the most recent request.
                    cardSaveRequest = new CardSaveRequest(PagarTicketNeposActivity.this, new RequestListener() {

                        @Override
                        public void onSuccess(BaseRequest request) {
                            // Only a 200 ends the polling. Any other code that reaches onSuccess
                            // does nothing, so polling continues until the timer finishes.
                            if (request.getStatusCode() == 200) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (timerConsulta != null) {
                                    timerConsulta.cancel();
                                }

                                // The server's values replace the tokenization id and other
                                // fields, and salvarDadosCartao then persists them for this client
                                // code and parking id.
                                codigoBandeira = ((CardSaveRequest) request).getCodigoBandeira();
                                codigoTitular = ((CardSaveRequest) request).getCodigoTitular();
                                numeroMascarado = ((CardSaveRequest) request).getNumeroMascarado();
                                identificacaoIntegracao = ((CardSaveRequest) request).getIdentificacaoIntegracao();

                                salvarDadosCartao();

                                if (MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getNeposListener() != null) {
                                    // Passes the brand and only the last four digits of the masked
                                    // number to the host listener.
                                    MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getNeposListener().cartaoNeposGravadoComBandeira(identificacaoIntegracao, CardUtils.lastFourDigits(numeroMascarado));
                                }

                                EventBuilder builder = ParkingEvents.saveItem(PagarTicketNeposActivity.this, ResourceIds.eventCategory, ResourceIds.eventCardLabel, true);
                                ParkingAnalytics.sendEventWithLabel(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionCardSaveSuccess), null, builder);

                                // Re-rendering now finds a complete card, so the card layout is
                                // shown.
                                atualizarTela();
                            }
                        }

                        @Override
                        public void onFailure(BaseRequest request) {
                            // A 404 or 204 means the card is not ready yet. Nothing happens, and
                            // the next tick tries again.
                            if (request.getStatusCode() == 404 || request.getStatusCode() == 204) {



                            } else {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (timerConsulta != null) {
                                    timerConsulta.cancel();
                                }

                                EventBuilder builder = ParkingEvents.saveItem(PagarTicketNeposActivity.this, ResourceIds.eventCategory, ResourceIds.eventCardLabel, false);
                                ParkingAnalytics.sendEventWithLabel(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionCardSaveError), null, builder);

                                if (MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getNeposListener() != null) {
                                    MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getNeposListener().erroAoGravarCartaoNepos();
                                }

                                showDialogRes(PagarTicketNeposActivity.this, ResourceIds.cardErrorTitle, ResourceIds.cardErrorMessage);
                            }
                        }
                    }, codigoBandeira);
                    cardSaveRequest.send();
                }

                @Override
                public void onFinish() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showDialogRes(PagarTicketNeposActivity.this, ResourceIds.cardTimeoutTitle, ResourceIds.cardErrorMessage);
                }
            };
        } else {
            // The existing timer is cancelled before start so a second registration restarts the
            // 20-second window instead of running two countdowns.
            timerConsulta.cancel();
        }
        timerConsulta.start();
    }

    /**
     * Runs after the user confirms deletion. The stored card is cleared first, and the fields are
     * then reloaded from the cleared storage so later checks agree with what is stored.
     */
    public void apagarCartaoConfirmado() {
        CardUtils.clearNeposCard(PagarTicketNeposActivity.this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()), MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getIdEstacionamento());
        carregarDadosCartao();

        mostrarCamposSemCartao();

        EventBuilder builder = ParkingEvents.deleteItem(PagarTicketNeposActivity.this, ResourceIds.eventCategory, ResourceIds.eventCardLabel);
        ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionCardDelete), null, ticket.getCodigo() + "", builder);
    }

    /**
     * Returns true when validation fails, not when it passes. An empty field is allowed. A
     * non-empty one must pass isValidCpf or isValidCnpj, otherwise the invalid-document message is
     * appended to mensagemErro, after a newline if the message already has text.
     */
    public boolean validarCampos() {
        boolean hasError = false;
        if (mensagemErro == null) {
            mensagemErro = "";
        }
        if (campoPlaca.length() != 0 && !DocumentUtils.isValidCpf(campoPlaca.getText().toString()) && !DocumentUtils.isValidCnpj(campoPlaca.getText().toString())) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro += "\n";
            }
            mensagemErro += getString(ResourceIds.invalidDocumentMessage);
            hasError = true;
        }
        return hasError;
    }

    /**
     * Sends a "pagamento_ticket" metric for the given request. Nothing is sent when the request is
     * null. The error flag, label and raw response are attached only when hasError is true.
     */
    public void enviarRecibo(BaseRequest baseRequest, boolean hasError, String errorLabel, String codigoCliente) {
        if (baseRequest != null) {
            MetricsRequest metricRequest = new MetricsRequest(this, baseRequest, "pagamento_ticket", codigoCliente, getCodigoTicket());
            if (hasError) {
                metricRequest.setHasError(hasError);
                metricRequest.setErrorLabel(errorLabel);
                metricRequest.setResponse(baseRequest.getResponse());
            }
            metricRequest.send();
        }
    }

    /**
     * Card layout: input and balance fields plus the brand row with the stored card description.
     * Depends on carregarDadosCartao having filled numeroCartao.
     */
    public void mostrarCamposCartao() {
        layoutCampos.setVisibility(View.VISIBLE);
        layoutSaldo.setVisibility(View.VISIBLE);
        layoutSemCartao.setVisibility(View.GONE);
        layoutBandeira.setVisibility(View.VISIBLE);
        campoNumeroCartao.setText(numeroCartao);
    }

    /**
     * No-card layout: hides the balance and brand rows and shows the section reached when there is
     * no stored card.
     */
    public void mostrarCamposSemCartao() {
        layoutCampos.setVisibility(View.VISIBLE);
        layoutSaldo.setVisibility(View.GONE);
        layoutSemCartao.setVisibility(View.VISIBLE);
        layoutBandeira.setVisibility(View.GONE);
    }

    /**
     * Handles failures of the StayRequest from atualizarStatusTicket and of PaymentRequest. The
     * progress dialog is dismissed for any request type, and only those two types get further
     * handling.
     */
    @Override
    public void onFailure(BaseRequest request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (request instanceof StayRequest) {
            String erroSecundarioString = getString(ResourceIds.genericErrorMessage);
            EventBuilder builder = ParkingEvents.consultItemWithDetails(PagarTicketNeposActivity.this, ResourceIds.eventCategory, false, ticket.getCodigo(), erroSecundarioString);
            ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionTicketConsultError), erroSecundarioString, ticket.getCodigo() + "", builder);

            if (MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getTrackingId().isEmpty()) {
                MetricsRequest metricRequest = new MetricsRequest(PagarTicketNeposActivity.this, request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getCodigoCliente(), ticket.getCodigo() + "");
                metricRequest.setHasError(true);
                metricRequest.setErrorLabel(erroSecundarioString);
                metricRequest.setResponse(request.getResponse());
                metricRequest.send();
            }

            // A failed consult only records analytics and the optional metric, then shows the
            // generic error. No listener callback is made.
            mostrarErro(erroSecundarioString);
        } else if (request instanceof PaymentRequest) {

            String erroString = getString(ResourceIds.genericErrorMessage);

            // Appending an empty string turns a null integration id into the text "null" before it
            // reaches the listener.
            String identificacao = ((PaymentRequest) request).getIdentificacaoIntegracao() + "";

            // These two codes end with the generic error message. No ticket refresh is made.
            if (request.getError().getErrorCode() == -401 || request.getError().getErrorCode() == -500) {
                if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                    MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoSolicitarPagamentoNepos(ticket.getCodigo(), erroString, identificacao);
                }

                EventBuilder builder = ParkingEvents.requestParkingPaymentCompleted(PagarTicketNeposActivity.this, ResourceIds.eventCategory, false, ticket.getCodigo());
                ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionPaymentError), null, ticket.getCodigo() + "", builder);

                enviarRecibo(request, true, erroString, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

                mostrarErro(erroString);
            } else if (request.getError().getErrorCode() == 11 || request.getError().getErrorCode() == 12 || request.getError().getErrorCode() == 4 || request.getError().getErrorCode() == 7 || request.getError().getErrorCode() == 9) {

                // Uses its own listener, so the refresh never runs the payment-completion branch
                // of onSuccess. It replaces progressDialog with a new one before the error dialog
                // appears.
                consultarTicketComRastreio();

                // Codes 9, 7 and 4 get specific detail text inside the shared format. Codes 11 and
                // 12 keep the generic message.
                switch (request.getError().getErrorCode()) {
                    case 9:
                        erroString = getString(ResourceIds.paymentErrorFormat, getString(ResourceIds.paymentErrorDetail9));
                        break;
                    case 7:
                        erroString = getString(ResourceIds.paymentErrorFormat, getString(ResourceIds.paymentErrorDetail7));
                        break;
                    case 4:
                        erroString = getString(ResourceIds.paymentErrorFormat, getString(ResourceIds.paymentErrorDetail4));
                        break;
                }

                if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                    MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoSolicitarPagamentoNepos(ticket.getCodigo(), erroString, identificacao);
                }

                EventBuilder builder = ParkingEvents.requestParkingPaymentCompleted(PagarTicketNeposActivity.this, ResourceIds.eventCategory, false, ticket.getCodigo());
                ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionPaymentError), erroString, ticket.getCodigo() + "", builder);

                // The error dialog is shown while the tracked refresh started above is still
                // running.
                mostrarErro(erroString);

                enviarRecibo(request, true, erroString, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
            } else {
                if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                    MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoSolicitarPagamentoNepos(ticket.getCodigo(), erroString, identificacao);
                }

                EventBuilder builder = ParkingEvents.requestParkingPaymentCompleted(PagarTicketNeposActivity.this, ResourceIds.eventCategory, false, ticket.getCodigo());
                ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionPaymentError), null, ticket.getCodigo() + "", builder);

                // For any other failure, the payment outcome is decided by the ticket's balance:
                // the refresh sends its result to onSuccess, which treats a zero or lower value as
                // a completed payment.
                atualizarStatusTicket();
            }
        }
    }

    /**
     * All error display in this activity goes through showInfoDialog from BaseActivity.
     */
    public void mostrarErro(String erroString) {

        showInfoDialog(this, erroString);
    }

    public int obterLayoutId() {
        return LayoutResources.pagarTicketNepos;
    }

    /**
     * Returns null while no ticket is loaded. onResume appends an empty string to it, so the
     * screen event then carries the text "null".
     */
    public String getCodigoTicket() {
        String codigoTicket = null;

        if (ticket != null) {
            codigoTicket = ticket.getCodigo();
        }

        return codigoTicket;
    }

    /**
     * A StayRequest result means the payment state is read from the balance: zero or less counts
     * as paid and opens the confirmation screen, while a remaining value reports the value-due
     * error. Any other request is handled as a PaymentRequest success.
     */
    @Override
    public void onSuccess(BaseRequest request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (request instanceof StayRequest) {
            ticket = (Stay) request.getResult();
            atualizarTela();
            EventBuilder builder = ParkingEvents.consultItem(PagarTicketNeposActivity.this, ResourceIds.eventCategory, true, ticket.getCodigo());
            ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionTicketConsultSuccess), null, ticket.getCodigo() + "", builder);

            new MetricsRequest(this, request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getCodigoCliente(), ticket.getCodigo()).send();

            // Only a value of zero or less counts as paid here. For example, "0.00" parses to 0.0
            // and takes this branch, while "0.01" reports an amount still due.
            if (Double.parseDouble(ticket.getValor()) <= 0) {
                if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                    // The amount goes to the listener in cents. In this branch the value is zero
                    // or less, so "0" sends 0 and "-1.50" sends -150. No integration id is
                    // available from a consult.
                    MBFrameworkEstacionamento.getInstance(this).getNeposListener().sucessoAoSolicitarPagamentoNepos(ticket.getCodigo(), null, Math.round(Float.parseFloat(ticket.getValor()) * 100));
                }

                EventBuilder builder2 = ParkingEvents.requestParkingPaymentCompleted(PagarTicketNeposActivity.this, ResourceIds.eventCategory, true, ticket.getCodigo());
                ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionPaymentSuccess), null, ticket.getCodigo() + "", builder2);

                enviarRecibo(request, false, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

                Intent intent = new Intent(this, ConfirmarPedidoNeposActivity.class);
                intent.putExtra("ticketNepos", ticket);
                launcherConfirmarPedido.launch(intent);
            } else {
                String erroString = getString(ResourceIds.valueDueMessage);

                if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                    MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoSolicitarPagamentoNepos(ticket.getCodigo(), erroString, null);
                }

                EventBuilder builder2 = ParkingEvents.requestParkingPaymentCompleted(PagarTicketNeposActivity.this, ResourceIds.eventCategory, false, ticket.getCodigo());
                ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionPaymentError), null, ticket.getCodigo() + "", builder2);

                enviarRecibo(request, true, erroString, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

                mostrarErro(erroString);
            }
        } else {
            // Read without appending an empty string, so the listener and the confirmation extra
            // may receive null here, unlike the failure path.
            String identificacao = ((PaymentRequest) request).getIdentificacaoIntegracao();

            if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                // Value converted to cents with float math and rounding. For example, "12.50"
                // gives 1250, and "0.29" gives 28.999998, which rounds to 29.
                MBFrameworkEstacionamento.getInstance(this).getNeposListener().sucessoAoSolicitarPagamentoNepos(ticket.getCodigo(), identificacao, Math.round(Float.parseFloat(ticket.getValor()) * 100));
            }

            EventBuilder builder = ParkingEvents.requestParkingPaymentCompleted(PagarTicketNeposActivity.this, ResourceIds.eventCategory, true, ticket.getCodigo());
            ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionPaymentSuccess), null, ticket.getCodigo() + "", builder);

            Intent intent = new Intent(this, ConfirmarPedidoNeposActivity.class);
            // Both the integration id and the ticket go to the confirmation screen. Its RESULT_OK
            // closes this activity, and RESULT_CANCELED refreshes the ticket.
            intent.putExtra("identificacao_integracao", identificacao);
            intent.putExtra("ticketNepos", ticket);
            launcherConfirmarPedido.launch(intent);
        }
    }


    //Listeners
    public void apagarCartao(View v) {
        // Click handler for the delete-card control. Deletion happens only after the confirmation
        // dialog.
        mostrarDialogApagarCartao();
    }

    /**
     * Click handler shown in the no-card layout. The user must confirm the redirect notice before
     * iniciarCadastroCartao contacts the server.
     */
    public void exibirDialogAvisoRedirecionamento(View v) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        builder.setTitle(ResourceIds.noticeTitle);
        builder.setMessage(ResourceIds.redirectNoticeMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(ResourceIds.redirectNoticeConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                iniciarCadastroCartao();
            }
        });
        builder.setNegativeButton(ResourceIds.redirectNoticeCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Fecha o dialog
            }
        });

        dialogAtual = builder.create();

        dialogAtual.show();
    }

    /**
     * Finds the views, registers both result launchers and renders the ticket from the
     * "ticketNepos" extra. Launchers are registered before the ticket check so they exist even
     * when the activity returns early.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(obterLayoutId());

        setToolbarTitleRes(ResourceIds.payTicketTitle);

        layoutCampos = (LinearLayout) findViewById(IdRes.layoutCampos);
        layoutErro = (LinearLayout) findViewById(IdRes.layoutErro);
        campoPlaca = (EditText) findViewById(IdRes.campoPlaca);
        textoErro = (TextView) findViewById(IdRes.textoErro);
        campoNumeroCartao = (EditText) findViewById(IdRes.campoNumeroCartao);
        textoTicket = (TextView) findViewById(IdRes.textoTicket);
        textoData = (TextView) findViewById(IdRes.textoData);
        textoValor = (TextView) findViewById(IdRes.textoValor);
        imagemPoweredBy = (ImageView) findViewById(IdRes.imagemPoweredBy);

        // The framework setting can hide the powered-by image.
        if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
            imagemPoweredBy.setVisibility(View.GONE);
        }

        // Abre o site para cadastrar o cartão
        launcherExibirSite = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Polling starts only on RESULT_OK with a data intent. Any other return
                        // leaves the screen as it was and shows no message.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (result.getData() != null) {
                                iniciarPollingCartao();
                            }
                        }
                    }
                });

        // Retorno do pedido cancelado ou confirmado
        launcherConfirmarPedido = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // RESULT_OK closes this screen. RESULT_CANCELED refreshes the ticket
                        // through the tracked path, so the balance shown is current and no
                        // payment-success callback fires.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            finish();
                        } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            consultarTicketComRastreio();
                        }
                    }
                });

        if (getIntent() != null) {
            // The ticket must be a Parcelable Stay under the same "ticketNepos" key used when
            // launching the confirmation screen.
            ticket = getIntent().getExtras().getParcelable("ticketNepos");

            // Without a ticket the method stops before the balance, no-card and brand layouts are
            // looked up, so atualizarTela is never run against null views.
            if (ticket == null) {
                return;
            }

            // These three views are used by atualizarTela and both mostrarCampos methods, so they
            // must be assigned before the first render.
            layoutSaldo = (LinearLayout) findViewById(IdRes.layoutSaldo);
            layoutSemCartao = (LinearLayout) findViewById(IdRes.layoutSemCartao);
            layoutBandeira = (LinearLayout) findViewById(IdRes.layoutBandeira);
            atualizarTela();
        }
    }

    /**
     * Cancels every pending request, the permission task and the polling timer, and dismisses open
     * dialogs, so no callback updates views or opens screens after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (ticketStatusRequest != null) {
            ticketStatusRequest.cancel();
            ticketStatusRequest = null;
        }
        if (cardSaveRequest != null) {
            cardSaveRequest.cancel();
            cardSaveRequest = null;
        }
        if (redirectRequest != null) {
            redirectRequest.cancel();
            redirectRequest = null;
        }
        if (paymentRequest != null) {
            paymentRequest.cancel();
            paymentRequest = null;
        }
        if (podePagarTask != null) {
            // cancel(false) lets the listener call in doInBackground finish, but a cancelled
            // AsyncTask gets onCancelled instead of onPostExecute, so carregarTela is not reached.
            podePagarTask.cancel(false);
            podePagarTask = null;
        }

        if (dialogAtual != null && dialogAtual.isShowing()) {
            dialogAtual.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Stops polling, so no further CardSaveRequest is sent and onFinish does not show the
        // timeout dialog.
        if (timerConsulta != null) {
            timerConsulta.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records the screen view each time the activity resumes, including on return from the
        // site and confirmation screens.
        ParkingAnalytics.sendScreenTracked(this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.screenPayTicket), getCodigoTicket() + "", null);
    }

    /**
     * Click handler for the pay button. Steps in order: validate the document field, record the
     * start event, stop if the ticket has expired, then show a non-cancelable progress dialog and
     * either ask the listener for permission or go straight to carregarTela.
     */
    public void pagar(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // Cleared before validation so the error text shows only the problems of this attempt.
        mensagemErro = "";

        // On invalid input the error layout shows the collected messages, the container scrolls
        // back to its origin and a general invalid-fields dialog appears.
        if (validarCampos()) {
            layoutErro.setVisibility(View.VISIBLE);
            textoErro.setText(mensagemErro);
            findViewById(IdRes.scrollContainer).scrollTo(0, 0);
            mostrarErro(getString(ResourceIds.invalidFieldsMessage));
            return;
        }

        EventBuilder builder = ParkingEvents.startWithTicket(PagarTicketNeposActivity.this, ResourceIds.eventCategory, ticket.getCodigo());
        ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionPaymentStart), null, ticket.getCodigo() + "", builder);

        // An expired ticket is not sent for payment. The notice dialog's button refreshes the
        // ticket so the screen shows its current state.
        if (DateUtils.isPastDateTime(ticket.getValidade())) {
            EventBuilder builder2 = ParkingEvents.parkingPaymentExpired(PagarTicketNeposActivity.this, ResourceIds.eventCategory);
            ParkingAnalytics.sendEventWithExtras(PagarTicketNeposActivity.this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionPaymentExpired), null, ticket.getCodigo() + "", builder2);

            mostrarDialogPagamentoIndisponivel();
            return;
        }

        progressDialog = new ProgressDialog(this, ExtraResourceIds.progressDialogStyle);
        progressDialog.setMessage(getString(ResourceIds.paymentProgressMessage));
        progressDialog.setIndeterminate(true);
        // Cannot be cancelled, so the user cannot back out while the permission check or payment
        // is in progress. Every path that follows must dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The host listener's permission check runs on a background thread, so a slow check does
        // not block the UI thread.
        if (MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getNeposListener() != null) {
            podePagarTask = new PodePagarTask();
            podePagarTask.execute(ticket.getCodigo());
        } else {
            carregarTela();
        }
    }

    /**
     * Asks the host listener whether the ticket may be paid. A null answer continues to
     * carregarTela. A non-null answer stops the flow: an empty string stops silently, and any
     * other text is shown as an error.
     */
    public class PodePagarTask extends AsyncTask<String, Void, String> {

        /**
         * The private constructor means only this activity can create the task.
         */
        private PodePagarTask() {
        }

        @Override
        public String doInBackground(String... strings) {
            String mensagem = null;

            String ticketNepos = strings[0];

            // The listener is checked again because it is read from the framework singleton at run
            // time, not captured when pagar started the task.
            if (MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getNeposListener() != null) {
                mensagem = MBFrameworkEstacionamento.getInstance(PagarTicketNeposActivity.this).getNeposListener().podePagarTicketNepos(PagarTicketNeposActivity.this, ticketNepos);
            }

            return mensagem;
        }

        @Override
        public void onPostExecute(final String result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == null) {
                        carregarTela();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // An empty answer closes the progress dialog without showing anything,
                        // which lets the listener refuse payment after showing its own message.
                        if (!result.isEmpty()) {
                            mostrarErro(result);
                        }
                    }
                }
            });
        }
    }
}

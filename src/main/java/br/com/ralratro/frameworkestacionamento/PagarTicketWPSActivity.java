/*
 * Runs the screen where a parking ticket is paid by card or Pix, with coupons and promotions
 * applied or removed along the way. The ticket arrives as the "ticket" intent extra and is kept in
 * one field. That field is replaced whenever a TicketValidationRequest, a child screen or
 * processarPagamento returns a newer copy. Most requests report back to this activity's onSuccess
 * and onFailure, which branch on the request's type. When the framework singleton has a WPS
 * listener, a CheckPaymentTask first asks it whether paying is allowed before the card or Pix flow
 * continues. The singleton's applied coupon and the erroAoAplicarDesconto flag are shared by every
 * step and decide which payment layouts, banner and value messages are shown.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ralratro.frameworkestacionamento.componente.ControleValorAPagarView;
import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;
import br.com.ralratro.frameworkestacionamento.modelo.ParkingPreferences;

import api.request.BaseRequest;
import api.request.ExemptPaymentRequest;
import api.request.MetricsRequest;
import api.request.PaymentRequest2;
import api.request.PaymentStatusRequest;
import api.request.PaymentsListRequest;
import api.request.PixTransactionRequest;
import api.request.RequestListener;
import api.request.TicketValidationRequest;

import model.ParkingReceipt;
import model.ParkingTicket;
import model.PixTransaction;

import app.parking.payment.CardUtils;
import app.parking.payment.DateUtils;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;

import app.parking.ticket.CardFormActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Passes itself as the RequestListener to most requests, so onSuccess and onFailure must tell them
 * apart by type. It also receives the CVV typed into CodigoSegurancaDialog.
 */
public class PagarTicketWPSActivity extends CardFormActivity implements RequestListener, CodigoSegurancaDialog.ValidadeCartaoDialogListener {

    /**
     * Current ticket. Its card token and masked number are overwritten from the stored card by
     * atualizarDadosPagamento. The whole object is replaced by consultarTicket, by a validation
     * result, by the promotions screen result and by processarPagamento.
     */
    private ParkingTicket ticket;
    private ImageView imagePoweredBy;
    private TextView textPlaca;
    private View layoutPlaca;
    private LinearLayout layoutCartao;
    private LinearLayout layoutCartaoOpcoes;
    private LinearLayout layoutPix;
    private EditText editCodigoPix;
    private ControleValorAPagarView controleValor;

    private RelativeLayout layoutBannerPromocoes;

    /**
     * Each of these fields keeps an in-flight request so onDestroy can cancel it.
     * taskConsultaTicket holds the PaymentRequest2 from pagarComCartao. taskPagamentoPix holds the
     * TicketValidationRequest from consultarTicket. taskPagamentoCartao holds the
     * PaymentStatusRequest from pagarComCodigoSeguranca. taskAplicarCupom holds the
     * PixTransactionRequest from continuarPagamentoPixLocal.
     */
    private PaymentRequest2 taskConsultaTicket;
    private TicketValidationRequest taskPagamentoPix;
    private PaymentStatusRequest taskPagamentoCartao;
    private PixTransactionRequest taskAplicarCupom;

    /**
     * Set when a coupon discount could not be applied: on error code -1003, or when a coupon is
     * applied but the returned promotion has id 0. While set, consultarTicket sends no coupon
     * promotion and atualizarTela skips the minimum-value layout. The flag also feeds the banner,
     * the value control and the Pix screen. adicionarCupom, removerCupom and a promotions result
     * clear it.
     */
    private boolean erroAoAplicarDesconto;
    /**
     * Read from the intent once in onCreate and shown only when the matching flag from the same
     * intent is true.
     */
    private String mensagemErroDesconto;

    /**
     * Holds the PaymentsListRequest started by tratarErroCupom, so onDestroy can cancel it.
     */
    private PaymentsListRequest taskValidarDesconto;
    private CheckPaymentTask checkPaymentTask;
    /**
     * Once fecharBanner sets this, configurarBanner keeps the banner hidden for the rest of this
     * activity instance, whatever the ticket says.
     */
    private boolean bannerFechado;

    public TextView textErroPix;
    public LinearLayout layoutErroPix;
    /**
     * The pending-Pix alert built in tratarErroCupom. onDestroy dismisses it if it is still
     * showing.
     */
    private androidx.appcompat.app.AlertDialog dialogo;
    /**
     * Holds the value from CardUtils.getWpsCardBrand for the stored card. It is "" from onCreate
     * until atualizarDadosPagamento runs. It is passed to the CVV dialog via setBandeira and to
     * PaymentStatusRequest.
     */
    private String codigoSeguranca;
    /**
     * Message returned by the last PaymentRequest2 or PaymentStatusRequest. It is handed to the
     * listener's sucessoAoRealizarPagamento, directly in onSuccess and through getUltimaMensagem
     * in processarPagamento.
     */
    private String ultimaMensagem;

    /**
     * Reached from continuarPagamentoCartaoLocal when a stored card token and mask exist and the
     * card form is visible. Confirming the dialog calls onCodigoSegurancaConfirmado.
     */
    private void abrirCodigoSegurancaDialog()
    {
        CodigoSegurancaDialog codigoSegurancaDialog = new CodigoSegurancaDialog();
        codigoSegurancaDialog.setBandeira(codigoSeguranca);
        codigoSegurancaDialog.show(getSupportFragmentManager(), "CodigoSegurancaDialogFragment");
    }

    /**
     * Pays with the stored card. The typed CVV goes to pagarComCodigoSeguranca, which sends the
     * ticket, carrying the stored token, in a PaymentStatusRequest.
     */
    @Override
    public void onCodigoSegurancaConfirmado(CodigoSegurancaDialog dialog) {

        String cvv = dialog.getCodigoSeguranca();
        pagarComCodigoSeguranca(cvv);
    }

    /**
     * Splits on request type: PixTransactionRequest, TicketValidationRequest, and every other
     * request in the final branch, which handles card payments.
     */
    @Override
    public void onFailure(BaseRequest request) {
        // Cleared first, so a message from an earlier payment is not reported after this failure.
        // Only the card branch without -422 sets it again.
        ultimaMensagem = "";
        if (request instanceof PixTransactionRequest) {
            String defaultErrorMessage = getString(R.string.msgErroPadrao);
            // An empty server message falls back to the default string, so the dialog and the
            // listener always get some text.
            String errorMessage = request.getError().getMessageText().equalsIgnoreCase("") ? defaultErrorMessage : request.getError().getMessageText();


            // Status 49 goes to tratarErroCupom, which checks for a pending Pix receipt for this
            // ticket. The early return leaves the progress dialog showing; tratarErroCupom's
            // listener dismisses it.
            if (((PixTransactionRequest)request).getStatusCode() == 49)
            {
                tratarErroCupom(errorMessage);
                return;
            }


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            showInfoDialog(this, errorMessage);


            // Captured before the events are built, so the analytics below report the coupon that
            // was applied when the Pix request failed.
            MBCupomEstacionamentoWPS cupomSelecionado = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado();
            if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
                String cupom = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null;
                MBFrameworkEstacionamento.getInstance(this).getWPSListener().erroAoSolicitarPagamentoPixDoTicket(ticket.getTicketId(), errorMessage, cupom, MBFrameworkEstacionamento.getInstance(this).getPlaca());
            }

            EventBuilder evento = ParkingEvents.requestPixPaymentCompleted(this, R.string.error_codeOther,
                    ticket.getTicketId(),
                    ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                    cupomSelecionado != null ? cupomSelecionado.getIdCupom() : null,
                    MBFrameworkEstacionamento.getInstance(this).getPlaca(), false);
            ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionPix_i), errorMessage,
                    ticket.getTicketId() + "", MBFrameworkEstacionamento.getInstance(this).getPlaca(),
                    ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null, evento);


            // The second argument is false, as on the Pix success path; the card paths pass true.
            sendPaymentTicket(request, false, errorMessage, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

        } else if (request instanceof TicketValidationRequest) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            String message;
            // With -1003, recarregarTicket runs with the flag already set, so consultarTicket
            // replaces the ticket with a fresh one that carries only the id and no promotion. The
            // event built below therefore reports a null promotion id even if the failed ticket
            // had one.
            if (request.getError().getErrorCode() == -1003) {
                erroAoAplicarDesconto = true;
                recarregarTicket();
                message = request.getError().getMessageText();
                mostrarErroCupom(message);

                EventBuilder evento = ParkingEvents.consultItemWithPaymentCpf(this, R.string.error_codeOther, false,
                        ticket.getTicketId(),
                        ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                        MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                        message);
                ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionConsultTicket_i), message,
                        ticket.getTicketId()  + "", MBFrameworkEstacionamento.getInstance(this).getPlaca(),
                        ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null, evento);

            } else {
                // Any other validation failure drops the applied coupon and restores the ticket
                // originally passed in the intent. consultarTicket had already replaced it with an
                // id-only copy.
                MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(null);

                if (getIntent() != null) {
                    ticket = getIntent().getExtras().getParcelable("ticket");
                }

                String defaultMessage;
                // Uses a different default text when the value control's footer is visible.
                if (controleValor.isFooterVisible()) {
                    defaultMessage = getString(R.string.msgErroConsultarTicket7);
                } else {
                    defaultMessage = getString(R.string.msgErroConsultarTicket);
                }


                // The dialog always shows the local default text. Analytics below use the server
                // text when there is one.
                showInfoDialog(this, defaultMessage);

                message = request.getError().getMessageText().equalsIgnoreCase("") ? defaultMessage : request.getError().getMessageText();
                EventBuilder evento = ParkingEvents.consultItemWithPaymentCpf(this, R.string.error_codeOther, false,
                        ticket.getTicketId(),
                        ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                        MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                        message);
                ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionConsultTicket_i), message,
                        ticket.getTicketId()  + "", MBFrameworkEstacionamento.getInstance(this).getPlaca(),
                        ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null, evento);
            }

            // Metrics are sent only when the singleton has a non-empty tracking id. The label
            // falls back to the message chosen above.
            if (MBFrameworkEstacionamento.getInstance(this).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(this).getTrackingId().isEmpty()) {
                String errorMessage = request.getError().getMessageText().equalsIgnoreCase("") ? message : request.getError().getMessageText();

                MetricsRequest metrica = new MetricsRequest(this, request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), ticket.getTicketId() + "");
                metrica.setHasError(true);
                metrica.setErrorLabel(errorMessage);
                metrica.setResponse(request.getResponse());
                metrica.execute();
            }
        } else {
            // Card payment failures land here.
            String defaultErrorMessage = getString(R.string.msgErroValidarCartao);
            String errorMessage = request.getError().getMessageText().equalsIgnoreCase("") ? defaultErrorMessage : request.getError().getMessageText();

            PaymentRequest2 taskRequestPagamento = (PaymentRequest2)request;
            // Status 49 is handled as in the Pix branch: the receipt check decides what the user
            // sees, and this method stops.
            if (taskRequestPagamento.getStatusCode() == 49)
            {
                tratarErroCupom(errorMessage);
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // -422 reports the minimum-payment-with-promotion value to analytics and to the
            // listener and shows the raw server message. It does not re-query the ticket.
            if (request.getError().getErrorCode() == -422) {
                EventBuilder evento = ParkingEvents.finish(this, R.string.error_codeOther, false,
                        ticket.getTicketId(),
                        ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                        MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                        errorMessage, MBFrameworkEstacionamento.getInstance(this).getPlaca(),
                        MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS());
                ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionPaymentMinValue_i), request.getError().getMessageText(), ticket.getTicketId()  + "",
                        MBFrameworkEstacionamento.getInstance(this).getPlaca(), ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                        evento);

                if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
                    MBCupomEstacionamentoWPS cupomSelecionado = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado();
                    String cupom = cupomSelecionado != null ? cupomSelecionado.getIdCupom() : null;
                    MBFrameworkEstacionamento.getInstance(this).getWPSListener().erroAoRealizarPagamento(ticket.getTicketId(), request.getError().getMessageText(), cupom, MBFrameworkEstacionamento.getInstance(this).getPlaca(), MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS(), MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao);
                }

                sendPaymentTicket(request, true, request.getError().getMessageText().equalsIgnoreCase("") ? errorMessage : request.getError().getMessageText(), MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
                showInfoDialog(this, request.getError().getMessageText());
            } else {
                // Any other card failure is recorded first. Then processarPagamento re-queries the
                // ticket to see whether the charge went through anyway.
                EventBuilder evento = ParkingEvents.finishFullWithValue(this, R.string.error_codeOther, false,
                        ticket.getTicketId(),
                        ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                        MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                        MBFrameworkEstacionamento.getInstance(this).getPlaca(),
                        MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS());
                ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionPayment_i), null, ticket.getTicketId()  + "",
                        MBFrameworkEstacionamento.getInstance(this).getPlaca(), ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                        evento);

                if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
                    MBCupomEstacionamentoWPS cupomSelecionado = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado();
                    String cupom = cupomSelecionado != null ? cupomSelecionado.getIdCupom() : null;
                    MBFrameworkEstacionamento.getInstance(this).getWPSListener().erroAoRealizarPagamento(ticket.getTicketId(), errorMessage, cupom, MBFrameworkEstacionamento.getInstance(this).getPlaca(), MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS(), MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao);
                }

                // ultimaMensagem is stored before processarPagamento, which reads it through
                // getUltimaMensagem if the re-query shows the ticket paid.
                if (request instanceof PaymentRequest2) {
                    ultimaMensagem = ((PaymentRequest2) request).getMensagem();
                } else if (request instanceof PaymentStatusRequest) {
                    ultimaMensagem = ((PaymentStatusRequest) request).getMensagem();
                }

                sendPaymentTicket(request, true, request.getError().getMessageText().equalsIgnoreCase("") ? errorMessage : request.getError().getMessageText(), MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

                // Passes the card type and no transaction or receipt. If the re-query still shows
                // an amount due, processarPagamento shows msgErroPagarCartaoConsumindoTicket.
                processarPagamento(getString(R.string.msgTicketPagoSucesso), getString(R.string.msgErroPagarCartaoConsumindoTicket), MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao, null, null);
            }
        }
    }

    /**
     * Splits on request type like onFailure. Pix success opens the Pix screen, and validation
     * success refreshes this screen. Any other request counts as a completed card payment and ends
     * on the receipt screen.
     */
    @Override
    public void onSuccess(BaseRequest request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (request instanceof PixTransactionRequest) {
            // The ticket is attached so the Pix screen gets both the transaction and the ticket in
            // one extra. The listener is notified only when registered, but the Pix screen opens
            // either way.
            PixTransaction pixTransaction = (PixTransaction) request.getResult();
            pixTransaction.setTicket(ticket);

            if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
                int idPromocao = ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() : 0;
                String idCupom = null;
                String nomeCupom = null;

                if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null) {
                    idCupom = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom();
                    nomeCupom = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getTitulo();
                }
                MBFrameworkEstacionamento.getInstance(this).getWPSListener()
                        .sucessoAoSolicitarPagamentoPixDoTicket(ticket.getTicketId(), MBFrameworkEstacionamento.getInstance(this).getPlaca(), pixTransaction.getTransactionId(),
                                pixTransaction.getPixCode(), pixTransaction.getExitDeadline(), ticket.getDataEntrada(),
                                idPromocao, idCupom, nomeCupom, ticket.getValorPendente(), ticket.getValorCobrado());

                MBCupomEstacionamentoWPS cupomSelecionado = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado();
                EventBuilder evento = ParkingEvents.requestPixPaymentCompleted(this, R.string.error_codeOther,
                        ticket.getTicketId(),
                        ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                        cupomSelecionado != null ? cupomSelecionado.getIdCupom() : null,
                        MBFrameworkEstacionamento.getInstance(this).getPlaca(), true);
                ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionPix_s), getString(R.string.pagoPixSucesso),
                        ticket.getTicketId()  + "", MBFrameworkEstacionamento.getInstance(this).getPlaca(), ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null, evento);


                sendPaymentTicket(request, false, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
            }

            abrirPagamentoPix(pixTransaction);

        } else if (request instanceof TicketValidationRequest) {
            // The current ticket's id is copied onto the result before the result replaces it, so
            // later requests and events keep the id this screen works with.
            ParkingTicket ticketResult = (ParkingTicket) request.getResult();


            ticketResult.setTicketId(ticket.getTicketId());
            ticket = ticketResult;

            MBCupomEstacionamentoWPS cupomSelecionado = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado();
            if (cupomSelecionado != null) {
                // With a coupon that carries a promotion, the returned promotion takes the coupon
                // promotion's title.
                if (cupomSelecionado.getPromocaoDoCupomSeHouver() != null && ticket.getPromocao() != null) {
                    ticket.getPromocao().setTitulo(cupomSelecionado.getPromocaoDoCupomSeHouver().getTitulo());
                }
            }


            // A coupon was sent but the server answered with promotion id 0, meaning no discount
            // applied. The flag is set before atualizarTela so the banner and value control show
            // the error state.
            if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null) {
                if (ticket.getPromocao() != null && ticket.getPromocao().getIdPromocao() == 0) {
                    erroAoAplicarDesconto = true;

                }
            }

            atualizarTela();

            EventBuilder evento = ParkingEvents.consultItemWithPaymentCpf(this, R.string.error_codeOther, true,
                    ticket.getTicketId(),
                    ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                    cupomSelecionado != null ? cupomSelecionado.getIdCupom() : null,
                    MBFrameworkEstacionamento.getInstance(this).getPlaca());
            ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionConsultTicket_s), null,
                    ticket.getTicketId()  + "", MBFrameworkEstacionamento.getInstance(this).getPlaca(), ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                    evento);

            // Metrics follow the same rule as in onFailure: only with a non-empty tracking id.
            if (MBFrameworkEstacionamento.getInstance(this).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(this).getTrackingId().isEmpty()) {
                MetricsRequest metrica = new MetricsRequest(this, request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), ticket.getTicketId());
                metrica.execute();
            }
        } else {
            // Here the result is merged into the current ticket, not swapped in, so amounts and
            // promotion stay as they were before payment. atualizarTicket copies only name, dates,
            // description and card token.
            atualizarTicket((ParkingTicket) request.getResult());

            if (request instanceof PaymentRequest2) {
                // The card is stored only when the box is ticked and the response carried a
                // non-empty token. The number and brand still come from the form fields.
                if (saveCardCheckBox.isChecked() && !ticket.getCardToken().equalsIgnoreCase("")) {
                    ticket.setCardToken(ticket.getCardToken());
                    CardUtils.saveWpsCard(this, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), ticket.getCardToken(), cardNumberField.getText().toString(),
                            getSelectedCard());

                    EventBuilder evento = ParkingEvents.saveItem(this, R.string.error_codeOther, R.string.warningSavePayment,
                            true,
                            ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                            MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                            MBFrameworkEstacionamento.getInstance(this).getPlaca());
                    ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionCardSave_i), null, ticket.getTicketId()  + "",
                            MBFrameworkEstacionamento.getInstance(this).getPlaca(), ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                            evento);
                    if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
                        MBFrameworkEstacionamento.getInstance(this).getWPSListener().cartaoGravadoComBandeira(getSelectedCard(), CardUtils.lastFourDigits(cardNumberField.getText().toString()), MBFrameworkEstacionamento.getInstance(this).getPlaca());
                    }
                }
            }

            if (request instanceof PaymentRequest2) {
                ultimaMensagem = ((PaymentRequest2) request).getMensagem();
            } else if (request instanceof PaymentStatusRequest) {
                ultimaMensagem = ((PaymentStatusRequest) request).getMensagem();
            }

            if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
                MBCupomEstacionamentoWPS cupomSelecionado = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado();
                // The paid amount sent to the listener is total minus pending. For example, a
                // total of 1500 with 0 pending reports 1500 paid and 0 pending.
                MBFrameworkEstacionamento.getInstance(this).getWPSListener()
                        .sucessoAoRealizarPagamento(DateUtils.formatDateTime(ticket.getDataPagamentoCartao()), ticket.getTicketId(),
                                DateUtils.formatDateTime(ticket.getDataLimite()), ticket.getValorPendente(), ticket.getValorTotal() - ticket.getValorPendente(),
                                null, null, ultimaMensagem, ticket.getDescricao(), ticket.getGaragemId() + "",
                                ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() : 0,
                                cupomSelecionado == null ? null : cupomSelecionado.getIdCupom(), MBFrameworkEstacionamento.getInstance(this).getPlaca(),
                                MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS(),
                                MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao);
            }

            EventBuilder evento = ParkingEvents.finishFullWithValue(this, R.string.error_codeOther, true,
                    ticket.getTicketId(),
                    ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                    MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                    MBFrameworkEstacionamento.getInstance(this).getPlaca(),
                    MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS());
            ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionPayment_s), null, ticket.getTicketId()  + "",
                    MBFrameworkEstacionamento.getInstance(this).getPlaca(), ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                    evento);

            sendPaymentTicket(request, false, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

            // The coupon is cleared before leaving, so a later ticket does not start with it
            // applied. The receipt screen gets the merged ticket, and this activity finishes.
            MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(null);

            Intent intent = new Intent(getApplicationContext(), ComprovantePagamentoEstacionamentoActivity.class);
            intent.putExtra("ticket", ticket);

            startActivity(intent);
            finish();
        }
    }

    /**
     * Clears any coupon error message and loads coupons in the background. Its progress dialog can
     * be cancelled, unlike the payment dialogs. Cancelling stops the task and sends a cancel
     * event.
     */
    public void adicionarCupom(View view) {
        if (erroAoAplicarDesconto) {
            erroAoAplicarDesconto = false;
            mostrarErroCupom("");
        }

        EventBuilder evento = ParkingEvents.viewItemList(this, R.string.error_codeOther, R.string.title_activity_listar_cupons_estacionamento);
        ParkingAnalytics.sendEventWithExtras(this, getString(R.string.event_ticket), getString(R.string.actionAddPromo_i), null, ticket.getTicketId()  + "", evento);

        LoadCouponsTask couponTask = new LoadCouponsTask();
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setMessage(getString(R.string.msgAguarde));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Passing true to cancel allows the running doInBackground to be interrupted. A
                // cancelled AsyncTask skips onPostExecute, so the coupon list does not open.
                couponTask.cancel(true);

                EventBuilder evento = ParkingEvents.cancelItem(PagarTicketWPSActivity.this, R.string.error_codeOther, R.string.title_activity_listar_cupons_estacionamento);
                ParkingAnalytics.sendEventWithExtras(PagarTicketWPSActivity.this, getString(R.string.event_ticket), getString(R.string.actionCancelAddPromo_i), null, ticket.getTicketId()  + "", evento);
            }
        });
        progressDialog.show();
        couponTask.execute();
    }

    public void fecharBanner(View view) {
        layoutBannerPromocoes.setVisibility(View.GONE);
        bannerFechado = true;
    }

    @Override
    public void onDeleteConfirmed() {
        CardUtils.clearWpsCard(this, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
        showScanEntry();

        EventBuilder evento = ParkingEvents.deleteItem(this, R.string.error_codeOther, R.string.warningSavePayment);
        ParkingAnalytics.sendEventWithExtras(this, getString(R.string.event_ticket), getString(R.string.actionCancelCardSave_i), null, ticket.getTicketId()  + "", evento);
    }

    /**
     * Asks the listener for coupons off the UI thread and, in onPostExecute, opens the coupon list
     * for request 109.
     */
    public class LoadCouponsTask extends AsyncTask<Void, Void, ArrayList<MBCupomEstacionamentoWPS>> {
        private LoadCouponsTask() {
        }

        @Override
        public ArrayList<MBCupomEstacionamentoWPS> doInBackground(Void... params) {
            ArrayList<MBCupomEstacionamentoWPS> cupons;
            if (MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getWPSListener() != null) {
                // The listener's cuponsDisponiveis runs on the background thread. Without a
                // listener, the result is null.
                cupons = MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getWPSListener().cuponsDisponiveis(PagarTicketWPSActivity.this);
            } else {
                cupons = null;
            }

            return cupons;
        }

        @Override
        public void onPostExecute(final ArrayList<MBCupomEstacionamentoWPS> cupons) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block
            // straight away.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // A null list, which means no listener, closes silently. An empty list gets an
                    // info dialog.
                    if (cupons == null) {
                        return;
                    } else if (cupons.size() == 0) {
                        showInfoDialog(PagarTicketWPSActivity.this, getString(R.string.nenhum_cupom));
                        return;
                    }

                    // One coupon with idDescontoWps 0 blocks the whole list. For example, with
                    // coupons 5, 0 and 7, the message is shown and nothing opens.
                    for (MBCupomEstacionamentoWPS cupom : cupons) {
                        if (cupom.getIdDescontoWps() == 0) {
                            showInfoDialog(PagarTicketWPSActivity.this, getString(R.string.mensagemErroPagarUmaTentativa));
                            return;
                        }
                    }

                    Intent intent = new Intent(PagarTicketWPSActivity.this, ListarCuponsEstacionamentoWPSActivity.class);
                    intent.putExtra("cuponsEstacionamento", cupons);

                    startActivityForResult(intent, 109);
                }
            });
        }
    }

    /**
     * Request codes: 108 is the promotions list, returning a ticket. 109 is the coupon list,
     * returning the chosen coupon. 110 is the Pix payment screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 108:
                if (resultCode == RESULT_OK) {
                    erroAoAplicarDesconto = false;
                    // The promotions screen returns a full ticket, which replaces this one and
                    // clears the discount error.
                    ticket = data.getParcelableExtra("ticket");
                    atualizarTela();
                }
                break;

            case 109:
                if (resultCode == RESULT_OK) {
                    MBCupomEstacionamentoWPS cupom = (MBCupomEstacionamentoWPS) data.getParcelableExtra("cupom");
                    // The chosen coupon is stored in the singleton first, because consultarTicket
                    // reads its promotion from there when it builds the request.
                    MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(cupom);
                    recarregarTicket();
                }
                break;

            // OK from the Pix screen means it finished, so the coupon is cleared and this screen
            // closes. Otherwise, returned data triggers a re-query with the Pix type. mensagemErro
            // is null, so a still-pending ticket shows no error dialog here.
            case 110:
                if (resultCode == RESULT_OK) {
                    MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(null);
                    finish();
                } else if (data != null) {
                    ParkingReceipt recibo = data.getParcelableExtra("recibo");
                    PixTransaction transacao = data.getParcelableExtra("transacao_pix");
                    processarPagamento(getString(R.string.msgTicketPagoSucesso), null,
                            MBMeioPagamento.TipoPagamento.MBTipoPagamentoPix, transacao, recibo);
                }
                break;
        }
    }

    /**
     * Reads the ticket and the discount-error extras. With no ticket it returns before binding any
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            ticket = getIntent().getExtras().getParcelable("ticket");
            erroAoAplicarDesconto = getIntent().getBooleanExtra("erroAoAplicarDesconto", false);
            mensagemErroDesconto = getIntent().getStringExtra("mensagemErroAoAplicarDesconto");

            if (ticket == null) {
                return;
            }

            layoutCartao = (LinearLayout) findViewById(R.id.layoutPagamentosComCartoes);
            imagePoweredBy = (ImageView) findViewById(R.id.imagePoweredBy);
            if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
                imagePoweredBy.setVisibility(View.GONE);
            }

            // Emptied here; atualizarTela later fills it through atualizarDadosPagamento.
            codigoSeguranca = "";

            textPlaca = (TextView) findViewById(R.id.textPlaca);
            layoutPlaca = findViewById(R.id.layoutPlaca);

            layoutCartaoOpcoes = (LinearLayout) findViewById(R.id.layoutMeioPagamentoCartao);
            textErroPix = (TextView) findViewById(R.id.textErroPix);
            layoutErroPix = (LinearLayout) findViewById(R.id.layoutErroPix);
            editCodigoPix = (EditText) findViewById(R.id.editCodigoPix);
            layoutPix = (LinearLayout) findViewById(R.id.layoutPagamentoPix);
            controleValor = (ControleValorAPagarView) findViewById(R.id.controleValorAPagar);

            // The coupon error is set before atualizarTela so the value control starts in the
            // error state.
            if (erroAoAplicarDesconto) {
                mostrarErroCupom(mensagemErroDesconto);
            }

            // The promotion control is shown only when the framework allows adding coupons.
            controleValor.setPromoVisible(MBFrameworkEstacionamento.getInstance(this).isAdicaoCupomAtivado());

            setupCardSelector();

            atualizarTela();
        }
    }

    /**
     * Cancels every stored request and the payment check so none of them calls back into a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (taskConsultaTicket != null) {
            taskConsultaTicket.cancel();
            taskConsultaTicket = null;
        }

        if (taskPagamentoPix != null) {
            taskPagamentoPix.cancel();
            taskPagamentoPix = null;
        }

        if (taskPagamentoCartao != null) {
            taskPagamentoCartao.cancel();
            taskPagamentoCartao = null;
        }

        if (taskAplicarCupom != null) {
            taskAplicarCupom.cancel();
            taskAplicarCupom = null;
        }

        if (taskValidarDesconto != null) {
            taskValidarDesconto.cancel();
            taskValidarDesconto = null;
        }

        if (checkPaymentTask != null) {
            // cancel(false) does not interrupt the listener call, but onPostExecute is skipped for
            // a cancelled AsyncTask.
            checkPaymentTask.cancel(false);
            checkPaymentTask = null;
        }

        if (dialogo != null && dialogo.isShowing()) {
            dialogo.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Card payment entry point: validates the form, records the start, then asks the listener for
     * permission through CheckPaymentTask, or continues directly when there is no listener.
     */
    public void pagar(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Runs before the check below, which reads the card token that this call writes from the
        // stored card.
        atualizarDadosPagamento();

        scanLabel.setVisibility(View.GONE);

        // errorMessage is inherited and cleared so scanLabel shows only what this round of
        // validation writes.
        errorMessage = "";

        // && binds tighter than ||, so this reads as pending > 0 && form shown && ((no stored
        // token && validateForm()) || validateDocument(documentField)). Nothing is validated when
        // nothing is pending, nor when the card form is hidden (an amount under the minimum with a
        // promotion, paid as exempt).
        if (ticket.getValorPendente() > 0 && cardScanLayout.getVisibility() == View.VISIBLE && (ticket.getCardToken().equalsIgnoreCase("") && validateForm() || validateDocument(documentField))) {
            scanLabel.setVisibility(View.VISIBLE);
            scanLabel.setText(errorMessage);
            findViewById(R.id.scrollView).scrollTo(0, 0);

            showErrorDialog(this, getString(R.string.msgErroPagarCartaoCamposIncorretos));
            return;
        }

        EventBuilder evento = ParkingEvents.start(PagarTicketWPSActivity.this, R.string.error_codeOther, ticket.getTicketId(),
                ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                MBFrameworkEstacionamento.getInstance(this).getPlaca());
        ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionStartPayment_i), null, ticket.getTicketId()  + "",
                MBFrameworkEstacionamento.getInstance(this).getPlaca(), ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                evento);

        // CheckPaymentTask calls continuarPagamentoCartao when the listener's podePagarTicket
        // returns null.
        if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
            processarPagamentoCartaoNaoUsado(MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao);
        } else {
            continuarPagamentoCartaoLocal();
        }
    }

    /**
     * Pix entry point. It continues when the document field is empty or validateDocument returns
     * false; pagar treats a true result as rejection. An empty field is sent as an empty Pix code.
     */
    public void pagarComPix(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        layoutErroPix.setVisibility(View.GONE);

        errorMessage = "";

        if (!(editCodigoPix.length() > 0) || !validateDocument(editCodigoPix)) {
            MBCupomEstacionamentoWPS cupomSelecionado = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado();
            EventBuilder evento = ParkingEvents.requestPixPaymentStarted(this, R.string.error_codeOther, ticket.getTicketId(),
                    ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                    cupomSelecionado != null ? cupomSelecionado.getIdCupom() : null,
                    MBFrameworkEstacionamento.getInstance(this).getPlaca());
            ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionPixPayment_i), null,
                    ticket.getTicketId()  + "", MBFrameworkEstacionamento.getInstance(this).getPlaca(), ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                    evento);

            if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
                processarPagamentoCartaoNaoUsado(MBMeioPagamento.TipoPagamento.MBTipoPagamentoPix);
            } else {
                continuarPagamentoPixLocal();
            }

            return;
        }

        // Rejection path: the Pix error row shows errorMessage as validation left it, and the page
        // scrolls to the top.
        layoutErroPix.setVisibility(View.VISIBLE);
        textErroPix.setText(errorMessage);
        findViewById(R.id.scrollView).scrollTo(0, 0);
    }

    /**
     * consultarTicket(true) drops both the ticket promotion and the singleton's coupon before
     * re-querying, so the amounts come back without the discount.
     */
    public void removerCupom(View view) {

        EventBuilder evento = ParkingEvents.deleteItem(this, R.string.error_codeOther, R.string.msgTextoRemoverCupom, ticket.getTicketId(),
                ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                MBFrameworkEstacionamento.getInstance(this).getPlaca());
        ParkingAnalytics.sendEventWithExtras(this, getString(R.string.event_ticket), getString(R.string.actionRemovePromo_i), null, ticket.getTicketId()  + "", evento);

        controleValor.setPromoVisible(MBFrameworkEstacionamento.getInstance(this).isAdicaoCupomAtivado());
        erroAoAplicarDesconto = false;
        mostrarErroCupom("");
        consultarTicket(true);
    }

    /**
     * Shows a non-cancelable progress dialog that CheckPaymentTask dismisses. The coupon may be
     * null; doInBackground's instanceof checks skip a null. For example, the arguments [null, Pix]
     * leave cupom null and tipoPagamento set to Pix.
     */
    private void processarPagamentoCartaoNaoUsado(MBMeioPagamento.TipoPagamento tipoPagamento) {
        checkPaymentTask = new CheckPaymentTask();

        progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setMessage(getString(R.string.msgAguarde));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        checkPaymentTask.execute(MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado(), tipoPagamento);
    }

    /**
     * Lists the client's payments. If one for this ticket is still pending, it offers to resume
     * that Pix charge. Otherwise, or when the listing fails, the original error message is shown.
     */
    private void tratarErroCupom(final String mensagemErro) {
        taskValidarDesconto = new PaymentsListRequest(PagarTicketWPSActivity.this, new RequestListener() {
            @Override
            public void onFailure(BaseRequest request) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showInfoDialog(PagarTicketWPSActivity.this, mensagemErro);
            }

            @Override
            public void onSuccess(BaseRequest request) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ArrayList<ParkingReceipt> recibos = (ArrayList<ParkingReceipt>)request.getResult();
                // The first pending receipt with this ticket's id wins. The return stops the
                // fallback message from appearing under the alert.
                if (!recibos.isEmpty()) {
                    for (final ParkingReceipt recibo : recibos) {
                        if (recibo.getTicketId().equals(ticket.getTicketId())) {
                            if (recibo.getStatus().equals(ParkingReceipt.STATUS_PENDENTE)) {
                                dialogo = new MaterialAlertDialogBuilder(PagarTicketWPSActivity.this)
                                        .setTitle(R.string.msgInformacao)
                                        .setMessage(R.string.msgTextoReciboPendentePix)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.error_codeUserNotFound, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Accepting resets the promotion and both amounts to
                                                // zero, stores the receipt code and clears the
                                                // coupon. It then builds a PixTransaction from the
                                                // receipt's Pix code, id and status, so the Pix
                                                // screen reopens that charge without a new
                                                // PixTransactionRequest.
                                                ticket.setPromocao(null);
                                                ticket.setValorTotal(0);
                                                ticket.setValorPendente(0);
                                                ticket.setCodigoRecibo(recibo.getCodigoRecibo());
                                                ticket.setCodigoRecibo(recibo.getCodigoRecibo());

                                                MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).setCupomEstacionamentoWPSAplicado(null);

                                                PixTransaction pixTransaction = new PixTransaction();
                                                pixTransaction.setPixCode(recibo.getCodigoPix());
                                                pixTransaction.setTransactionId(recibo.getTransacaoId());
                                                pixTransaction.setStatus(recibo.getStatus());
                                                pixTransaction.setTicket(ticket);

                                                EventBuilder evento = ParkingEvents.chooseAlertOption(PagarTicketWPSActivity.this, R.string.error_codeOther, R.string.title_activity_pagar_ticket, true,
                                                        ticket.getTicketId(),
                                                        ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                                                        MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                                                        MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getPlaca());
                                                ParkingAnalytics.sendEventWithCoupon(PagarTicketWPSActivity.this, getString(R.string.event_ticket), getString(R.string.actionPendingPixPaymentOptionYes), null,
                                                        ticket.getTicketId()  + "", MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getPlaca(),
                                                        ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                                                        evento);

                                                abrirPagamentoPix(pixTransaction);
                                            }
                                        })
                                        .setNegativeButton(R.string.error_codeUserIdNotFound, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                EventBuilder evento = ParkingEvents.chooseAlertOption(PagarTicketWPSActivity.this, R.string.error_codeOther, R.string.title_activity_pagar_ticket, false,
                                                        ticket.getTicketId(),
                                                        ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                                                        MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                                                        MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getPlaca());
                                                ParkingAnalytics.sendEventWithCoupon(PagarTicketWPSActivity.this, getString(R.string.event_ticket), getString(R.string.actionPendingPixPaymentOptionCancel), null,
                                                        ticket.getTicketId()  + "", MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getPlaca(),
                                                        ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                                                        evento);

                                                dialogo.dismiss();
                                            }
                                        })
                                        .create();
                                dialogo.show();
                                return;
                            }
                        }
                    }

                }

                showInfoDialog(PagarTicketWPSActivity.this, mensagemErro);
            }
        }, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), null, true);
        taskValidarDesconto.execute();
    }

    /**
     * Order matters: mostrarMeiosPagamento sets visibility from the configured methods. The
     * zero-pending rule, the minimum-value rule and the fare-change exemption each override it
     * after that.
     */
    private void atualizarTela() {
        mostrarMeiosPagamento();

        // The inherited card labels are reused: one shows the ticket id, the other the entry date.
        cardBrandLabel.setText(ticket.getTicketId());

        if (ticket.getDataEntrada() != null) {
            cardNameLabel.setText(DateUtils.formatDateTime(ticket.getDataEntrada()));
        }

        configurarBanner();

        atualizarValores();

        // With nothing pending, the card form and Pix are hidden. The card layout stays only when
        // temValorCartao finds a non-zero valorDesconto.
        if (ticket.getValorPendente() <= 0) {
            cardScanLayout.setVisibility(View.GONE);
            layoutPix.setVisibility(View.GONE);
            findViewById(R.id.separadorMeiosPagamento).setVisibility(View.GONE);
            if (temValorCartao()) {
                layoutCartao.setVisibility(View.VISIBLE);
            } else {
                layoutCartao.setVisibility(View.GONE);
            }
        } else {
            // With an amount pending, the configured payment methods are applied again in case an
            // earlier call on this screen hid them.
            mostrarMeiosPagamento();
        }

        if (ticket.getPlaca() != null && !ticket.getPlaca().isEmpty()) {
            layoutPlaca.setVisibility(View.VISIBLE);

            // The plate text differs depending on whether the framework singleton has a plate set.
            if (MBFrameworkEstacionamento.getInstance(this).getPlaca() == null) {
                textPlaca.setText(getString(R.string.msgSemRegistro, ticket.getPlaca()));
            } else {
                textPlaca.setText(getString(R.string.msgTextoRegistro, ticket.getPlaca()));
            }
        } else {
            layoutPlaca.setVisibility(View.GONE);
        }

        if (!erroAoAplicarDesconto) {

            // An amount under the minimum with a coupon or promotion is paid without card data.
            // For example, with a minimum of 500, 300 pending and a coupon, Pix and the card form
            // are hidden and only the card layout remains. pagar then leads to
            // ExemptPaymentRequest. With 600 pending, nothing changes.
            if (MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS() > 0 && ticket.getValorPendente() > 0) {
                if (ticket.getValorPendente() < MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS()) {
                    if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null || ticket.getPromocao() != null) {
                        controleValor.bindValorAPagar(ticket, MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado());
                        layoutPix.setVisibility(View.GONE);
                        findViewById(R.id.separadorMeiosPagamento).setVisibility(View.GONE);
                        cardScanLayout.setVisibility(View.GONE);
                        layoutCartao.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if (ticket.getPromocao() != null) {
            // For a MUDANCA_TARIFA promotion with nothing pending, the listener decides whether to
            // pay as exempt under the new fare table. A true answer shows the card layout again.
            if (ticket.getPromocao().getTipoDesconto().equals("MUDANCA_TARIFA")) {
                if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
                    if (ticket.getValorPendente() == 0) {
                        boolean isento = MBFrameworkEstacionamento.getInstance(this).getWPSListener().deveRealizarPagamentoComIsencaoNaNovaTabela(getTicketId(),
                                MBFrameworkEstacionamento.getInstance(this).getMBGaragemWPS().getGaragemId(),
                                ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() : 0,
                                MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                                MBFrameworkEstacionamento.getInstance(this).getPlaca());

                        if (isento) {
                            layoutCartao.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        // When a stored card token and mask exist, manual entry is shown with the masked number in
        // extraField.
        atualizarDadosPagamento();

        if (!ticket.getCardToken().equalsIgnoreCase("")) {
            if (!ticket.getCardMasked().equalsIgnoreCase("")) {
                // possui cartão salvo
                showManualEntry();
                extraField.setText(ticket.getCardMasked());
            }
        }
    }

    /**
     * Hides every payment section, then shows the ones listed in preferences. The separator
     * appears only when the list has exactly two entries. An empty list leaves the layouts as they
     * were.
     */
    private void mostrarMeiosPagamento() {
        if (!ParkingPreferences.getMeiosPagamento(this).isEmpty()) {
            ArrayList<MBMeioPagamento> meiosPagamento = ParkingPreferences.getMeiosPagamento(this);

            layoutCartao.setVisibility(View.GONE);
            layoutCartaoOpcoes.setVisibility(View.GONE);
            layoutPix.setVisibility(View.GONE);
            findViewById(R.id.separadorMeiosPagamento).setVisibility(View.GONE);

            for (MBMeioPagamento meioPagamento : meiosPagamento) {
                if (meioPagamento.getTipo().equals(MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao)) {
                    layoutCartaoOpcoes.setVisibility(View.VISIBLE);
                    layoutCartao.setVisibility(View.VISIBLE);
                }

                if (meioPagamento.getTipo().equals(MBMeioPagamento.TipoPagamento.MBTipoPagamentoPix)) {
                    layoutPix.setVisibility(View.VISIBLE);
                    editCodigoPix.requestFocus();
                }
            }

            if (meiosPagamento.size() == 2) {
                findViewById(R.id.separadorMeiosPagamento).setVisibility(View.VISIBLE);
            }
        }
    }

    private void atualizarValores() {
        // The value control redraws from the ticket, the applied coupon and the discount-error
        // flag.
        controleValor.bindPromocao(ticket, MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado(), erroAoAplicarDesconto);
    }

    /**
     * Binds the banner click and takes its text from the listener when that text is non-empty.
     */
    private void configurarBanner() {
        layoutBannerPromocoes = (RelativeLayout)findViewById(R.id.layoutBannerPromocoes);
        layoutBannerPromocoes.setOnClickListener(this::onBannerClicked);

        if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
            String novoTexto = MBFrameworkEstacionamento.getInstance(this).getWPSListener().textoBannerPromocoesDisponiveis(getTicketId(),
                    MBFrameworkEstacionamento.getInstance(this).getMBGaragemWPS().getGaragemId(),
                    MBFrameworkEstacionamento.getInstance(this).getPlaca());

            if (!novoTexto.isEmpty()) {
                TextView texto = ((TextView) findViewById(R.id.textViewBannerPromocoes));
                texto.setText(novoTexto);
            }
        }



        // Shown only if not closed, the ticket allows it and an amount is pending. One more
        // condition must also hold: no promotion; a promotion with id 0; or a promotion with an id
        // whose original and current values match, outside MUDANCA_TARIFA, or with a discount
        // error. For example, promotion 12 with 1000 original and 800 current and no error hides
        // it.
        if (!bannerFechado && ticket.isBannerPromocoesVisivel() && ticket.getValorPendente() > 0 &&
                (ticket.getPromocao() == null ||
                        (ticket.getPromocao() != null && ticket.getPromocao().getIdPromocao() == 0) ||
                        (ticket.getPromocao() != null && ticket.getPromocao().getIdPromocao() > 0 && ((ticket.getValorOriginal() == ticket.getValorAtual() && !ticket.getPromocao().getTipoDesconto().equals("MUDANCA_TARIFA")) || erroAoAplicarDesconto)))) {
            layoutBannerPromocoes.setVisibility(View.VISIBLE);
        } else {
            layoutBannerPromocoes.setVisibility(View.GONE);
        }
    }

    // Mostra a mensagem de erro do cupom; ao tocar nela, registra o evento e exibe a mensagem
    private void mostrarErroCupom(final String mensagem) {
        // adicionarCupom and removerCupom call this with an empty string after clearing the
        // discount error.
        controleValor.setLinkAction(mensagem, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBuilder evento = ParkingEvents.viewItem(PagarTicketWPSActivity.this, R.string.error_codeOther, R.string.msgErroCupom,
                        ticket.getTicketId(),
                        ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                        MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                        mensagem);
                ParkingAnalytics.sendEventWithExtras(PagarTicketWPSActivity.this, getString(R.string.event_ticket), getString(R.string.actionCouponError_i), mensagem,
                        ticket.getTicketId()  + "", evento);

                showInfoDialog(PagarTicketWPSActivity.this, mensagem);
            }
        });
    }



    /**
     * Method-reference target for the banner click set in configurarBanner.
     */
    private void onBannerClicked(View view) {
        abrirListaPromocoes();
    }

    /**
     * Opens the promotions list with the current ticket. Its result returns as request 108.
     */
    private void abrirListaPromocoes() {
        EventBuilder evento = ParkingEvents.viewItemList(this, R.string.error_codeOther, R.string.title_listar_promocoes);
        ParkingAnalytics.sendEvent(this, getString(R.string.event_ticket), getString(R.string.actionViewPromo_i), evento);

        Intent intent = new Intent(getApplicationContext(), ListarPromocoesEstacionamentoWPSActivity.class);
        intent.putExtra("ticket", ticket);

        startActivityForResult(intent, 108);
    }

    /**
     * Re-queries while keeping the singleton's coupon, unlike removerCupom's
     * consultarTicket(true).
     */
    private void recarregarTicket() {
        consultarTicket(false);
    }

    /**
     * Replaces the current ticket with a new ParkingTicket that carries only the id and,
     * optionally, a promotion. The request therefore sends no stale amounts, and until the
     * response arrives every other ticket field holds its default. The response is handled by the
     * TicketValidationRequest branches of onSuccess and onFailure.
     */
    private void consultarTicket(final boolean desativarCupom) {
        final String ticketId = ticket.getTicketId();
        ticket = new ParkingTicket();
        ticket.setTicketId(ticketId);

        // true drops the promotion and the singleton's coupon. Otherwise the coupon's own
        // promotion is sent, but only when no discount error is recorded and the coupon has one.
        if (desativarCupom) {
            ticket.setPromocao(null);
            MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(null);
        } else if (!erroAoAplicarDesconto) {
            if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null) {
                if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getPromocaoDoCupomSeHouver() != null) {
                    ticket.setPromocao(MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getPromocaoDoCupomSeHouver());
                }
            }
        }

        EventBuilder evento = ParkingEvents.consultItemWithPaymentCpf(this, R.string.error_codeOther,
                ticket.getTicketId(),
                ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null,
                MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                MBFrameworkEstacionamento.getInstance(this).getPlaca());
        ParkingAnalytics.sendEventWithCoupon(this, getString(R.string.event_ticket), getString(R.string.actionTicketFetch_i), null,
                ticket.getTicketId()  + "", MBFrameworkEstacionamento.getInstance(this).getPlaca(), ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                evento);

        progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setMessage(getString(R.string.msgConsultandoTicket));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Stored in taskPagamentoPix so onDestroy can cancel it.
        taskPagamentoPix = new TicketValidationRequest(PagarTicketWPSActivity.this, PagarTicketWPSActivity.this, ticket, MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCodigoCliente());
        taskPagamentoPix.execute();
    }

    /**
     * The discount-error flag travels with the transaction. The Pix screen's result returns as
     * request 110.
     */
    private void abrirPagamentoPix(PixTransaction transacao) {
        Intent i = new Intent(getApplicationContext(), PagarTicketPixWPSActivity.class);
        i.putExtra("transacao_pix", transacao);
        i.putExtra("erroAoAplicarDesconto", erroAoAplicarDesconto);
        startActivityForResult(i, 110);
    }

    /**
     * Merges a payment response into the current ticket. An empty or null name becomes the default
     * error string. Exit and limit dates are copied only when present. Description and card token
     * are copied as they are.
     */
    private void atualizarTicket(ParkingTicket ticketNovo) {
        if (ticketNovo.getNome() != null && !ticketNovo.getNome().equalsIgnoreCase("")) {
            ticket.setNome(ticketNovo.getNome());
        } else {
            ticket.setNome(getString(R.string.msgErroPadrao));
        }

        if (ticketNovo.getDataSaida() != null) {
            ticket.setDataSaida(ticketNovo.getDataSaida().getTime());
        }

        if (ticketNovo.getDataLimite() != null) {
            ticket.setDataLimite(ticketNovo.getDataLimite().getTime());
        }
        ticket.setDescricao(ticketNovo.getDescricao());
        ticket.setCardToken(ticketNovo.getCardToken());
    }

    /**
     * Re-queries the ticket after a payment attempt to learn whether it was settled. mensagem is
     * the success text. mensagemErro is shown when a card ticket is still due. transacao and
     * recibo are used only on the Pix path.
     */
    private void processarPagamento(String mensagem, String mensagemErro, MBMeioPagamento.TipoPagamento tipo, PixTransaction transacao, ParkingReceipt recibo) {
        progressDialog = new ProgressDialog(PagarTicketWPSActivity.this, R.style.ProgressDialogStyle);
        progressDialog.setMessage(getString(R.string.msgConsultandoTicket));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new TicketValidationRequest(PagarTicketWPSActivity.this, new RequestListener() {
            @Override
            public void onFailure(BaseRequest request) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                String defaultMessage = getString(R.string.msgErroPagarCartaoConsumindoTicket);

                String message = request.getError().getMessageText().equalsIgnoreCase("") ? defaultMessage : request.getError().getMessageText();
                showInfoDialog(PagarTicketWPSActivity.this, message);
            }

            @Override
            public void onSuccess(BaseRequest request) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ParkingTicket ticketResult = (ParkingTicket) request.getResult();
                // The current ticket is fetched through the static wrappers, keeps its id, and is
                // replaced by the result before the screen is redrawn.
                ticketResult.setTicketId(getTicket(PagarTicketWPSActivity.this).getTicketId());
                setTicket(PagarTicketWPSActivity.this, ticketResult);

                atualizarTelaTicket(PagarTicketWPSActivity.this);
                // Settled means total <= 0 when valorDesconto is non-zero, otherwise pending <= 0.
                // For example, valorDesconto 0 with 0 pending counts as paid. valorDesconto 200
                // with total 0 also counts as paid.
                if (temValorCartaoPendente(PagarTicketWPSActivity.this) && getTicket(PagarTicketWPSActivity.this).getValorTotal() <= 0 ||
                        !temValorCartaoPendente(PagarTicketWPSActivity.this) && getTicket(PagarTicketWPSActivity.this).getValorPendente() <= 0) {
                    if (mensagem != null && !mensagem.isEmpty()) {
                        Log.e("teste", "pagamento confirmado. deveria exibir a mensagem");
                    }

                    showErrorDialog(PagarTicketWPSActivity.this, mensagem);

                    if (MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getWPSListener() != null) {
                        MBCupomEstacionamentoWPS cupomSelecionado = MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCupomEstacionamentoWPSAplicado();
                        String cupom = cupomSelecionado == null ? null : cupomSelecionado.getIdCupom();

                        // For card payments, the listener gets total minus pending as the paid
                        // amount, plus ultimaMensagem.
                        if (tipo.equals(MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao)) {
                            MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getWPSListener()
                                    .sucessoAoRealizarPagamento(DateUtils.formatDateTime(getTicket(PagarTicketWPSActivity.this).getDataPagamentoCartao()),
                                            getTicket(PagarTicketWPSActivity.this).getTicketId(),
                                            DateUtils.formatDateTime(getTicket(PagarTicketWPSActivity.this).getDataLimite()),
                                            getTicket(PagarTicketWPSActivity.this).getValorPendente(),
                                            getTicket(PagarTicketWPSActivity.this).getValorTotal() - getTicket(PagarTicketWPSActivity.this).getValorPendente(),
                                            null, null, getUltimaMensagem(PagarTicketWPSActivity.this), getTicket(PagarTicketWPSActivity.this).getDescricao(),
                                            getTicket(PagarTicketWPSActivity.this).getGaragemId() + "", ticketResult.getPromocao() != null ? ticketResult.getPromocao().getIdPromocao() : 0,
                                            cupom, MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getPlaca(),
                                            MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getValorMinimoPagamentoComPromoWPS(),
                                            tipo);

                            EventBuilder evento = ParkingEvents.finishFullWithValue(PagarTicketWPSActivity.this, R.string.error_codeOther, true,
                                    getTicket(PagarTicketWPSActivity.this).getTicketId(),
                                    getTicket(PagarTicketWPSActivity.this).getPromocao() != null ? String.valueOf(getTicket(PagarTicketWPSActivity.this).getPromocao().getIdPromocao()) : null,
                                    MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                                    MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getPlaca(),
                                    MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getValorMinimoPagamentoComPromoWPS());
                            ParkingAnalytics.sendEventWithCoupon(PagarTicketWPSActivity.this, getString(R.string.event_ticket), getString(R.string.actionPayment_s), null, getTicket(PagarTicketWPSActivity.this).getTicketId()  + "",
                                    MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getPlaca(), getTicket(PagarTicketWPSActivity.this).getPromocao() != null ? getTicket(PagarTicketWPSActivity.this).getPromocao().getIdPromocao() + "" : null,
                                    evento);
                        } else if (tipo.equals(MBMeioPagamento.TipoPagamento.MBTipoPagamentoPix)) {
                            // For Pix, the transaction's exit deadline fills the first date slot.
                            // The receipt's payment date is used when there is a receipt.
                            // valorCobrado is the amount, and the transaction id goes in the
                            // message slot.
                            MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getWPSListener()
                                    .sucessoAoRealizarPagamento(DateUtils.formatDateTime(transacao.getExitDeadline()),
                                            getTicket(PagarTicketWPSActivity.this).getTicketId(),
                                            recibo != null ? DateUtils.formatDateTime(recibo.getDataPagamento()) : null,
                                            getTicket(PagarTicketWPSActivity.this).getValorPendente(),
                                            getTicket(PagarTicketWPSActivity.this).getValorCobrado(),
                                            null, null, transacao.getTransactionId(), "", getTicket(PagarTicketWPSActivity.this).getGaragemId() + "",
                                            getTicket(PagarTicketWPSActivity.this).getPromocao() != null ? getTicket(PagarTicketWPSActivity.this).getPromocao().getIdPromocao() : 0,
                                            cupom, MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getPlaca(),
                                            MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getValorMinimoPagamentoComPromoWPS(),
                                            MBMeioPagamento.TipoPagamento.MBTipoPagamentoPix);

                            EventBuilder evento = ParkingEvents.parkingPaymentCompleted(PagarTicketWPSActivity.this, R.string.error_codeOther, true,
                                    getTicket(PagarTicketWPSActivity.this).getTicketId(),
                                    getTicket(PagarTicketWPSActivity.this).getPromocao() != null ? String.valueOf(getTicket(PagarTicketWPSActivity.this).getPromocao().getIdPromocao()) : null,
                                    MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                                    MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getPlaca(),
                                    MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getValorMinimoPagamentoComPromoWPS());
                            ParkingAnalytics.sendEventWithCoupon(PagarTicketWPSActivity.this, getString(R.string.event_ticket), getString(R.string.actionPixPayment_s), null, getTicket(PagarTicketWPSActivity.this).getTicketId()  + "",
                                    MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getPlaca(), getTicket(PagarTicketWPSActivity.this).getPromocao() != null ? getTicket(PagarTicketWPSActivity.this).getPromocao().getIdPromocao() + "" : null,
                                    evento);
                        }
                    } else if (mensagemErro != null && !mensagemErro.isEmpty()) {
                        showInfoDialog(PagarTicketWPSActivity.this, mensagemErro);
                    }
                } else if (tipo.equals(MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao)) {
                    showInfoDialog(PagarTicketWPSActivity.this, mensagemErro);
                }
            }
        }, ticket, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()).execute();
    }

    /**
     * Asks the listener's podePagarTicket whether to continue. A null answer continues the chosen
     * flow, and a non-empty string is shown to the user. The fields are set in doInBackground and
     * read in onPostExecute, which AsyncTask orders.
     */
    public class CheckPaymentTask extends AsyncTask<Object, Void, String> {

        public MBMeioPagamento.TipoPagamento tipoPagamento = null;
        public MBCupomEstacionamentoWPS cupom = null;

        private CheckPaymentTask() {
        }

        @Override
        public String doInBackground(Object... params) {
            for (Object param : params) {
                if (param instanceof MBCupomEstacionamentoWPS) {
                    cupom = (MBCupomEstacionamentoWPS)param;
                } else if (param instanceof MBMeioPagamento.TipoPagamento) {
                    tipoPagamento = (MBMeioPagamento.TipoPagamento)param;
                }
            }

            // Without a payment type this returns null. onPostExecute then matches neither type,
            // so nothing continues.
            if (tipoPagamento == null) return null;

            // With a coupon, its id is sent as a string. Without one, null is sent. Without a
            // listener, null is returned, which means continue.
            if (cupom != null && MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getWPSListener() != null) {
                return MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getWPSListener()
                        .podePagarTicket(PagarTicketWPSActivity.this, getTicket(PagarTicketWPSActivity.this).getTicketId(), String.valueOf(cupom.getIdCupom()), tipoPagamento);
            } else if (MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getWPSListener() != null) {
                return MBFrameworkEstacionamento.getInstance(PagarTicketWPSActivity.this).getWPSListener()
                        .podePagarTicket(PagarTicketWPSActivity.this, getTicket(PagarTicketWPSActivity.this).getTicketId(), null, tipoPagamento);
            }

            return null;
        }

        @Override
        public void onPostExecute(final String resultado) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // A null answer means paying is allowed. A non-empty string is shown as a
                    // message. An empty string neither continues nor shows anything.
                    if (resultado == null) {
                        // deixar pagar
                        if (tipoPagamento == MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao) {
                            continuarPagamentoCartao(PagarTicketWPSActivity.this);
                        } else if (tipoPagamento == MBMeioPagamento.TipoPagamento.MBTipoPagamentoPix) {
                            continuarPagamentoPix(PagarTicketWPSActivity.this);
                        }
                    } else if (!resultado.isEmpty()) {
                        showInfoDialog(PagarTicketWPSActivity.this, resultado);
                    }
                }
            });
        }
    }

    /**
     * Checked in order: the minimum-value exemption (same rule as atualizarTela) goes to
     * ExemptPaymentRequest. A stored card with the form visible asks for the CVV. Anything else
     * pays with the form data.
     */
    private void continuarPagamentoCartaoLocal() {
        if (!erroAoAplicarDesconto) {
            if (MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS() > 0 && ticket.getValorPendente() > 0) {
                if (ticket.getValorPendente() < MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS()) {
                    if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null || ticket.getPromocao() != null) {
                        consultarPixComDesconto();
                        return;
                    }
                }
            }
        }

        // Refreshes the stored-card fields, because the stored-card check below reads them.
        atualizarDadosPagamento();

        if (!ticket.getCardToken().equalsIgnoreCase("")) {
            if (!ticket.getCardMasked().equalsIgnoreCase("")) {
                if (cardScanLayout.getVisibility() == View.VISIBLE) {
                    abrirCodigoSegurancaDialog();
                    return;
                }
            }
        }

        pagarComCartao();
    }

    /**
     * A blank document is sent as "0", and the holder name is trimmed. codigoSeguranca, holding
     * the stored card's brand value, goes alongside the typed CVV.
     */
    private void pagarComCodigoSeguranca(String cvv) {
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setMessage(getString(R.string.msgPagarCartaoEmProcesso));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        scanLabel.setVisibility(View.GONE);

        String doc = documentField.getText().toString();
        String vlr = documentField.length() == 0 ? "0" : doc;

        taskPagamentoCartao = new PaymentStatusRequest(PagarTicketWPSActivity.this, PagarTicketWPSActivity.this, ticket,
                codigoSeguranca, cvv, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), vlr, holderNameField.getText().toString().trim());
        taskPagamentoCartao.execute();
    }

    /**
     * Static entry used from CheckPaymentTask's UI-thread runnable.
     */
    private static void continuarPagamentoCartao(PagarTicketWPSActivity pagarTicketWPSActivity) {
        pagarTicketWPSActivity.continuarPagamentoCartaoLocal();
    }

    /**
     * Sends a PaymentRequest2. Card number, expiry, CVV, document and save flag are attached only
     * when the form is visible. With the form hidden, only an empty brand is set, and the ticket
     * carries the card token atualizarDadosPagamento wrote.
     */
    private void pagarComCartao() {
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setMessage(getString(R.string.msgPagarCartaoEmProcesso));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        scanLabel.setVisibility(View.GONE);

        String doc = documentField.getText().toString();
        if (documentField.length() == 0) {
            doc = "0";
        }

        String cardExpiry = expiryField.getText().toString();
        String compactExpiry = "";
        try {
            // A ParseException only prints its stack trace and leaves the compact expiry as "".
            compactExpiry = DateUtils.toCompactExpiry(cardExpiry);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The save-card choice is sent as 1 or 0. Storing the card locally happens in onSuccess,
        // based on the same checkbox.
        int saveCard = saveCardCheckBox.isChecked() ? 1 : 0;
        String cardHolder = holderNameField.getText().toString().trim();

        taskConsultaTicket = new PaymentRequest2(PagarTicketWPSActivity.this, PagarTicketWPSActivity.this, ticket, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), cardHolder);
        if (cardScanLayout.getVisibility() == View.VISIBLE) {
            taskConsultaTicket.setNumeroCartao(cardNumberField.getText().toString());
            taskConsultaTicket.setValidade(compactExpiry);
            taskConsultaTicket.setCodigoSeguranca(securityCodeField.getText().toString());
            taskConsultaTicket.setDocumento(doc);
            taskConsultaTicket.setSalvarCartao(saveCard);

            taskConsultaTicket.setBandeira(getSelectedCard());
        } else {
            taskConsultaTicket.setBandeira("");
        }

        taskConsultaTicket.execute();
    }

    /**
     * Static entry used from CheckPaymentTask's UI-thread runnable.
     */
    private static void continuarPagamentoPix(PagarTicketWPSActivity pagarTicketWPSActivity) {
        pagarTicketWPSActivity.continuarPagamentoPixLocal();
    }

    /**
     * Sends the Pix code field's text as it is, possibly empty. The result goes to the Pix
     * branches of onSuccess and onFailure.
     */
    private void continuarPagamentoPixLocal() {
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setMessage(getString(R.string.msgAguarde));
        progressDialog.setCancelable(false);
        progressDialog.show();

        taskAplicarCupom = new PixTransactionRequest(PagarTicketWPSActivity.this, PagarTicketWPSActivity.this, ticket, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
        taskAplicarCupom.setCodigoPix(editCodigoPix.getText().toString());
        taskAplicarCupom.execute();
    }

    /**
     * Sends an ExemptPaymentRequest. Its result comes back through this activity's onSuccess and
     * onFailure.
     */
    private void consultarPixComDesconto() {
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setMessage(getString(R.string.msgPagarCartaoEmProcesso));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        scanLabel.setVisibility(View.GONE);

        // A successful ExemptPaymentRequest falls into the final branch of onSuccess. It therefore
        // follows the card success path: ticket merge, the listener with the card type, then the
        // receipt screen.
        new ExemptPaymentRequest(PagarTicketWPSActivity.this, PagarTicketWPSActivity.this, ticket, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()).execute();
    }

    /**
     * Reloads the stored card for the current client code into the ticket's token and mask and
     * into codigoSeguranca. Each call overwrites any values set earlier.
     */
    private void atualizarDadosPagamento() {
        ticket.setCardToken(CardUtils.getWpsCardEncrypted(this, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()));
        ticket.setCardMasked(CardUtils.getWpsCardMasked(this, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()));
        codigoSeguranca = CardUtils.getWpsCardBrand(this, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
    }

    private boolean temValorCartao() {
        // A valorDesconto of zero (centavos) counts as no card value.
        return ticket.getValorDesconto() != 0;
    }

    // region Static Wrappers
    private static ParkingTicket getTicket(PagarTicketWPSActivity pagarTicketWPSActivity) {
        return pagarTicketWPSActivity.ticket;
    }

    /**
     * Returns the ticket it stored. Callers here ignore the return value.
     */
    private static ParkingTicket setTicket(PagarTicketWPSActivity pagarTicketWPSActivity, ParkingTicket ticket) {
        pagarTicketWPSActivity.ticket = ticket;
        return ticket;
    }

    private static void atualizarTelaTicket(PagarTicketWPSActivity pagarTicketWPSActivity) {
        pagarTicketWPSActivity.atualizarTela();
    }

    private static boolean temValorCartaoPendente(PagarTicketWPSActivity pagarTicketWPSActivity) {
        return pagarTicketWPSActivity.temValorCartao();
    }

    private static String getUltimaMensagem(PagarTicketWPSActivity pagarTicketWPSActivity) {
        return pagarTicketWPSActivity.ultimaMensagem;
    }
    // endregion

    // region CardFormActivity overrides
    @Override
    public String[] getCardBrands() {
        // Card brands offered by the inherited card selector come from this array resource.
        return getResources().getStringArray(R.array.bandeiras_neps_cartao);
    }

    @Override
    public String getTicketId() {
        // Returns null before a ticket is loaded. configurarBanner and the fare-change check in
        // atualizarTela call it.
        if (ticket != null) return ticket.getTicketId();
        else return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pagar_ticket_estacionamento_wps;
    }

    @Override
    public boolean isHolderNameRequired() {
        return true;
    }

    @Override
    public boolean isSecurityCodeRequired() {
        // The CVV is required according to the ticket's isPermitePagamento, and required when
        // there is no ticket.
        if (this.ticket != null) {
            return this.ticket.isPermitePagamento();
        }

        return true;
    }
    // endregion
}

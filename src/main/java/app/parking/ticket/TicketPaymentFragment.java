/*
 * Looks up a parking ticket, either by a 12-character number typed or scanned into the input field
 * or by the plate stored in the parking framework. On success it opens the framework's ticket
 * payment activity; on failure it shows a dialog or retries. loadData wires the views and, when a
 * plate of at least 7 characters is stored, starts a plate lookup at once. startConsulta builds a
 * ParkingTicket, shows a cancellable progress dialog, logs analytics and runs a
 * TicketValidationRequest or a PlateTicketRequest with this fragment as listener; onSuccess and
 * onFailure then close that dialog and branch. The flag erro1003 and its message record that a
 * coupon discount could not be applied: onResume clears them, both callbacks set them, the next
 * lookup then drops the promotion, and the payment activity receives them.
 */
package app.parking.ticket;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.ralratro.frameworkestacionamento.ExtratoWPSActivity;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamentoWPSListener;
import br.com.ralratro.frameworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import api.request.MetricsRequest;
import api.request.BaseRequest;
import api.request.PlateTicketRequest;
import api.request.TicketValidationRequest;
import api.request.RequestListener;

import model.ParkingTicket;

import app.parking.payment.ParkingAnalytics;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingEvents;
import app.parking.payment.CardUtils;

import androidx.appcompat.content.res.AppCompatResources;

import res.StringRes;
import res.StyleRes;
import app.ids.IdRes;
import app.ids.DrawableRes;

import barcode.BarcodeResult;

/**
 * Acts as the RequestListener for both lookup request types. Its callbacks need startConsulta to
 * have created progressDialog first, since both call isShowing on it.
 */
public class TicketPaymentFragment extends BaseScanFragment implements RequestListener {
    /**
     * Latest lookup by ticket number. It is kept so the progress dialog's cancel listener can
     * cancel it, and a non-null value in either request field allows the metrics requests to be
     * sent.
     */
    private TicketValidationRequest ticketConsulta;
    /**
     * Latest lookup by plate. Its progress dialog cancels it, and like ticketConsulta it counts
     * toward the metrics check.
     */
    private PlateTicketRequest ticketConsulta2;
    /**
     * Set by a -1003 failure, or by a success where a coupon is applied but the returned promotion
     * id is 0. While it is true, startConsulta sends no promotion, and onSuccess passes it to the
     * payment screen.
     */
    private boolean erro1003 = false;
    /**
     * Server text of the last -1003 failure. After a success that sets erro1003 with id 0, this
     * may still be null.
     */
    private String mensagemErro1003;
    /**
     * Replaced by every lookup that reaches its request. Both callbacks dismiss it only if it is
     * still showing, so a dialog the user already cancelled is not touched again.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned in loadData. Every method that reads or writes the field needs loadData to have run
     * first.
     */
    private EditText ticketInput;

    /**
     * Cancel listener of the plate lookup's progress dialog. It stops the pending
     * PlateTicketRequest.
     */
    private void cancelCupomConsulta(DialogInterface dialog) {
        this.ticketConsulta2.cancel();
    }

    /**
     * Cancel listener of the ticket-number lookup's progress dialog. It stops the pending
     * TicketValidationRequest.
     */
    private void cancelTicketConsulta(DialogInterface dialog) {
        this.ticketConsulta.cancel();
    }

    /**
     * Click handler of the openScanner view. It hides the keyboard, logs a scan event and opens
     * the barcode scanner with request code 1423.
     */
    private void onHelpClick(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        EventBuilder event = ParkingEvents.scanItem(requireContext(), StringRes.eventCategoryTicket, StringRes.eventLabelScan);
        ParkingAnalytics.sendEvent(requireContext(), getString(StringRes.eventAction1), getString(StringRes.eventLabel1), event);
        openBarcodeScanner(1423);
    }

    /**
     * Forgets the stored plate and then runs a lookup by ticket number. That lookup stops at the
     * length check unless the field holds exactly 12 characters.
     */
    private void onClearClick(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        MBFrameworkEstacionamento.getInstance(requireContext()).setPlaca(null);
        consultarTicket();
    }

    /**
     * Positive button of the short-plate alert shown by loadData. It only closes the alert.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void clearTicketInput() {
        this.ticketInput.setText("");
    }

    /**
     * Only the length is checked, and any characters are allowed. The LengthFilter set in loadData
     * caps input at 12, so in practice only shorter input fails; for example "12345" has length 5,
     * so the field shows the error and the method returns false.
     */
    private boolean isValidTicket(String ticketNumber) {
        if (ticketNumber.length() != 12) {
            this.ticketInput.setError(getString(StringRes.mensagemTicket1));
            return false;
        }
        return true;
    }

    /**
     * Reports a failure to the framework listener with a null message.
     */
    private void notifyConsultaError(ParkingTicket ticket) {
        sendErroConsulta(ticket, null);
    }

    /**
     * Does nothing when no WPS listener is registered. Otherwise it passes the ticket number, the
     * message, the applied coupon's id (null when there is no coupon) and the plate as read at
     * call time.
     */
    private void sendErroConsulta(ParkingTicket ticket, String mensagem) {
        MBFrameworkEstacionamentoWPSListener wpsListener = MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener();
        if (wpsListener != null) {
            String idCupom = null;
            MBCupomEstacionamentoWPS cupom = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado();
            if (cupom != null) {
                idCupom = cupom.getIdCupom();
            }
            wpsListener.erroAoRealizarConsulta(ticket.getNumber(), mensagem, idCupom, MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca());
        }
    }

    private void consultarTicket() {
        startConsulta(false);
    }

    // Queries by the stored plate when true, otherwise by the typed ticket number.
    private void startConsulta(boolean isCupom) {
        String idPromocao;
        ParkingTicket ticket = new ParkingTicket();
        // Promotion to send: null once erro1003 is set or when no coupon is applied; otherwise the
        // coupon's promotion, which may itself be null. A retry after a discount failure therefore
        // queries without a promotion.
        PromocaoEstacionamentoWPS promocao = (this.erro1003 || MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() == null) ? null : MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getPromocaoDoCupomSeHouver();
        ticket.setPromotion(promocao);
        if (isCupom) {
            // The plate branch's progress message includes the plate, and cancelling the dialog
            // cancels ticketConsulta2.
            this.progressDialog = new ProgressDialog(requireContext(), StyleRes.ProgressDialog);
            this.progressDialog.setMessage(getString(StringRes.mensagemTicket6, MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca()));
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setOnCancelListener(dialog -> cancelCupomConsulta(dialog));
            this.progressDialog.show();
            // The ticket carries the plate and no number, so the analytics event below gets a null
            // number.
            ticket.setPlate(MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca());
            EventBuilder event = ParkingEvents.consultItemWithPaymentCpf(requireContext(), StringRes.eventCategoryTicket, null, promocao != null ? String.valueOf(promocao.getIdPromocao()) : null, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null, MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca());
            String str = getString(StringRes.eventAction1);
            String string = getString(StringRes.eventLabel7);
            String str2 = null;
            String str3 = null;
            String placa = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
            if (promocao != null) {
                idPromocao = promocao.getIdPromocao() + "";
            } else {
                idPromocao = null;
            }
            // Third and fourth arguments are null here because a plate lookup has no ticket
            // number.
            ParkingAnalytics.sendEventWithCoupon(requireContext(), str, string, str2, str3, placa, idPromocao, event);
            // The request is made with the framework's client code and reports back to this
            // fragment's onSuccess or onFailure.
            this.ticketConsulta2 = new PlateTicketRequest(requireContext(), this, ticket, MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
            this.ticketConsulta2.execute();
            // Returns so the ticket-number branch below never runs for a plate lookup.
            return;
        }
        // If the field is not exactly 12 characters, the method returns before any dialog or
        // request exists. progressDialog still holds whatever dialog an earlier lookup left there.
        if (!isValidTicket(this.ticketInput.getText().toString())) {
            return;
        }
        ticket.setNumber(this.ticketInput.getText().toString());
        this.progressDialog = new ProgressDialog(requireContext(), StyleRes.ProgressDialog);
        this.progressDialog.setMessage(getString(StringRes.mensagemTicket2));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(dialog -> cancelTicketConsulta(dialog));
        this.progressDialog.show();
        // The number is read from the field again, which still matches the value just stored on
        // the ticket.
        EventBuilder event2 = ParkingEvents.consultItemWithPaymentCpf(requireContext(), StringRes.eventCategoryTicket, this.ticketInput.getText().toString(), promocao != null ? String.valueOf(promocao.getIdPromocao()) : null, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null, MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca());
        String str4 = getString(StringRes.eventAction1);
        String string2 = getString(StringRes.eventLabel7);
        String str5 = null;
        String str6 = ticket.getNumber();
        String placa2 = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
        if (promocao != null) {
            idPromocao = promocao.getIdPromocao() + "";
        } else {
            idPromocao = null;
        }
        // Same analytics call as the plate branch, but with the ticket number as the fourth
        // argument.
        ParkingAnalytics.sendEventWithCoupon(requireContext(), str4, string2, str5, str6, placa2, idPromocao, event2);
        this.ticketConsulta = new TicketValidationRequest(requireContext(), this, ticket, MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
        this.ticketConsulta.execute();
    }

    /**
     * Positive button of the -404 dialog. It runs the plate lookup again.
     */
    private void onRetryCupom(DialogInterface dialog, int which) {
        startConsulta(true);
    }

    /**
     * Negative button of the -404 dialog. It cancels the dialog and starts no new lookup.
     */
    private static void onCancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public void onFailure(BaseRequest request) {
        ParkingTicket ticket;
        String idPromocao2;
        String idPromocao3;
        String idPromocao4;
        // Closes the progress dialog before any branch runs. A failed request that is not a
        // TicketValidationRequest gets no further handling.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (request instanceof TicketValidationRequest) {
            // Generic message and failure action. The branches below keep or replace them.
            String mensagem = getString(StringRes.mensagemTicketGenerico);
            String acao = getString(StringRes.eventActionFalhaConsulta);
            // The plate branch runs when the failed request is also a PlateTicketRequest; the
            // ticket then comes from that request.
            if (request instanceof PlateTicketRequest) {
                ticket = ((PlateTicketRequest) request).getTicket();
                // For error code -404 on a plate lookup, a dialog that cannot be dismissed shows
                // the ticket code and offers a retry or a cancel. The method then logs analytics,
                // sends metrics, notifies the listener and returns before the -1003 handling
                // below.
                if (request.getError().getErrorCode() == -404) {
                    String ticketCode = ticket.getCode();
                    androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
                    alert.setCancelable(false);
                    alert.setTitle(StringRes.mensagemTicketC2).setMessage(getString(StringRes.mensagemTicketC3, ticketCode)).setPositiveButton(StringRes.eventActionLabelClose, (dialog, which) -> onRetryCupom(dialog, which)).setNegativeButton(StringRes.mensagemTicketC4, (dialog, which) -> onCancelDialog(dialog, which)).show();
                    EventBuilder event = ParkingEvents.consultItem(requireContext(), StringRes.eventCategoryTicket, false, ticket.getNumber(), ticket.getPromotion() != null ? String.valueOf(ticket.getPromotion().getIdPromocao()) : null, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null, mensagem, MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca());
                    String str = getString(StringRes.eventAction1);
                    String str2 = acao;
                    String str3 = mensagem;
                    String str4 = ticket.getNumber() + "";
                    String placa = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
                    if (ticket.getPromotion() != null) {
                        idPromocao4 = ticket.getPromotion().getIdPromocao() + "";
                    } else {
                        idPromocao4 = null;
                    }
                    ParkingAnalytics.sendEventWithCoupon(requireContext(), str, str2, str3, str4, placa, idPromocao4, event);
                    // Metrics are sent only when the framework has a non-empty tracking id. The
                    // label becomes the server text when that text is non-empty, but the analytics
                    // event above already used the generic message.
                    if (MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty()) {
                        if (!request.getError().getMessageText().equalsIgnoreCase("")) {
                            mensagem = request.getError().getMessageText();
                        }
                        MetricsRequest metricas = new MetricsRequest(requireContext(), request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), ticket.getNumber());
                        metricas.setHasError(true);
                        metricas.setErrorLabel(mensagem);
                        metricas.execute();
                    }
                    // The listener gets the generic or server message chosen above.
                    sendErroConsulta(ticket, mensagem);
                    return;
                }
            } else {
                ticket = ((TicketValidationRequest) request).getTicket();
            }
            // For -1003, the flag and server text are stored and logged, then the same kind of
            // lookup runs again. With erro1003 now true, it runs without a promotion. For example,
            // with a coupon applied, a number lookup fails with -1003, the retry sends no
            // promotion, and if it succeeds the payment screen gets the flag and this message.
            if (request.getError().getErrorCode() == -1003) {
                this.erro1003 = true;
                this.mensagemErro1003 = request.getError().getMessageText();
                EventBuilder event2 = ParkingEvents.consultItem(requireContext(), StringRes.eventCategoryTicket, false, ticket.getNumber(), ticket.getPromotion() != null ? String.valueOf(ticket.getPromotion().getIdPromocao()) : null, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null, request.getError().getMessageText(), MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca());
                String str5 = getString(StringRes.eventAction1);
                String str6 = acao;
                String errorMessage = request.getError().getMessageText();
                String str7 = ticket.getNumber() + "";
                String placa2 = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
                if (ticket.getPromotion() != null) {
                    idPromocao3 = ticket.getPromotion().getIdPromocao() + "";
                } else {
                    idPromocao3 = null;
                }
                ParkingAnalytics.sendEventWithCoupon(requireContext(), str5, str6, errorMessage, str7, placa2, idPromocao3, event2);
                if (request instanceof PlateTicketRequest) {
                    startConsulta(true);
                } else {
                    startConsulta(false);
                }
                // Metrics label here is the generic message, not the server text.
                if ((this.ticketConsulta != null || this.ticketConsulta2 != null) && MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty()) {
                    MetricsRequest metricas2 = new MetricsRequest(requireContext(), request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), ticket.getNumber() + "");
                    metricas2.setHasError(true);
                    metricas2.setErrorLabel(mensagem);
                    metricas2.execute();
                }
                // The listener is told about the -1003 failure with its stored server text even
                // though a retry is already running.
                sendErroConsulta(ticket, this.mensagemErro1003);
                return;
            }
            // Uses the generic message when the server text is empty or the code is -500, and the
            // server text otherwise.
            String mensagem2 = (request.getError().getMessageText().isEmpty() || request.getError().getErrorCode() == -500) ? mensagem : request.getError().getMessageText();
            if (request.getError().getErrorCode() == -422) {
                acao = getString(StringRes.eventActionFalhaConsulta);
            }
            // For -400 with a coupon applied, mensagemTicketK replaces the message. For example,
            // code -400 with server text "X" shows mensagemTicketK if a coupon is applied and "X"
            // if not.
            if (request.getError().getErrorCode() == -400 && MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null) {
                mensagem2 = getString(StringRes.mensagemTicketK);
            }
            String mensagem3 = mensagem2;
            if ((this.ticketConsulta != null || this.ticketConsulta2 != null) && MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty()) {
                MetricsRequest metricas3 = new MetricsRequest(requireContext(), request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), ticket.getNumber());
                metricas3.setHasError(true);
                metricas3.setErrorLabel(mensagem3);
                metricas3.execute();
            }
            // The dialog and the analytics event use the chosen message, while sendEventWithCoupon
            // below gets the raw server text.
            showMessageDialog(mensagem3);
            EventBuilder event3 = ParkingEvents.consultItem(requireContext(), StringRes.eventCategoryTicket, false, ticket.getNumber(), ticket.getPromotion() != null ? String.valueOf(ticket.getPromotion().getIdPromocao()) : null, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null, mensagem3, MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca());
            String str8 = getString(StringRes.eventAction1);
            String str9 = acao;
            String errorMessage2 = request.getError().getMessageText();
            String str10 = ticket.getNumber() + "";
            String placa3 = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
            if (ticket.getPromotion() != null) {
                idPromocao2 = ticket.getPromotion().getIdPromocao() + "";
            } else {
                idPromocao2 = null;
            }
            ParkingAnalytics.sendEventWithCoupon(requireContext(), str8, str9, errorMessage2, str10, placa3, idPromocao2, event3);
            // The listener receives a null message in this general case.
            notifyConsultaError(ticket);
        }
    }

    @Override
    public void onSuccess(BaseRequest request) {
        String idPromocao3;
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // The result is cast to ParkingTicket. When the applied coupon and the returned ticket
        // both have a promotion, the coupon promotion's title is copied onto the returned one.
        ParkingTicket mensagem = (ParkingTicket) request.getResult();
        MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado();
        if (!(cupomEstacionamentoWPSAplicado == null || cupomEstacionamentoWPSAplicado.getPromocaoDoCupomSeHouver() == null || mensagem.getPromotion() == null)) {
            mensagem.getPromotion().setTitulo(cupomEstacionamentoWPSAplicado.getPromocaoDoCupomSeHouver().getTitulo());
        }
        // A coupon is applied but the returned promotion has id 0. This counts as a discount
        // failure, so erro1003 is set, and its message is whatever was last stored, possibly null.
        if (MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null && mensagem.getPromotion() != null && mensagem.getPromotion().getIdPromocao() == 0) {
            this.erro1003 = true;
        }
        EventBuilder event = ParkingEvents.consultItemWithPaymentCpf(requireContext(), StringRes.eventCategoryTicket, true, mensagem.getNumber(), mensagem.getPromotion() != null ? String.valueOf(mensagem.getPromotion().getIdPromocao()) : null, cupomEstacionamentoWPSAplicado != null ? cupomEstacionamentoWPSAplicado.getIdCupom() : null, MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca());
        String str = getString(StringRes.eventAction1);
        String str2 = getString(StringRes.eventLabelEventoScannerAcao);
        String str3 = mensagem.getNumber() + "";
        String placa = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
        if (mensagem.getPromotion() != null) {
            idPromocao3 = mensagem.getPromotion().getIdPromocao() + "";
        } else {
            idPromocao3 = null;
        }
        // Success analytics with a null third argument. The number and promotion id come from the
        // returned ticket.
        ParkingAnalytics.sendEventWithCoupon(requireContext(), str, str2, null, str3, placa, idPromocao3, event);
        // Sends metrics with no error flag, under the same tracking-id condition as the failure
        // paths.
        if ((this.ticketConsulta != null || this.ticketConsulta2 != null) && MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty()) {
            new MetricsRequest(requireContext(), request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), mensagem.getNumber()).execute();
        }
        // Opens the payment screen with the returned ticket. The discount-failure extras are added
        // only when erro1003 is set.
        Intent intent = new Intent(requireContext(), PagarTicketWPSActivity.class);
        intent.putExtra("ticket", mensagem);
        if (this.erro1003) {
            intent.putExtra("erroAoAplicarDesconto", this.erro1003);
            intent.putExtra("mensagemErroAoAplicarDesconto", this.mensagemErro1003);
        }
        startActivity(intent);
        // Empties the field after the payment screen is started.
        clearTicketInput();
    }

    /**
     * Clears the card stored for the client code and invalidates the options menu so it is
     * rebuilt. It then shows a confirmation and logs a remove event.
     */
    @Override
    public void onDeleteConfirmed() {
        CardUtils.clearWpsCard(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
        requireActivity().invalidateOptionsMenu();
        showMessageDialog(getString(StringRes.mensagemTicket10a));
        EventBuilder event = ParkingEvents.deleteItem(requireContext(), StringRes.eventCategoryTicket, StringRes.eventLabelRemove);
        ParkingAnalytics.sendEvent(requireContext(), getString(StringRes.eventAction1), getString(StringRes.eventLabelDebugClick), event);
    }

    /**
     * The powered-by image is hidden when the framework asks for it; otherwise it gets its
     * drawable.
     */
    @Override
    public void setupViews() {
        ImageView imageMBPoweredBy = (ImageView) requireView().findViewById(IdRes.imagePoweredBy);
        if (MBFrameworkEstacionamento.getInstance(requireContext()).deveEsconderPoweredBy()) {
            imageMBPoweredBy.setVisibility(8);
        } else {
            imageMBPoweredBy.setImageDrawable(AppCompatResources.getDrawable(requireContext(), DrawableRes.poweredBy));
        }
    }

    /**
     * A URL uses its "tkt" query parameter, and the field is left unchanged if that parameter is
     * absent. Any other text is used as it is. EditText filters also apply to setText, so a longer
     * value is cut to 12 characters. In every case a non-empty scan then runs a number lookup,
     * which checks the field's length.
     */
    @Override
    public void onBarcodeScanned(BarcodeResult beerBarcodeResult) {
        String ticketUrl;
        String data = beerBarcodeResult.valor;
        if (data != null && !data.isEmpty()) {
            if (URLUtil.isValidUrl(data)) {
                ticketUrl = Uri.parse(data).getQueryParameter("tkt");
                if (ticketUrl != null) {
                    this.ticketInput.setText(ticketUrl);
                }
            } else {
                this.ticketInput.setText(data);
            }
            consultarTicket();
        }
    }

    /**
     * Opens the statement activity with the given intent flags.
     */
    @Override
    public void irParaExtrato() {
        Intent initialIntent = new Intent(requireContext(), ExtratoWPSActivity.class);
        initialIntent.setFlags(603979776);
        startActivity(initialIntent);
    }

    @Override
    public void loadData() {
        this.ticketInput = (EditText) requireView().findViewById(IdRes.ticketInput);
        // Caps typed input at the 12 characters that isValidTicket requires.
        this.ticketInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        requireView().findViewById(IdRes.openScanner).setOnClickListener(view -> onHelpClick(view));
        ((Button) requireView().findViewById(IdRes.buttonClear)).setOnClickListener(view -> onClearClick(view));
        // With no stored plate, nothing is looked up. A plate shorter than 7 characters is cleared
        // and an alert is shown without any lookup. A longer plate starts a plate lookup at once;
        // for example "ABC12" has length 5 and is cleared, while "ABC1234" is queried.
        String placa = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
        if (placa != null && !placa.isEmpty()) {
            if (placa.length() < 7) {
                MBFrameworkEstacionamento.getInstance(requireContext()).setPlaca(null);
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
                alert.setCancelable(false);
                alert.setTitle(StringRes.mensagemTicket9).setMessage(getString(StringRes.mensagemTicket10)).setPositiveButton(StringRes.mensagemTicketB, (dialog, which) -> dismissDialog(dialog, which)).show();
                return;
            }
            startConsulta(true);
        }
    }

    /**
     * Returns the masked form of the card stored for the framework's client code.
     */
    @Override
    public String getFilterText() {
        return CardUtils.getWpsCardMasked(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
    }

    /**
     * Clears the discount-failure state on every resume, so a flag from an earlier lookup is not
     * forwarded to the payment screen. It then logs a screen view together with the plate.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.erro1003 = false;
        this.mensagemErro1003 = null;
        ParkingAnalytics.sendScreenTracked(requireContext(), getString(StringRes.eventAction1), getString(StringRes.eventLabelHomeImpressao), null, MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca());
    }
}

/*
 * Pays a parking ticket by card, using either a card typed into the form inherited from
 * CardFormActivity or a card stored through CardUtils for the current client code. onCreate reads
 * the Permanence under "ticketLinkc" and fills the view. pagar validates the input and, when a
 * Linkc listener is registered, first asks it to approve the payment on a background task.
 * startPayment then either sends the form or asks for the stored card's security code, and both
 * routes send a PaymentRequest. onSuccess opens the receipt screen after a payment, and onFailure
 * either shows an error or queries the ticket again.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import api.request.BaseRequest;
import api.request.MetricsRequest;
import api.request.ParkingPermanenceRequest;
import request.PaymentRequest;
import api.request.RequestListener;

import app.ids.ArrayResources;
import app.ids.ExtraResourceIds;
import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;
import model.Permanence;
import model.PermanencePayment;
import app.parking.payment.CardUtils;
import app.parking.payment.CurrencyFormat;
import app.parking.payment.DateUtils;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;
import app.parking.ticket.CardFormActivity;

import java.text.ParseException;

public class PagarTicketLinkcActivity extends CardFormActivity
        implements RequestListener, CodigoSegurancaDialog.ValidadeCartaoDialogListener {
    private LinearLayout containerLayout;
    private ImageView poweredByLogo;

    private Permanence ticket;

    /**
     * Filled by loadSavedCardData and treated as no stored card when any value is empty:
     * savedCardHolder holds the encrypted value sent as the card token, savedCardNumber the masked
     * number, savedSecurityHash the stored brand, and savedExpiry the stored holder name.
     */
    private String savedCardHolder, savedCardNumber, savedExpiry, savedSecurityHash;

    private PaymentRequest paymentRequest;
    private ParkingPermanenceRequest ticketQuery;
    /**
     * Runs the listener's validatePayment before payment; kept so onDestroy can cancel it.
     */
    private LinkcPaymentTask paymentTask;

    /**
     * Mostra o dialog de código de segurança para o cartão armazenado.
     */
    private void showSecurityCodeDialog() {
        CodigoSegurancaDialog dialog = new CodigoSegurancaDialog();
        dialog.setBandeira(savedSecurityHash);

        dialog.show(getSupportFragmentManager(), "CodigoSegurancaDialogFragment");
    }

    /**
     * Called from LinkcPaymentTask.onPostExecute when validation returns null.
     */
    public static void continuePayment(final PagarTicketLinkcActivity activity) {
        activity.startPayment();
    }

    /**
     * Set from a successful payment's result in onSuccess; saveCardData reads it, so it must be
     * assigned first.
     */
    private PermanencePayment receipt;


    @Override
    public String[] getCardBrands() {
        return getResources().getStringArray(ArrayResources.cardBrands);
    }

    @Override
    public int getLayoutId() {
        return LayoutResources.pagarTicketLayout;
    }


    @Override
    public String getTicketId() {
        return ticket != null ? ticket.getTicketNumber() : null;
    }

    @Override
    public boolean isSecurityCodeRequired() {
        return true;
    }

    @Override
    public boolean isHolderNameRequired() {
        return true;
    }

    private void refreshTicketView() {
        // The base form's labels are reused here: cardBrandLabel shows the ticket number,
        // cardNameLabel the formatted entry date (empty if it cannot be parsed), and holderLabel
        // the formatted total.
        cardBrandLabel.setText(ticket.getTicketNumber());

        try {
            cardNameLabel.setText(DateUtils.formatIsoDateTime(ticket.getEntryDate()));
        } catch (ParseException e) {
            cardNameLabel.setText("");
        }

        // The amount is a decimal string, and a non-numeric value makes parseDouble throw; a total
        // of 0 or less, such as "0.00", hides the expiry and container layouts.
        final double total = Double.parseDouble(ticket.getAmount());

        if (total <= 0) {
            expiryLayout.setVisibility(View.GONE);
            containerLayout.setVisibility(View.GONE);
        } else {
            expiryLayout.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.VISIBLE);
        }

        holderLabel.setText(CurrencyFormat.formatCurrency(total));

        loadSavedCardData();

        // Only when all four stored values are non-empty is the stored card offered: manual entry
        // is shown and extraField gets the masked number. This is the inverse of the test in
        // startPayment.
        if (!(savedCardHolder.equalsIgnoreCase("") || savedCardNumber.equalsIgnoreCase("") ||
                savedExpiry.isEmpty() || savedSecurityHash.isEmpty())) {

            showManualEntry();

            extraField.setText(savedCardNumber);
        }
    }

    /**
     * Manda para o servidor um novo request de consulta
     */
    private void requestTicketQuery() {
        // Called only from onFailure, when a failed payment leaves no message to show; the result
        // arrives in onSuccess, which refreshes the ticket and reports either no amount due or a
        // failed payment.
        EventBuilder event = ParkingEvents.consultItem(
                this,
                ResourceIds.eventCategoryPayment,
                ticket.getTicketNumber()
        );

        ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategoryPayment), getString(ResourceIds.analyticsActionQueryTicket), null, "" +ticket.getTicketNumber(), event);

        progressDialog = new ProgressDialog(this, ExtraResourceIds.dialogTheme);
        progressDialog.setMessage(getString(ResourceIds.messageQueryingTicket));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it while the query runs; the request
        // callbacks dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        ticketQuery = new ParkingPermanenceRequest(
                this,
                getApplication(),
                ticket.getTicketNumber()
        );

        ticketQuery.send();
    }

    /**
     * Inicia o pagamento passando o código de segurança
     */
    private void startPaymentWithSecurityCode(final String securityCode) {
        progressDialog = new ProgressDialog(this, ExtraResourceIds.dialogTheme);
        progressDialog.setMessage(getString(ResourceIds.messageProcessingPayment));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        cardScanLayout.setVisibility(View.GONE);

        paymentRequest = new PaymentRequest(this, getApplication());

        paymentRequest.setPermanenceId(ticket.getPermanenceId());
        // The stored-card route sends the encrypted stored value as the card token and the value
        // from getLinkCardHolder as the holder name, along with the code typed into the dialog; no
        // card number, expiry or brand is set on this route.
        paymentRequest.setCardToken(savedCardHolder);
        paymentRequest.setSecurityCode(securityCode);
        paymentRequest.setHolderName(savedExpiry);
        paymentRequest.setDocument(documentField.getText().toString());

        paymentRequest.setCodigoCliente(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
        paymentRequest.send();
    }

    private void startPaymentWithForm() {
        progressDialog = new ProgressDialog(this, ExtraResourceIds.dialogTheme);
        progressDialog.setMessage(getString(ResourceIds.messageProcessingPayment));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        cardScanLayout.setVisibility(View.GONE);

        final String expiryDate = expiryField.getText().toString();

        paymentRequest = new PaymentRequest(this, getApplication());

        paymentRequest.setPermanenceId(ticket.getPermanenceId());
        paymentRequest.setCardNumber(cardNumberField.getText().toString());
        paymentRequest.setHolderName(holderNameField.getText().toString().trim());
        paymentRequest.setExpiry(expiryDate);

        paymentRequest.setSecurityCode(securityCodeField.getText().toString());
        paymentRequest.setCardBrand(getSelectedCard());
        // The checkbox state is sent with the request and checked again in onSuccess before the
        // returned token is stored locally.
        paymentRequest.setSaveCard(saveCardCheckBox.isChecked());
        paymentRequest.setDocument(documentField.getText().toString());

        paymentRequest.setCodigoCliente(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

        paymentRequest.send();
    }


    /**
     * Inicia o pagamento do ticket.
     */
    private void startPayment() {
        EventBuilder event = ParkingEvents.start(
                this,
                ResourceIds.eventCategoryPayment,
                ticket.getTicketNumber()
        );

        ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategoryPayment), getString(ResourceIds.analyticsActionStartPayment), null, "" +ticket.getTicketNumber(), event);

        loadSavedCardData();

        // A single empty stored value is enough to fall back to the typed form; only a complete
        // stored card leads to the security-code dialog, whose confirmation arrives in
        // onCodigoSegurancaConfirmado.
        if (savedCardHolder.equalsIgnoreCase("") || savedCardNumber.equalsIgnoreCase("") ||
                savedExpiry.isEmpty() || savedSecurityHash.isEmpty()) {

            startPaymentWithForm();
        } else {
            showSecurityCodeDialog();
        }
    }


    private void loadSavedCardData() {

        // All four values are keyed by the client code from MBFrameworkEstacionamento, so each
        // client code keeps its own stored card.
        savedCardHolder = CardUtils.getLinkCardEncrypted(this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()));

        savedCardNumber = CardUtils.getLinkCardMasked(this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()));

        savedSecurityHash = CardUtils.getLinkCardBrand(this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()));

        savedExpiry = CardUtils.getLinkCardHolder(this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()));
    }

    private void saveCardData() {

        // Stores the receipt's token with the typed card number, the selected brand and the
        // trimmed holder name, keyed by client code; called only after a successful PaymentRequest
        // with the box checked and a non-empty token.
        CardUtils.saveLinkCard(this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()), receipt.getCardToken(),
                cardNumberField.getText().toString(), getSelectedCard(), holderNameField.getText().toString().trim());
    }

    /**
     * Inicia o pagamento do ticket realizando um request ao servidor.
     */
    @Override
    public void onCodigoSegurancaConfirmado(final CodigoSegurancaDialog dialog) {
        startPaymentWithSecurityCode(dialog.getCodigoSeguranca());
    }

    @Override
    public void setSelectedCard(String name) {
        if(name != null) {
            super.setSelectedCard(name);

            // "Mastercard" é selecionado como "Master"
            if(name.equals("Mastercard")) {
                // "Mastercard" is first set as given and then overwritten, so the selection ends
                // as "Master"; every other name, and null, is passed through unchanged.
                super.setSelectedCard("Master");
            }
        }else {
            super.setSelectedCard(null);
        }
    }

    /**
     * Escuta request's que falharam.
     */
    @Override
    public void onFailure(BaseRequest request) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (request instanceof ParkingPermanenceRequest ) {
            String error = getString(ResourceIds.messageServiceError);

            // The server message replaces the generic service error text unless that message is
            // empty.
            if (!request.getError().getMessageText().equalsIgnoreCase(""))
                error = request.getError().getMessageText() ;

            EventBuilder event = ParkingEvents.consultItemWithDetails(
                    this,
                    ResourceIds.eventCategoryPayment,
                    false,
                    ticket.getTicketNumber(),
                    error
            );

            ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategoryPayment), getString(ResourceIds.analyticsActionQueryTicketError), error, "" +ticket.getTicketNumber(), event);

            // The listener receives the raw server message, which may be empty even when analytics
            // and metrics use the generic text.
            if (MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getLinkcListener() != null)
                MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getLinkcListener()
                    .erroAoRealizarConsultaLinkc(ticket.getTicketNumber(), request.getError().getMessageText());

            // Metrics are sent only when a non-empty tracking id is configured.
            if (MBFrameworkEstacionamento.getInstance(this).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(this).getTrackingId().isEmpty()) {
                String errorTmp = error;

                if (!request.getError().getMessageText().equalsIgnoreCase(""))
                    errorTmp = request.getError().getMessageText();

                MetricsRequest metricRequest = new MetricsRequest(this, request,"consulta_ticket",
                        MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente(), "" + ticket.getTicketNumber());
                metricRequest.setHasError(true);
                metricRequest.setErrorLabel(errorTmp);
                metricRequest.setResponse(request.getResponse());
                metricRequest.send();
            }

        } else {
            String error = "";

            int errorCode = request.getError().getErrorCode();

            // Payment failures set the dialog message by code: -422 and -502 use the server
            // message, -400 and -401 use the generic service error, and any other code leaves
            // error empty. For example, code -500 reports messagePaymentFailed through
            // sendPaymentTicket but shows no dialog; instead the ticket is queried again. A -422
            // with an empty server message takes the same path.
            if ( errorCode == -422 || errorCode == -502) {
                error = request.getError().getMessageText();

                EventBuilder event = ParkingEvents.finishWithMessage(
                        this,
                        ResourceIds.eventCategoryPayment,
                        false,
                        ticket.getTicketNumber(),
                        error
                );

                ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategoryPayment), getString(ResourceIds.analyticsActionPaymentRejected), request.getError().getMessageText(), "" +ticket.getTicketNumber(), event);

                sendPaymentTicket(request,true, error, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

            } else if ( errorCode == -401 || errorCode == -400) {
                error = getString(ResourceIds.messageServiceError);

                EventBuilder event = ParkingEvents.finish(
                        this,
                        ResourceIds.eventCategoryPayment,
                        false,
                        ticket.getTicketNumber()
                );

                ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategoryPayment), getString(ResourceIds.analyticsActionPaymentError), null, "" +ticket.getTicketNumber(), event);

                sendPaymentTicket(request,true, error, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
            } else {
                EventBuilder event = ParkingEvents.finish(
                        this,
                        ResourceIds.eventCategoryPayment,
                        false,
                        ticket.getTicketNumber()
                );

                ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategoryPayment), getString(ResourceIds.analyticsActionPaymentError), null, "" +ticket.getTicketNumber(), event);

                sendPaymentTicket(request,true, getString(ResourceIds.messagePaymentFailed), MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
            }

            // An empty error means there is nothing to show, so the ticket is queried again and
            // onSuccess reports the outcome.
            if ( error.isEmpty() ) {
                requestTicketQuery();
            } else {
                showErrorDialog(PagarTicketLinkcActivity.this, error);
            }
        }
    }

    /**
     * Função executada em caso de sucesso das requisições
     */
    @Override
    public void onSuccess(BaseRequest request) {

        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (request instanceof ParkingPermanenceRequest ) {
            // The current ticket number is copied onto the query result before it replaces ticket,
            // so later calls keep using the same number.
            Permanence permanence = (Permanence) request.getResult();

            permanence.setTicketNumber(ticket.getTicketNumber());

            ticket = permanence;

            refreshTicketView();

            final double total = Double.parseDouble(ticket.getAmount());

            // Reached only after a failed payment: a total of 0 or less is reported as nothing
            // due, and any positive total is reported as a failed payment.
            if ( total <= 0 ) {
                showErrorDialog(PagarTicketLinkcActivity.this,  getString(ResourceIds.messageNoAmountDue));

                EventBuilder event = ParkingEvents.consultItem(
                        this,
                        ResourceIds.eventCategoryPayment,
                        true,
                        ticket.getTicketNumber()
                );

                ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategoryPayment), getString(ResourceIds.analyticsActionNoAmountDue), null, "" +ticket.getTicketNumber(), event);

            } else {
                showErrorDialog(PagarTicketLinkcActivity.this, getString(ResourceIds.messagePaymentFailed));
            }

            new MetricsRequest(this, request,"consulta_ticket", MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente(), ticket.getTicketNumber())
                    .send();
        } else {
            // Any request other than ParkingPermanenceRequest is handled as a payment, and its
            // result is cast to PermanencePayment.
            receipt = (PermanencePayment) request.getResult();
            receipt.setDocument(documentField.getText().toString());

            if (request instanceof PaymentRequest && saveCardCheckBox.isChecked() && !receipt.getCardToken().equalsIgnoreCase("")) {
                saveCardData();

                EventBuilder event = ParkingEvents.saveItem(
                        this,
                        ResourceIds.eventCategoryPayment,
                        ResourceIds.eventLabelCard,
                        true
                );

                ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategoryPayment), getString(ResourceIds.analyticsActionSaveCard), null, "" +ticket.getTicketNumber(), event);
                if (MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getLinkcListener() != null) {
                    MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getLinkcListener()
                        .onCardSaved(getSelectedCard(),
                            CardUtils.lastFourDigits(cardNumberField.getText().toString()));
                }
            }

            if (MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getLinkcListener() != null) {
                // The amount string is converted to hundredths and rounded: "12.50" gives 12.5f,
                // times 100 is 1250.0, rounded to 1250; rounding also absorbs float error that
                // leaves a product just below a whole number.
                MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getLinkcListener().onPaymentCompleted(
                        receipt.getTransactionId(), receipt.getAuthorizationCode(), receipt.getPaymentDate(),
                        receipt.getCardBrand(), Math.round(Float.parseFloat(receipt.getAmount()) * 100), receipt.getCardNumber(), ticket.getPermanenceId()
                );
            }

            EventBuilder event = ParkingEvents.finish(
                    this,
                    ResourceIds.eventCategoryPayment,
                    true,
                    ticket.getTicketNumber()
            );

            ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategoryPayment), getString(ResourceIds.analyticsActionPaymentSuccess), null, "" +ticket.getTicketNumber(), event);

            sendPaymentTicket(request,false, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

            // The receipt screen receives the payment result and a true "pagamento_linkc" flag,
            // and finish removes this form from the back stack.
            Intent intent = new Intent( getApplicationContext(), ReciboLinkcActivity.class);

            intent.putExtra("recibo_linkc", receipt);

            intent.putExtra("pagamento_linkc", true);

            startActivity(intent);

            finish();
        }
    }

    @Override
    public void onDeleteConfirmed() {
        // After the stored card is cleared, the screen switches back to scan entry.
        CardUtils.clearLinkCard(this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()));

        showScanEntry();

        EventBuilder event = ParkingEvents.deleteItem(
                this,
                ResourceIds.eventCategoryPayment,
                ResourceIds.eventLabelCard
        );

        ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategoryPayment), getString(ResourceIds.analyticsActionDeleteCard), null, "" +ticket.getTicketNumber(), event);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // Recupera bundle da activity
            final Bundle bundle = getIntent().getExtras();

            // The extras bundle must be present; a missing "ticketLinkc" value ends onCreate
            // early, leaving the views unbound and the ticket view unfilled.
            ticket = (Permanence) bundle.getParcelable("ticketLinkc");

            if (ticket == null) {
                return;
            }

            containerLayout = (LinearLayout) findViewById(IdRes.containerLayoutId);

            poweredByLogo = (ImageView) findViewById(IdRes.poweredByLogoId);

            if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy())
                poweredByLogo.setVisibility(View.GONE);

            setupCardSelector();

            refreshTicketView();
        }
    }

    /**
     * Cancela as requisições pendentes ao destruir a activity.
     */
    @Override
    public void onDestroy() {
        if (paymentRequest != null) {
            paymentRequest.cancel();
            paymentRequest = null;
        }

        if (ticketQuery != null) {
            ticketQuery.cancel();
            ticketQuery = null;
        }

        if (paymentTask != null) {
            // cancel(false) does not interrupt a running validatePayment, but a cancelled
            // AsyncTask does not deliver onPostExecute, so no payment starts after destruction.
            paymentTask.cancel(false);
            paymentTask = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    public void pagar(final View view) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        loadSavedCardData();

        cardScanLayout.setVisibility(View.GONE);

        // Reset before validation; on the error branch its value after validation is shown in
        // scanLabel.
        errorMessage = "";

        // Sem cartão armazenado o formulário é validado; o documento é sempre validado
        if (savedCardHolder.equalsIgnoreCase("") && savedCardNumber.equalsIgnoreCase("") && validateForm()
                || validateDocument(documentField)) {
            // Because && binds tighter than ||, this branch runs when both stored values are empty
            // and validateForm() returns true, or whenever validateDocument returns true; it
            // reveals cardScanLayout and scrolls to the top.
            cardScanLayout.setVisibility(View.VISIBLE);

            scanLabel.setText(errorMessage);

            findViewById(IdRes.scrollViewId).scrollTo(0, 0);

            showErrorDialog(PagarTicketLinkcActivity.this, getString(ResourceIds.messageInvalidFields));
        } else {
            // With a Linkc listener registered, payment waits for its validatePayment answer on a
            // background task; without one, payment starts at once.
            if (MBFrameworkEstacionamento.getInstance(this).getLinkcListener() != null) {
                LinkcPaymentTask task = new LinkcPaymentTask();
                paymentTask = task;

                progressDialog = new ProgressDialog(this, ExtraResourceIds.dialogTheme);
                progressDialog.setMessage(getString(ResourceIds.messageLoading));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The ticket number is the only parameter and becomes params[0] in doInBackground.
                task.execute(ticket.getTicketNumber());
            } else {
                startPayment();
            }
        }
    }

    /**
     * Consulta o listener antes de iniciar o pagamento; uma mensagem não vazia
     * é exibida como erro e um resultado nulo continua o pagamento.
     */
    public class LinkcPaymentTask extends AsyncTask<String, Void, String> {

        /**
         * Private constructor, so tasks are created only inside this activity, as pagar does.
         */
        private LinkcPaymentTask() {
        }

        @Override
        public String doInBackground(String... params) {
            String ticketId = params[0];

            // validatePayment is called on the AsyncTask background thread.
            if (MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getLinkcListener() != null) {
                return MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getLinkcListener()
                        .validatePayment(ticketId);
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Dismisses the dialog that pagar showed before acting on the answer.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (result == null) {
                        continuePayment(PagarTicketLinkcActivity.this);
                    } else {
                        // An empty string ends the flow with no payment and no message; only a
                        // non-empty string is shown.
                        if (!result.isEmpty())
                            showErrorDialog(PagarTicketLinkcActivity.this, result);
                    }
                }
            });
        }
    }
}

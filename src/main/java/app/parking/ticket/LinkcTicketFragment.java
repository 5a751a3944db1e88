/*
 * Lets a user look up a parking ticket by typing or scanning its code, query it with a
 * ParkingPermanenceRequest, and on success open PagarTicketLinkcActivity with the returned
 * Permanence. The scanner result and the search button both end in consultTicket, which reads the
 * code from ticketInput, checks its length, shows a cancelable progress dialog, logs analytics and
 * sends the request with this fragment as listener. onSuccess and onFailure dismiss that dialog
 * and log analytics and metrics. They then either start the payment screen or show an error
 * dialog. The fields ticketQuery and progressDialog are shared by consultTicket, the cancel
 * listener, both callbacks and onDestroy.
 */
package app.parking.ticket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.ralratro.frameworkestacionamento.ExtratoLinkcActivity;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.PagarTicketLinkcActivity;

import barcode.BarcodeResult;

import api.request.BaseRequest;
import api.request.MetricsRequest;
import api.request.ParkingPermanenceRequest;
import api.request.RequestListener;

import app.ids.DrawableRes;
import app.ids.ExtraResourceIds;
import app.ids.IdRes;
import app.ids.ResourceIds;

import app.parking.payment.CardUtils;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;

import model.Permanence;

/**
 * Overrides the BaseScanFragment hooks for layout, scanning, statement navigation and stored-card
 * removal, and receives request outcomes through RequestListener.
 */
public class LinkcTicketFragment extends BaseScanFragment implements RequestListener {

    private EditText ticketInput;
    private ProgressDialog progressDialog;
    /**
     * Holds the most recent lookup so the dialog's cancel listener and onDestroy can cancel it. It
     * is not cleared after a result, so the metrics checks in the callbacks see it as non-null
     * once any query was sent.
     */
    private ParkingPermanenceRequest ticketQuery;

    @Override
    public void loadData() {
        ticketInput = requireView().findViewById(IdRes.ticketInput);
        // Caps typed input at 13 characters. With the minimum of 8 in isValidTicket, a typed code
        // must be 8 to 13 characters, the same length range the scan check accepts, though typed
        // input is not checked for digits.
        ticketInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });

        // The view with id openScanner starts the scan flow through onHelpClick, and the view with
        // id buttonClear runs the search rather than clearing anything.
        requireView().findViewById(IdRes.openScanner).setOnClickListener(this::onHelpClick);
        Button searchButton = requireView().findViewById(IdRes.buttonClear);
        searchButton.setOnClickListener(this::onSearchClick);
    }

    @Override
    public String getFilterText() {
        // The filter text is the stored card masked by CardUtils for the current client code.
        return CardUtils.getLinkCardMasked(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
    }

    @Override
    public void setupViews() {
        ImageView poweredByFooter = requireView().findViewById(IdRes.imagePoweredBy);
        // When the framework asks to hide the footer it is set to GONE, so it takes no layout
        // space. Otherwise it shows the drawable for this integration.
        if (MBFrameworkEstacionamento.getInstance(requireContext()).deveEsconderPoweredBy()) {
            poweredByFooter.setVisibility(View.GONE);
        } else {
            poweredByFooter.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), DrawableRes.poweredByLinkc));
        }
    }

    @Override
    public void irParaExtrato() {
        Intent intent = new Intent(requireContext(), ExtratoLinkcActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing statement activity on the back stack and
        // pops whatever sits above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void onHelpClick(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the clicked view's window token before the scanner opens.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        EventBuilder event = ParkingEvents.scanItem(requireContext(), ResourceIds.eventCategoryTicket, ResourceIds.labelScanBarcode);
        ParkingAnalytics.sendEvent(
                requireContext(),
                getString(ResourceIds.analyticsScreenCategory),
                getString(ResourceIds.actionScanBarcode),
                event
        );

        // request code of the barcode scanner for this integration
        openBarcodeScanner(161);
    }

    private void onSearchClick(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        consultTicket();
    }

    /**
     * Takes the code from the field rather than a parameter, so the scan path must call setText
     * before calling this method.
     */
    private void consultTicket() {
        String ticket = ticketInput.getText().toString();
        if (isValidTicket(ticket)) {
            progressDialog = new ProgressDialog(requireContext(), ExtraResourceIds.progressDialogTheme);
            progressDialog.setMessage(getString(ResourceIds.msgLoading));
            progressDialog.setIndeterminate(true);
            // Cancelling the dialog, for example with back, runs the listener below, which also
            // cancels the pending request.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(dialog -> {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (ticketQuery != null) ticketQuery.cancel();
            });
            progressDialog.show();

            EventBuilder event = ParkingEvents.consultItem(
                    requireContext(),
                    ResourceIds.eventCategoryTicket,
                    ticketInput.getText().toString()
            );
            ParkingAnalytics.sendEventWithExtras(
                    requireContext(),
                    getString(ResourceIds.analyticsScreenCategory),
                    getString(ResourceIds.actionConsultTicket),
                    null,
                    ticketInput.getText().toString(),
                    event
            );

            // The request receives the Application instead of the Activity, together with this
            // fragment as the listener for onSuccess or onFailure.
            ticketQuery = new ParkingPermanenceRequest(this, requireActivity().getApplication(), ticketInput.getText().toString());
            ticketQuery.send();
        }
    }

    @Override
    public void onBarcodeScanned(BarcodeResult result) {
        String text = result.valor;
        if (text != null && !text.isEmpty()) {
            // Worked cases: "12345678" (8 digits) is accepted, "1234567" and "12345678901234" (14
            // digits) are rejected, and so is any non-digit character. A null or empty scan result
            // is ignored without a message.
            if (text.length() >= 8 && text.length() <= 13 && text.matches("\\d+")) {
                ticketInput.setText(text);
                // consultTicket checks the length again, and that check always passes for a code
                // accepted here.
                consultTicket();
            } else {
                showMessageDialog(getString(ResourceIds.errorInvalidBarcode));
            }
        }
    }


    private void clearInput() {
        ticketInput.setText("");
    }

    private boolean isValidTicket(String ticket) {
        // Only a minimum length is enforced. An empty field shows the too-short dialog and no
        // request is sent.
        if (ticket.length() < 8) {
            showMessageDialog(getString(ResourceIds.errorTicketTooShort));
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(BaseRequest request) {
        // Relies on consultTicket having created progressDialog before the request was sent.
        if (progressDialog.isShowing()) progressDialog.dismiss();

        // The result of a ParkingPermanenceRequest is cast to Permanence and read for its ticket
        // code.
        Permanence ticket = (Permanence) request.getResult();

        EventBuilder event = ParkingEvents.consultItem(
                requireContext(),
                ResourceIds.eventCategoryTicket,
                true,
                ticket.getTicketCode()
        );
        ParkingAnalytics.sendEventWithExtras(
                requireContext(),
                getString(ResourceIds.analyticsScreenCategory),
                getString(ResourceIds.actionConsultTicketSucceeded),
                null,
                String.valueOf(ticket.getTicketCode()),
                event
        );

        // Success metrics are sent only when a query was made and the framework has a non-empty
        // tracking id.
        if (ticketQuery != null && MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty()) {
            MetricsRequest metricsRequest = new MetricsRequest(
                    requireContext(),
                    request,
                    "consulta_ticket",
                    MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(),
                    ticket.getTicketCode()
            );
            metricsRequest.send();
        }

        Intent i = new Intent(requireContext(), PagarTicketLinkcActivity.class);
        // putExtra accepts only Serializable or Parcelable objects, so Permanence travels to the
        // payment screen under the key "ticketLinkc".
        i.putExtra("ticketLinkc", ticket);
        startActivity(i);
        // Clears the field after the payment screen starts, so coming back shows an empty input.
        clearInput();
    }

    @Override
    public void onFailure(BaseRequest request) {
        if (progressDialog.isShowing()) progressDialog.dismiss();

        // Failures from other request types only dismiss the dialog.
        if (request instanceof ParkingPermanenceRequest) {
            String errString = getString(ResourceIds.errorConsultTicket);
            String label = getString(ResourceIds.actionConsultTicketFailed);
            String codTicket = ticketInput.getText().toString();

            // Picks the user message. An empty server message keeps the generic text, -404 gives
            // the not-found text, -401 gives the generic text, and any other code shows the server
            // message itself. For example, code -500 with message "X" displays "X".
            if (!request.getError().getMessageText().equalsIgnoreCase("")) {
                if (request.getError().getErrorCode() == -404) {
                    errString = getString(ResourceIds.errorTicketNotFound);
                } else if (request.getError().getErrorCode() == -401) {
                    errString = getString(ResourceIds.errorConsultTicket);
                } else {
                    errString = request.getError().getMessageText();
                }
            }

            EventBuilder event = ParkingEvents.consultItemWithDetails(
                    requireContext(),
                    ResourceIds.eventCategoryTicket,
                    false,
                    codTicket,
                    errString
            );
            // Analytics receives the raw server message, while the event above carries the chosen
            // display text.
            ParkingAnalytics.sendEventWithExtras(
                    requireContext(),
                    getString(ResourceIds.analyticsScreenCategory),
                    label,
                    request.getError().getMessageText(),
                    "" + codTicket,
                    event
            );

            // The host app's optional listener gets the typed code and the raw server message.
            if (MBFrameworkEstacionamento.getInstance(requireContext()).getLinkcListener() != null) {
                MBFrameworkEstacionamento.getInstance(requireContext()).getLinkcListener().erroAoRealizarConsultaLinkc(codTicket, request.getError().getMessageText());
            }

            // Unlike on success, failure metrics do not check for a tracking id. They are flagged
            // as errors and labelled with the displayed text.
            if (ticketQuery != null) {
                MetricsRequest metricsRequest = new MetricsRequest(
                        requireContext(),
                        request,
                        "consulta_ticket",
                        MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(),
                        "" + codTicket
                );
                metricsRequest.setHasError(true);
                metricsRequest.setErrorLabel(errString);
                metricsRequest.send();
            }
            showMessageDialog(errString);
        }
    }

    @Override
    public void onDeleteConfirmed() {
        // Removes the stored card for the current client, then invalidates the options menu so the
        // activity rebuilds it without the removed card.
        CardUtils.clearLinkCard(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
        requireActivity().invalidateOptionsMenu();
        showMessageDialog(getString(ResourceIds.msgTicketRemoved));

        EventBuilder event = ParkingEvents.deleteItem(
                requireContext(),
                ResourceIds.eventCategoryTicket,
                ResourceIds.labelRemoveTicket
        );
        ParkingAnalytics.sendEvent(
                requireContext(),
                getString(ResourceIds.analyticsScreenCategory),
                getString(ResourceIds.actionRemoveTicket),
                event
        );
    }

    @Override
    public void onDestroy() {
        // Cancels any pending lookup and drops the reference, and dismisses a dialog that is still
        // showing so it does not outlive the fragment.
        if (ticketQuery != null) {
            ticketQuery.cancel();
            ticketQuery = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view on every resume, including each return from the payment or
        // statement screens.
        ParkingAnalytics.sendScreenTracked(
                requireContext(),
                getString(ResourceIds.analyticsScreenCategory),
                getString(ResourceIds.screenTicketQuery),
                null,
                null
        );
    }
}

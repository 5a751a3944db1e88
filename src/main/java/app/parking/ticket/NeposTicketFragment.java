/*
 * Lets a user look up a parking ticket by typing or scanning its code, query it with a
 * StayRequest, and on success open PagarTicketNeposActivity with the returned Stay. The scanner
 * result and the search button both end in consultTicket, which reads the code from ticketInput,
 * rejects only an empty code, shows a cancelable progress dialog, logs analytics and sends the
 * request. onSuccess and onFailure dismiss the dialog, log analytics and metrics, and then
 * navigate or show an error. Stored-card lookup and removal are keyed by client code and by the
 * parking id of the configured garage, and ticketQuery and progressDialog are shared across the
 * callbacks and onDestroy.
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

import br.com.ralratro.frameworkestacionamento.ExtratoNeposActivity;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.PagarTicketNeposActivity;

import barcode.BarcodeResult;

import api.request.BaseRequest;
import api.request.MetricsRequest;
import api.request.RequestListener;
import api.request.StayRequest;

import app.ids.DrawableRes;
import app.ids.ExtraResourceIds;
import app.ids.IdRes;
import app.ids.ResourceIds;

import app.parking.payment.CardUtils;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;

import model.Stay;

/**
 * Overrides the BaseScanFragment hooks and receives the StayRequest outcome through
 * RequestListener.
 */
public class NeposTicketFragment extends BaseScanFragment implements RequestListener {

    private EditText ticketInput;
    private ProgressDialog progressDialog;
    /**
     * Keeps the latest lookup for cancellation and for the non-null checks that guard metrics. It
     * is never reset after a result.
     */
    private StayRequest ticketQuery;

    @Override
    public void loadData() {
        ticketInput = requireView().findViewById(IdRes.ticketInput);
        // Caps typed input at 20 characters, the same maximum the scan check accepts. A padded
        // 12-digit scan becomes 13 characters and still fits.
        ticketInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        requireView().findViewById(IdRes.openScanner).setOnClickListener(this::onHelpClick);
        Button searchButton = requireView().findViewById(IdRes.buttonClear);
        searchButton.setOnClickListener(this::onSearchClick);
    }

    @Override
    public String getFilterText() {
        // The masked card depends on both the client code and the parking id, so getMBGaragemNepos
        // must return a configured garage whenever this runs.
        return CardUtils.getNeposCardMasked(
                requireContext(),
                MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(),
                MBFrameworkEstacionamento.getInstance(requireContext()).getMBGaragemNepos().getIdEstacionamento());
    }

    @Override
    public void irParaExtrato() {
        Intent intent = new Intent(requireContext(), ExtratoNeposActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing statement activity to the front and pops
        // the activities above it instead of creating another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void setupViews() {
        ImageView poweredByFooter = requireView().findViewById(IdRes.imagePoweredBy);
        // A hidden footer is set to GONE and takes no space. Otherwise it gets this integration's
        // drawable.
        if (MBFrameworkEstacionamento.getInstance(requireContext()).deveEsconderPoweredBy()) {
            poweredByFooter.setVisibility(View.GONE);
        } else {
            poweredByFooter.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), DrawableRes.poweredByNepos));
        }
    }

    private void onHelpClick(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the scanner opens, using the clicked view's window token.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        EventBuilder event = ParkingEvents.scanItem(requireContext(), ResourceIds.eventCategoryTicket, ResourceIds.labelScanBarcode);
        ParkingAnalytics.sendEvent(
                requireContext(),
                getString(ResourceIds.analyticsScreenCategory),
                getString(ResourceIds.actionScanBarcode),
                event
        );

        // request code of the barcode scanner for this integration
        openBarcodeScanner(416);
    }

    private void onSearchClick(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        consultTicket();
    }

    /**
     * Reads the code from the field, so the scan path sets the field first. The field may hold a
     * padded value that differs from the raw scan.
     */
    private void consultTicket() {
        String ticket = ticketInput.getText().toString();
        if (isValidTicket(ticket)) {
            progressDialog = new ProgressDialog(requireContext(), ExtraResourceIds.progressDialogTheme);
            progressDialog.setMessage(getString(ResourceIds.msgLoading));
            progressDialog.setIndeterminate(true);
            // A cancel, for example with back, dismisses the dialog and cancels the in-flight
            // request through the listener below.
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

            // StayRequest takes the context first and the listener second, and it is built from
            // the same field text that was validated above.
            ticketQuery = new StayRequest(requireContext(), this, ticketInput.getText().toString());
            ticketQuery.send();
        }
    }

    @Override
    public void onBarcodeScanned(BarcodeResult result) {
        String text = result.valor;
        if (text != null && !text.isEmpty()) {
            // Worked cases: "7" is accepted, "12A" is rejected with the invalid-barcode dialog,
            // and 21 digits are rejected. A null or empty scan does nothing.
            if (text.matches("\\d+") && text.length() >= 1 && text.length() <= 20) {
                String currentInput = text;
                // 12-digit codes of format 512 get a leading zero
                if (result.format == 512 && text.length() == 12) {
                    currentInput = "0" + currentInput;
                }
                ticketInput.setText(currentInput);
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
        // Only an empty code fails. The message resource is formatted with the minimum of 1 digit.
        if (ticket.length() < 1) {
            showMessageDialog(getString(ResourceIds.errorTicketMinDigits, 1));
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(BaseRequest request) {
        // Assumes progressDialog was created by consultTicket before the request was sent.
        if (progressDialog.isShowing()) progressDialog.dismiss();

        // The StayRequest result is cast to Stay, whose ticket code feeds analytics, metrics and
        // the payment screen.
        Stay ticket = (Stay) request.getResult();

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

        // Success metrics need both a sent query and a non-empty framework tracking id.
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

        Intent i = new Intent(requireContext(), PagarTicketNeposActivity.class);
        // Stay must be Serializable or Parcelable to pass through putExtra. The payment screen
        // reads it under "ticketNepos".
        i.putExtra("ticketNepos", ticket);
        startActivity(i);
        // Empties the field once the payment screen is launched, so a return to this screen shows
        // an empty input.
        clearInput();
    }

    @Override
    public void onFailure(BaseRequest request) {
        if (progressDialog.isShowing()) progressDialog.dismiss();

        // Results of other request types are ignored after the dialog is dismissed.
        if (request instanceof StayRequest) {
            String errString = getString(ResourceIds.errorConsultTicket);
            String codTicket = ticketInput.getText().toString();

            // An empty server message keeps the generic text and -404 maps to the not-found text.
            // Every other code, including -401, shows the server message directly. For example,
            // code -401 with message "Y" displays "Y".
            if (!request.getError().getMessageText().equalsIgnoreCase("")) {
                if (request.getError().getErrorCode() == -404) {
                    errString = getString(ResourceIds.errorTicketNotFound);
                } else {
                    errString = request.getError().getMessageText();
                }
            }

            // The host app's listener, when set, is told before analytics are sent, with the typed
            // code and the raw server message.
            if (MBFrameworkEstacionamento.getInstance(requireContext()).getNeposListener() != null) {
                MBFrameworkEstacionamento.getInstance(requireContext()).getNeposListener().erroAoRealizarConsultaNepos(codTicket, request.getError().getMessageText());
            }

            EventBuilder event = ParkingEvents.consultItemWithDetails(
                    requireContext(),
                    ResourceIds.eventCategoryTicket,
                    false,
                    codTicket,
                    errString
            );
            // The failure event carries the chosen display text, while the extras carry the raw
            // server message and the code as a string.
            ParkingAnalytics.sendEventWithExtras(
                    requireContext(),
                    getString(ResourceIds.analyticsScreenCategory),
                    getString(ResourceIds.actionConsultTicketFailed),
                    request.getError().getMessageText(),
                    "" + codTicket,
                    event
            );

            // Failure metrics skip the tracking-id check used on success. They are marked as
            // errors and labelled with the displayed text.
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
        // Removes the card stored for this client and parking id, and requires the same garage
        // configuration as getFilterText.
        CardUtils.clearNeposCard(
                requireContext(),
                MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(),
                MBFrameworkEstacionamento.getInstance(requireContext()).getMBGaragemNepos().getIdEstacionamento()
        );
        // Invalidating the options menu makes the activity rebuild it now that the stored card is
        // gone.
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
        // Cancels the pending lookup and clears the reference, then dismisses a still-visible
        // dialog before the fragment is destroyed.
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
        // Runs on every resume, so returning from the payment or statement screens logs another
        // screen view.
        ParkingAnalytics.sendScreenTracked(
                requireContext(),
                getString(ResourceIds.analyticsScreenCategory),
                getString(ResourceIds.screenTicketQuery),
                null,
                null
        );
    }
}

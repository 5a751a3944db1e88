/*
 * Shows a parking promotion's details and checks a parking ticket against it. The user either
 * queries the ticket right away or, for coupon promotions, scans barcodes that pile up as notes on
 * the ticket. Each scan re-sends the whole ticket through a TicketValidationRequest, whose
 * onSuccess or onFailure callback leads to one of three outcomes: an options dialog, a message
 * dialog, or handing the ticket to the host activity via PromocaoListener.saveTicket. The ticket,
 * dialogTitle, dialogMessage, optionsDialog and queryTask fields carry state between these
 * callbacks and the dialog buttons. onAttach must receive a host that implements PromocaoListener,
 * and onCreate must read the arguments before onCreateView fills the screen.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import api.request.BaseRequest;
import api.request.MetricsRequest;
import api.request.RequestListener;
import api.request.TicketValidationRequest;

import app.ids.ExtraResourceIds;
import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;
import app.parking.payment.CurrencyFormat;
import app.parking.payment.DateUtils;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;

import barcode.BarcodeResult;

import br.com.ralratro.mobitsplaza.BarcodeActivity;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import com.squareup.picasso.Picasso;

import model.Note;
import model.ParkingTicket;

import com.squareup.picasso.Callback;

import java.util.ArrayList;

/**
 * Registers itself as the RequestListener of each TicketValidationRequest it starts, so validation
 * results come back to onSuccess or onFailure here.
 */
public class PromocaoFragment2 extends Fragment implements RequestListener {

    /**
     * Host activity, cast in onAttach; it receives the ticket whenever a discount is accepted or
     * applied.
     */
    private PromocaoListener listener;

    /**
     * Holds the most recent dialog from either showMessageDialog or showOptionsDialog;
     * showOptionsDialog dismisses it before building a new one, so two of these dialogs do not
     * stack.
     */
    private AlertDialog optionsDialog;

    public PromocaoEstacionamentoWPS promocao;
    public ProgressDialog progressDialog;
    /**
     * The request in flight, or null when none is pending; cancelTask cancels it and resets it to
     * null.
     */
    private TicketValidationRequest queryTask;
    private String dialogTitle;
    /**
     * Message about an invalid last coupon, shown above the ticket message in the options dialog;
     * restartScan, clearTicket and saveTicketAndRefresh reset it to null so it appears only once.
     */
    private String dialogMessage;
    /**
     * Comes from the arguments, then is replaced by each validation result; its notes list gathers
     * every coupon scanned so far.
     */
    private ParkingTicket ticket;

    /**
     * Safe to call repeatedly: the null check makes a second call a no-op.
     */
    private void cancelTask() {
        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }
    }

    private void startQuery() {

        // A new progress dialog is created on every query; it can be cancelled, and cancelling
        // stops the request.
        progressDialog = new ProgressDialog(requireContext(), ExtraResourceIds.progressDialogStyle);
        progressDialog.setMessage(getString(ResourceIds.loadingMessage));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelTask();
                // For coupon promotions, cancelling returns the user to the options dialog for the
                // coupons read so far instead of leaving no dialog open.
                if (promocao.isCupom()) showOptionsDialog();
            }
        });
        progressDialog.show();

        // Sends the current ticket with all its notes, together with the client code from the
        // framework singleton.
        queryTask = new TicketValidationRequest(getActivity(), this, ticket, MBFrameworkEstacionamento.getInstance(getActivity()).getCodigoCliente());
        queryTask.send();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one startBarcodeScan uses, so results from other activities are
        // ignored.
        if (requestCode == 1) {
            if (resultCode == 0 && data != null) {

                // A scan result is accepted only when resultCode is 0 and data is present;
                // otherwise the else branch runs.
                BarcodeResult barcode = data.getParcelableExtra("Barcode");

                Note note = new Note();
                // Strips every U+FEFF character from the scanned text before it is stored as the
                // coupon code.
                note.setCode(barcode.rawValue.replace("\uFEFF", ""));
                // The notes list is created on demand, so the first scan on a fresh ticket still
                // works.
                if (ticket.getNotes() == null) ticket.setNotes(new ArrayList<Note>());
                ticket.getNotes().add(note);

                EventBuilder eventBuilder = ParkingEvents.startPayment(requireContext(), ResourceIds.eventSourcePromotion, ResourceIds.eventContextCouponRead, String.valueOf(promocao.getIdPromocao()), ticket.getId());
                ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionCouponScanned), promocao.getTitulo(), ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);

                // Every new coupon triggers a fresh query with the whole note list, not only the
                // new code.
                startQuery();

            } else {
                // With no usable scan, the options dialog reopens only if coupons were already
                // read; on a first scan with no result, nothing is shown.
                if (ticket.getNotes() != null && !ticket.getNotes().isEmpty()) showOptionsDialog();
            }
        }
    }

    /**
     * Used for errors and "no discount" results; pressing OK also calls clearTicket, so the
     * discount and all notes are discarded. It is stored in optionsDialog so that a later
     * showOptionsDialog closes it.
     */
    private void showMessageDialog(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(ResourceIds.okButton), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                clearTicket();
            }
        });

        optionsDialog = builder.create();
        optionsDialog.show();
    }

    private void showOptionsDialog() {

            if (optionsDialog != null) {
                optionsDialog.dismiss();
            }

            String msgTicket = ticket.getMessage();

            // Example: with dialogMessage "Cupom expirado" and ticket message "Total 10", the body
            // becomes "Cupom expirado", a blank line, then "Total 10"; with a null or empty
            // dialogMessage only the ticket message is shown.
            if (dialogMessage != null && !dialogMessage.isEmpty()) msgTicket = dialogMessage + "\n\n" + msgTicket;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(dialogTitle);
            builder.setMessage(msgTicket);

            // Not cancelable, so the user has to choose read another, apply, or cancel.
            builder.setCancelable(false);

            builder.setNeutralButton(getString(ResourceIds.readAnotherCouponButton), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    EventBuilder eventBuilder = ParkingEvents.sendItem(requireContext(), ResourceIds.eventSourcePromotion, ResourceIds.eventContextCoupon, String.valueOf(promocao.getIdPromocao()), ticket.getId());
                    ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionReadCoupon), promocao.getTitulo(), ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);

                    dialog.dismiss();
                    // restartScan clears dialogMessage before scanning, so an earlier
                    // invalid-coupon message is not repeated.
                    restartScan();

                }
            });

            // The apply button exists only when the validated ticket carries a discount; otherwise
            // only read-another and cancel are offered.
            if (ticket.hasDiscount()) {
                builder.setPositiveButton(getString(ResourceIds.applyDiscountButton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        EventBuilder eventBuilder = ParkingEvents.applyDiscount(requireContext(), ResourceIds.eventSourcePromotion, ResourceIds.eventContextCouponRead, String.valueOf(promocao.getIdPromocao()), ticket.getId());
                        ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionApplyDiscount), promocao.getTitulo(), ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);

                        dialog.dismiss();
                        saveTicketAndRefresh();
                    }
                });
            }

            builder.setNegativeButton(getString(ResourceIds.cancelButton), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    EventBuilder eventBuilder = ParkingEvents.cancelDiscount(requireContext(), ResourceIds.eventSourcePromotion, ResourceIds.eventContextCoupon, String.valueOf(promocao.getIdPromocao()), ticket.getId());
                    ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionCancelDiscount), promocao.getTitulo(), ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);

                    // Cancelling resets the discount and notes on the ticket object, so the next
                    // query starts with no coupons.
                    clearTicket();
                    dialog.dismiss();
                }
            });

            optionsDialog = builder.create();
            optionsDialog.show();

    }

    @Override
    public void onFailure(final BaseRequest request) {

        // progressDialog is the one startQuery created, which must have run before any callback
        // arrives.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Both branches log the same failed query, tagged with coupon or ticket context depending
        // on the promotion type, using the server's error text as the label.
        if (promocao.isCupom()){
            EventBuilder eventBuilder = ParkingEvents.consultItem(requireContext(), ResourceIds.eventSourcePromotion, false, ResourceIds.eventContextCouponRead, ticket.getId(), String.valueOf(promocao.getIdPromocao()), null, null);
            ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionCouponQueryFailed), request.getError().getMessageText(), ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);
        }
        else{
            EventBuilder eventBuilder = ParkingEvents.consultItem(requireContext(), ResourceIds.eventSourcePromotion, false, ResourceIds.eventContextTicket, ticket.getId(), String.valueOf(promocao.getIdPromocao()), null, null);
            ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionTicketQueryFailed), request.getError().getMessageText(), ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);
        }

        String errorMessage = getString(ResourceIds.genericError);
        // By default a generic message is shown, and the server text replaces it only for these
        // two error codes. Example: code -422 shows the server text, while any other code shows
        // the generic string unless the tracking block below overrides it.
        if (request.getError().getErrorCode() == -422 || request.getError().getErrorCode() == -1003) {
            errorMessage = request.getError().getMessageText();
        }

        // When a tracking id is configured, any non-empty server text replaces the message, and a
        // metrics request flagged as an error is sent with that label and the raw response.
        if (MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId().isEmpty()) {
            if(!request.getError().getMessageText().equalsIgnoreCase("")){
                errorMessage = request.getError().getMessageText();
            }
            MetricsRequest metricsRequest = new MetricsRequest(getContext(), request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(getContext()).getCodigoCliente(), ticket.getId() + "");
            metricsRequest.setHasError(true);
            metricsRequest.setErrorLabel(errorMessage);
            metricsRequest.setResponse(request.getResponse());
            metricsRequest.send();
        }

        // Shown with an empty title; its OK button clears the ticket's discount and notes.
        showMessageDialog("", errorMessage);

    }

    @Override
    public void onSuccess(BaseRequest request) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The server result replaces the local ticket, so the promotion is attached again to the
        // new object.
        ticket = (ParkingTicket) request.getResult();
        ticket.setPromocao(promocao);

        // Three outcomes. A coupon promotion with a positive target value goes through the coupon
        // dialogs. Otherwise, a ticket with a discount is saved at once without confirmation.
        // Anything else gets the no-discount message.
        if (promocao.isCupom() && promocao.getValorAlvo() > 0) {

            EventBuilder eventBuilder = ParkingEvents.consultItem(requireContext(), ResourceIds.eventSourcePromotion, true, ResourceIds.eventContextCoupon, ticket.getId(), String.valueOf(promocao.getIdPromocao()), null, null);
            ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionCouponQuerySucceeded), promocao.getTitulo(), ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);

            dialogTitle = getString(ResourceIds.couponsTitle);
            // The last note is the coupon just scanned, because onActivityResult appends to the
            // end of the list.
            if (ticket.getNotes() != null && !ticket.getNotes().isEmpty()) {
                int lastPosition = ticket.getNotes().size() - 1;
                Note lastNote = ticket.getNotes().get(lastPosition);
                // an invalid last coupon is dropped and its message shown above the ticket summary
                if (!lastNote.isValid()) {
                    dialogTitle = getString(ResourceIds.invalidCouponTitle);
                    dialogMessage = lastNote.getMessage();
                    // The invalid coupon is removed, so the options dialog lists only the
                    // remaining coupons, and its message is kept in dialogMessage.
                    ticket.getNotes().remove(lastPosition);
                } else {
                    // Checks only the earlier coupons, indices 0 to lastPosition - 1. Example:
                    // with notes [A valid, B invalid, C valid], lastPosition is 2, the loop checks
                    // A and then B, and stops at B.
                    for (int i = 0; i < lastPosition; i++) {
                        Note note = ticket.getNotes().get(i);
                        if (!note.isValid()) {
                            String errorMessage = getString(ResourceIds.invalidCouponMessage);
                            // A positive value on the invalid note switches to the minimum-value
                            // message with that value formatted as currency; otherwise the generic
                            // invalid-coupon text is used.
                            if (note.getValue() > 0) {
                                errorMessage = String.format(getString(ResourceIds.couponMinimumValueFormat), CurrencyFormat.formatCurrency(note.getValue()));
                            }

                            if (MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId().isEmpty()) {
                                // Same override as in onFailure: with tracking enabled, non-empty
                                // text from the request's error replaces the message before the
                                // error metrics are sent.
                                if(!request.getError().getMessageText().equalsIgnoreCase("")){
                                    errorMessage = request.getError().getMessageText();
                                }
                                MetricsRequest metricsRequest = new MetricsRequest(getContext(), request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(getContext()).getCodigoCliente(), ticket.getId() + "");
                                metricsRequest.setHasError(true);
                                metricsRequest.setErrorLabel(errorMessage);
                                metricsRequest.setResponse(request.getResponse());
                                metricsRequest.send();
                            }

                            showMessageDialog(getString(ResourceIds.invalidCouponTitle), errorMessage);
                            // Returning here skips the options dialog and the success metrics
                            // below; the message dialog's OK then clears all coupons.
                            return;
                        }
                    }
                }
            }
            // Reached when there are no notes, after dropping an invalid last coupon, or when
            // every earlier coupon is valid.
            showOptionsDialog();
        } else if (ticket.hasDiscount()) {

            EventBuilder eventBuilder = ParkingEvents.applyDiscount(requireContext(), ResourceIds.eventSourcePromotion, ResourceIds.eventContextTicket, String.valueOf(promocao.getIdPromocao()), ticket.getId());
            ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionTicketDiscountApplied), promocao.getTitulo(), ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);

            // For a plain ticket query the discount is handed to the host straight away, with no
            // options dialog.
            listener.saveTicket(ticket);
        } else {

            EventBuilder eventBuilder = ParkingEvents.consultItem(requireContext(), ResourceIds.eventSourcePromotion, false, ResourceIds.eventContextTicket, ticket.getId(), String.valueOf(promocao.getIdPromocao()), null, null);
            ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionTicketQueryFailed), getString(ResourceIds.noDiscountMessage), ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);

            showMessageDialog(getString(ResourceIds.noDiscountTitle), getString(ResourceIds.noDiscountMessage));
        }

        // Success metrics, without an error flag, are sent for every outcome that did not return
        // early above.
        if (MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId().isEmpty()) {
            MetricsRequest metricsRequest = new MetricsRequest(getContext(), request, "consulta_ticket", MBFrameworkEstacionamento.getInstance(getContext()).getCodigoCliente(), ticket.getId());
            metricsRequest.send();
        }

    }

    /**
     * Opens the barcode reader with autofocus on and flash off; the result comes back to
     * onActivityResult under request code 1.
     */
    public void startBarcodeScan() {
        Intent intent = new Intent(getActivity(), BarcodeActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        intent.putExtra("BarcodeFormat", 256);
        intent.putExtra("BarcodeMessage", getString(ResourceIds.scanBarcodeMessage));

        startActivityForResult(intent, 1);
    }

    /**
     * Public entry point to startQuery, used by the read-ticket button.
     */
    public void restartQuery() {
        startQuery();
    }

    public void restartScan() {
        dialogMessage = null;
        startBarcodeScan();
    }

    /**
     * Keeps the same ticket object but sets its discount to 0 and gives it an empty notes list.
     */
    public void clearTicket() {
        dialogMessage = null;
        ticket.setDiscount(0);
        ticket.setNotes(new ArrayList<>());
    }

    /**
     * Clears the pending message first, then passes the ticket with its current discount and notes
     * to the host.
     */
    public void saveTicketAndRefresh() {
        dialogMessage = null;
        listener.saveTicket(ticket);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (PromocaoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " deve implementar FuncoesPromocaoListener");
        }
    }

    public interface PromocaoListener {
        void saveTicket(ParkingTicket ticket);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        promocao = getArguments().getParcelable("promocaoEstacionamento");
        ticket = getArguments().getParcelable("ticket");
        if (ticket != null) {
            ticket.setPromocao(promocao);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutResources.fragmentPromotion, container, false);

        return preencherTelaComPromocao(view);

    }

    @Override
    public void onDestroy() {
        cancelTask();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        ParkingAnalytics.sendScreen(requireContext(), ResourceIds.screenPromotion, ResourceIds.screenPromotionDetail);
        super.onResume();
    }

    /**
     * Fills the inflated view from the promotion and wires up its buttons. Optional sections are
     * made visible only when their data is present.
     */
    public View preencherTelaComPromocao(View view) {

        final ImageView imageView = (ImageView) view.findViewById(IdRes.promotionImage);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(IdRes.promotionImageProgress);

        // With an image URL, Picasso loads it over a transparent placeholder and hides the spinner
        // on both success and error; without one, the whole image container is hidden.
        if (!TextUtils.isEmpty(promocao.getImagem())) {
            Picasso
                    .get()
                    .load(Uri.parse(promocao.getImagem()))
                    .placeholder(android.R.color.transparent)
                    .into(imageView, new Callback() {
                        @Override
                        public void onError(Exception e) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            view.findViewById(IdRes.promotionImageContainer).setVisibility(View.GONE);
        }


        TextView txtTitulo = (TextView) view.findViewById(IdRes.promotionTitle);
        txtTitulo.setText(promocao.getTitulo());


        if (!TextUtils.isEmpty(promocao.getDescricao())) {
            TextView txtDescricao = (TextView) view.findViewById(IdRes.promotionDescription);
            txtDescricao.setText(promocao.getDescricao());
            txtDescricao.setVisibility(View.VISIBLE);
        }

        if (promocao.getDataValidade() != null) {
            view.findViewById(IdRes.promotionValidityContainer).setVisibility(View.VISIBLE);
            TextView txtDataValidade = (TextView) view.findViewById(IdRes.promotionValidity);
            txtDataValidade.setText(DateUtils.formatDate(promocao.getDataValidade()));
        }

        // Coupon mode here needs a non-zero target value. It shows the read-coupon button, which
        // scans first and queries only after a result arrives.
        if (promocao.isCupom() && promocao.getValorAlvo() != 0) {
            Button btnLerCodigo = (Button) view.findViewById(IdRes.readCouponButton);
            btnLerCodigo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventBuilder eventBuilder = ParkingEvents.sendItem(requireContext(), ResourceIds.eventSourcePromotion, ResourceIds.eventContextCoupon, String.valueOf(promocao.getIdPromocao()), ticket.getId());
                    ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionReadCoupon), promocao.getTitulo(), ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);

                    startBarcodeScan();
                }
            });
            btnLerCodigo.setVisibility(View.VISIBLE);
        } else {
            // The read-ticket button queries the current ticket right away, with no scan.
            Button btnLerTicket = (Button) view.findViewById(IdRes.readTicketButton);
            btnLerTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventBuilder eventBuilder = ParkingEvents.startPayment(requireContext(), ResourceIds.eventSourcePromotion, ResourceIds.eventContextTicket, String.valueOf(promocao.getIdPromocao()), ticket.getId());
                    ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionReadTicket), promocao.getTitulo(), ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);

                    restartQuery();
                }
            });
            btnLerTicket.setVisibility(View.VISIBLE);
        }

        // The terms section and its button appear only when the promotion has terms text.
        if (!TextUtils.isEmpty(promocao.getRegulamento())) {

            View termsContainer = view.findViewById(IdRes.termsContainer);

            Button btnAbrirRegulamento = (Button) view.findViewById(IdRes.termsButton);
            btnAbrirRegulamento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventBuilder eventBuilder = ParkingEvents.showTerms(requireContext(), ResourceIds.eventSourcePromotion, String.valueOf(promocao.getIdPromocao()), ticket.getId());
                    ParkingAnalytics.sendEventWithCoupon(getActivity(), getString(ResourceIds.analyticsCategory), getString(ResourceIds.actionShowTerms), null, ticket.getId(), null, promocao.getIdPromocao() + "", eventBuilder);

                    openRegulamento();
                }
            });
            termsContainer.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Opens ExibirSiteActivity with the terms URL taken from the promotion linked to the ticket,
     * which onCreate and onSuccess keep set.
     */
    public void openRegulamento() {
        Intent intent = new Intent(getActivity(), ExibirSiteActivity.class);
        intent.putExtra("url", ticket.getPromocao().getRegulamento());
        intent.putExtra("titulo", getString(ResourceIds.termsTitle));
        startActivity(intent);
    }

}

/*
 * Waits for a Nepos ticket payment to complete. With an integration id from the intent it polls
 * the order status every two seconds. Without one it first requests the order by ticket
 * identifier, rejects orders not dated within the last ten minutes, and takes the id from that
 * request before polling. Status 6 stops polling, notifies listener, analytics and metrics when
 * the receipt is saved as new, and opens ReciboNeposActivity; error codes 4, 7, 9, 11 and 12 stop
 * polling and show a dialog that finishes the screen. Back and up open a cancel dialog whose
 * negative answer resumes polling.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import api.request.BaseRequest;
import api.request.MetricsRequest;
import api.request.OrderByMediaRequest;
import api.request.OrderStatusRequest;
import api.request.RequestListener;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;
import app.parking.payment.CurrencyFormat;
import app.parking.payment.DateUtils;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;
import app.parking.payment.ReceiptStore;
import app.parking.ticket.BaseActivity;

import model.Order;
import model.Stay;

import java.text.ParseException;

public class ConfirmarPedidoNeposActivity extends BaseActivity implements RequestListener {
    // Request listener

    @Override
    public void onSuccess(BaseRequest origRequest) {
        // Reached only when no integration id was known; the returned order supplies it.
        if (origRequest instanceof OrderByMediaRequest) {
            Order nr = (Order) origRequest.getResult();

            // An order not dated within the last ten minutes counts as a failed payment. Polling
            // stops, the listener and analytics get a failure, metrics are sent with the error
            // flag, and the error dialog finishes the screen.
            if(!DateUtils.isWithinLastTenMinutes(nr.getDate())) {
                if (pollTimer != null)
                    pollTimer.cancel();

                if(MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null)
                    MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoRealizarPagamentoNepos(ticket.getIdentifier(), getString(ResourceIds.reader_parking_create_payment_error), null);

                EventBuilder event = ParkingEvents.finish(this, ResourceIds.reader_nepos_payment_label, false, ticket.getIdentifier());
                ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.reader_parking_event_payment_completed), getString(ResourceIds.reader_parking_ticket_payment_category), null, "" + ticket.getIdentifier(), event);

                sendReceipt(origRequest, true, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

                setResult(Activity.RESULT_CANCELED);

                showErrorDialog(getString(ResourceIds.reader_parking_create_payment_error));
                return;
            }

            // With integrationId now set, pollPaymentStatus starts the status timer instead of
            // asking for the order again.
            integrationId = ((OrderByMediaRequest)origRequest).getIdentificationId();
            pollPaymentStatus();
        }
        else if ((origRequest instanceof OrderStatusRequest)) {
            // Any status other than 6 is ignored here; the timer has already been restarted and
            // will send another status request.
            receipt = (Order)origRequest.getResult();

            if (receipt.getStatus() == 6) { // Transaction approved
                if (pollTimer != null)
                    pollTimer.cancel();

                // The listener, analytics and metrics run only when saveReceiptIfNew returns true.
                // The receipt screen below opens either way.
                if (ReceiptStore.saveReceiptIfNew(this, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getIdEstacionamento(), receipt.getDate(), receipt.getTicketId(), receipt.getAmount())) {
                    // The amount string becomes an integer count of hundredths: "12.50" gives
                    // round(12.5 * 100) = 1250.
                    if(MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null)
                        MBFrameworkEstacionamento.getInstance(this).getNeposListener().sucessoAoRealizarPagamentoNepos(receipt.getId(), receipt.getTicketId(), Math.round(Float.parseFloat(receipt.getAmount()) * 100), receipt.getPaymentMethod(), receipt.getDate(), receipt.getAuthorizationCode(), receipt.getTransactionCode(), receipt.getValidUntil());

                    EventBuilder event = ParkingEvents.finish(this, ResourceIds.reader_nepos_payment_label, true, receipt.getId());
                    ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.reader_parking_event_payment_completed), getString(ResourceIds.reader_parking_event_payment_completed_payment), null, "" + receipt.getId(), event);

                    sendReceipt(origRequest, false, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
                }

                // While an error or cancel dialog is showing, the receipt screen is not opened and
                // the activity stays, leaving that dialog to decide what comes next.
                if (dialog != null && dialog.isShowing())
                    return;

                Intent intent = new Intent(this, ReciboNeposActivity.class);
                intent.putExtra("recibo_nepos", receipt);

                intent.putExtra("comprovante", true);

                startActivity(intent);

                // RESULT_OK tells the caller the payment went through before this screen finishes.
                setResult(Activity.RESULT_OK);

                finish();
            }
        }
    }

    @Override
    public void onFailure(BaseRequest origRequest) {
        // A failed order lookup is retried at once with a new request, with no limit on attempts.
        if (origRequest instanceof OrderByMediaRequest) {
            requestPayment();
        }
        else if (
                (origRequest.getError().getErrorCode() == 11) ||
                        (origRequest.getError().getErrorCode() == 12) ||
                        (origRequest.getError().getErrorCode() == 4) ||
                        (origRequest.getError().getErrorCode() == 7) ||
                        (origRequest.getError().getErrorCode() == 9)) {

            // Only codes 11, 12, 4, 7 and 9 reach this branch. Other status failures are ignored
            // and the timer keeps polling.
            if (pollTimer != null)
                pollTimer.cancel();

            String errorMsg;
            // Codes 4, 7 and 9 put a specific reason inside the create-payment message; 11 and 12
            // fall through to the generic error text.
            switch (origRequest.getError().getErrorCode()) {
                case 4:
                    errorMsg = getString(ResourceIds.error_create_payment, getString(ResourceIds.error_order_already_paid));
                    break;

                case 7:
                    errorMsg = getString(ResourceIds.error_create_payment, getString(ResourceIds.error_empty_parking_spot));
                    break;

                case 9:
                    errorMsg = getString(ResourceIds.error_create_payment, getString(ResourceIds.error_nepos_order_not_found));
                    break;

                default:
                    errorMsg = getString(ResourceIds.genericError);
                    break;
            }

            if(MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null)
                MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoRealizarPagamentoNepos(ticket.getIdentifier(), errorMsg, String.valueOf(origRequest.getError().getErrorCode()));

            EventBuilder event = ParkingEvents.finish(this, ResourceIds.reader_nepos_payment_label, false, ticket.getIdentifier());
            ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.reader_parking_event_payment_completed), getString(ResourceIds.reader_parking_ticket_payment_category), null, "" + ticket.getIdentifier(), event);

            sendReceipt(origRequest, true, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

            setResult(Activity.RESULT_CANCELED);

            showErrorDialog(errorMsg);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning false keeps the up action from navigating; the cancel dialog decides whether
        // to leave.
        showCancelDialog();
        return false;
    }

    public int getLayoutId() {
        return LayoutResources.activity_nepos_order;
    }

    /**
     * Null until a status response has been stored, so onResume's analytics call sends the text
     * "null" before then.
     */
    public String getReceiptId() {
        if (receipt != null)
            return receipt.getId();

        return null;
    }

    // Lifecycle events

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setToolbarTitleRes(ResourceIds.reader_nepos_pay_order_title);

        viewGroup = findViewById(IdRes.main_content);

        nameTextView = findViewById(IdRes.txtNome);
        dateTextView = findViewById(IdRes.txtTempo);
        valueTextView = findViewById(IdRes.txtValorFinal);
        poweredByImageView = findViewById(IdRes.imgPoweredBy);

        if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
            poweredByImageView.setVisibility(View.GONE);
        }

        // Polling starts here and again in onResume, which follows onCreate. With an id, the
        // second call cancels and restarts the same timer. Without one, it cancels the first order
        // request and sends a fresh one.
        if (getIntent() != null) {
            ticket = getIntent().getExtras().getParcelable("ticketNepos");
            integrationId = getIntent().getStringExtra("identificacao_integracao");
            showTicketInfo();

            pollPaymentStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ParkingAnalytics.sendScreenWithCode(this, ResourceIds.reader_nepos_order_title, ResourceIds.reader_parking_duplicate_payment_final_qrcode_shown_label, "" + getReceiptId());

        pollPaymentStatus();
    }

    @Override
    public void onPause() {
        // Polling stops while paused and resumes from onResume.
        if (pollTimer != null)
            pollTimer.cancel();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both requests are cancelled and cleared, the timer is stopped and any open dialog is
        // dismissed before the superclass tears down.
        if (statusRequest != null) {
            statusRequest.cancel();
            statusRequest = null;
        }

        if (paymentRequest != null) {
            paymentRequest.cancel();
            paymentRequest = null;
        }

        if (pollTimer != null)
            pollTimer.cancel();

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    // Logic

    private void showTicketInfo() {
        // An unparseable ISO date leaves the time row empty. The value must be a string
        // Double.parseDouble accepts, such as "12.5", because its exception is not caught here.
        nameTextView.setText(ticket.getIdentifier());

        try {
            dateTextView.setText(DateUtils.formatIsoDateTime(ticket.getDate()));
        }
        catch (ParseException ex) {
            dateTextView.setText("");
        }

        double value = Double.parseDouble(ticket.getValue());
        valueTextView.setText(CurrencyFormat.formatCurrency(value));
    }

    /**
     * Without an integration id it asks for the order instead of polling. Otherwise a single timer
     * of 2000 ms with 1000 ms ticks is reused; each finish sends a status request and re-enters
     * this method to restart the timer.
     */
    private void pollPaymentStatus() {
        if ((integrationId == null) || (integrationId.isEmpty())) {
            requestPayment();
        }
        else {
            if (pollTimer == null) {
                pollTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onFinish() {
                        requestPaymentStatus();
                        pollPaymentStatus();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // retryCount is only ever incremented. With about two ticks per 2 s cycle,
                        // 300 is reached after roughly 150 cycles, about five minutes of polling.
                        retryCount++;
                    }
                };
            }
            else {
                pollTimer.cancel();
            }

            // Once the limit is reached the timer stays stopped and the error dialog is shown; its
            // close button finishes the screen.
            if (retryCount >= 300) {
                showErrorDialog(getString(ResourceIds.reader_parking_create_payment_error));
            }
            else {
                pollTimer.start();
            }
        }
    }

    private void requestPayment() {
        // A previous order request is cancelled first, so only the latest one is pending.
        if (paymentRequest != null)
            paymentRequest.cancel();

        paymentRequest = new OrderByMediaRequest(this, this, ticket.getIdentifier());
        paymentRequest.send();
    }

    private void requestPaymentStatus() {
        // A new request is made on each cycle, and only the latest is kept for cancellation in
        // onDestroy.
        statusRequest = new OrderStatusRequest(this, this, integrationId);
        statusRequest.send();
    }

    private void showErrorDialog(String errorMsg) {
        // The error dialog is skipped while the dialog in the field, error or cancel, is showing,
        // so at most one error dialog appears.
        if (dialog != null && dialog.isShowing())
            return;

        AlertDialog.Builder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
                .setTitle(ResourceIds.genericErrorTitle)
                .setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.reader_close_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        dialog = builder.create();
        dialog.show();
    }

    private void showCancelDialog() {
        // Does not stop the timer, so polling continues while this dialog is open. The negative
        // button and cancel both call pollPaymentStatus, which restarts the timer. The new dialog
        // replaces the one held in the field.
        AlertDialog.Builder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
                .setTitle(ResourceIds.reader_nepos_waiting_response_cancel_message)
                .setMessage(ResourceIds.dialog_canceling_payment_confirmation_message)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.reader_success_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton(ResourceIds.reader_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pollPaymentStatus();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pollPaymentStatus();
                    }
                });

        dialog = builder.create();
        dialog.show();
    }

    private Stay ticket;
    private String integrationId;
    private Order receipt;

    private int retryCount;
    private OrderByMediaRequest paymentRequest;
    private OrderStatusRequest statusRequest;
    private CountDownTimer pollTimer;
    private AlertDialog dialog;

    private LinearLayout viewGroup;
    private TextView nameTextView;
    private TextView dateTextView;
    private TextView valueTextView;
    private ImageView poweredByImageView;

    /**
     * Sends a metrics report for the given request, tagged with the receipt id from getReceiptId.
     * With sendStackTrace set it also marks the error, the label and the raw response. A null
     * request sends nothing.
     */
    public void sendReceipt(BaseRequest request, boolean sendStackTrace, String postLabel, String parkingCode) {
        if (request != null) {
            MetricsRequest metricsRequest = new MetricsRequest(this, request, "pagamento_ticket", parkingCode, getReceiptId());

            if (sendStackTrace) {
                metricsRequest.setHasError(sendStackTrace);

                metricsRequest.setErrorLabel(postLabel);

                metricsRequest.setResponse(request.getResponse());
            }

            metricsRequest.send();
        }
    }
}

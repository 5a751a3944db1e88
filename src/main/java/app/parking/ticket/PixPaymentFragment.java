/*
 * Shows a Pix code for a parking ticket and polls a payments-list request until the first receipt
 * reports paid or failed. The fragment arguments carry the PixTransaction under "transacao_pix"
 * and a discount-error flag. When the transaction has a ticket, onCreateView binds the views and
 * starts a CountDownTimer whose onFinish sends a PaymentsListRequest and restarts the timer, so a
 * check runs about every PIX_TIMEOUT_MS while the fragment is resumed. onPause stops the timer and
 * onResume restarts it. Results return through RequestListener: a failed receipt clears the
 * applied coupon, notifies the framework listener and ends with RESULT_CANCELED after an error
 * dialog, while a paid receipt notifies the listener, logs analytics, opens ReciboWPSActivity and
 * ends with RESULT_OK. Plate, coupon and minimum payment values come from the shared
 * MBFrameworkEstacionamento instance.
 */
package app.parking.ticket;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.PagarTicketPixWPSActivity;
import br.com.ralratro.frameworkestacionamento.ReciboWPSActivity;
import br.com.ralratro.frameworkestacionamento.componente.ControleValorAPagarView;
import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;

import api.request.BaseRequest;
import api.request.PaymentsListRequest;
import api.request.RequestListener;

import com.google.android.material.snackbar.Snackbar;

import model.ParkingReceipt;
import model.ParkingTicket;
import model.PixTransaction;

import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;
import app.parking.payment.DateUtils;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

public class PixPaymentFragment extends Fragment implements RequestListener {
    private ImageView statusImage;
    private ControleValorAPagarView valorView;
    private ProgressBar progressBar;
    private TextView titleText;
    private TextView messageText;
    private EditText pixCodeField;
    private Button copyButton;
    private ImageView poweredByImage;
    /**
     * A single timer is created once and reused: later starts cancel it and start it again, so at
     * most one countdown runs at a time.
     */
    private CountDownTimer pollTimer;
    /**
     * Length in milliseconds of each countdown; with the restart in onFinish, a status check is
     * sent roughly every 5000 ms.
     */
    private static int PIX_TIMEOUT_MS = 5000;

    /**
     * Points only to the latest status request, since each timer finish replaces it; onDestroy
     * cancels that one.
     */
    private PaymentsListRequest paymentChecker;
    private PixTransaction transaction;
    private ParkingTicket ticket;
    /**
     * Read from "erroAoAplicarDesconto" (default false) and passed to bindPromocao when the amount
     * is shown.
     */
    private boolean discountError;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(LayoutResources.fragment_pix_payment, container, false);

        // With no arguments, or a transaction without a ticket, the layout is returned unbound,
        // ticket stays null and no polling starts.
        if (getArguments() != null) {
            transaction = getArguments().getParcelable("transacao_pix");
            this.discountError = getArguments().getBoolean("erroAoAplicarDesconto", false);
            if (transaction != null && transaction.getTicket() != null) {
                ticket = transaction.getTicket();
                fragmentView = setupViews(fragmentView);
                // onResume calls startPollTimer again right after this; since that call cancels
                // and restarts the same timer, no second countdown is created.
                startPollTimer();
            }
        }

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }

        if (paymentChecker != null) {
            paymentChecker.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stopping the timer here means no status requests are sent while the screen is not
        // visible; onResume starts a full new countdown.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same guard as onCreateView, so ticket is set whenever the screen-view analytics
        // and polling run here.
        if (transaction != null && transaction.getTicket() != null) {
            ParkingAnalytics.sendScreenTracked(requireContext(), getString(ResourceIds.analytics_screen_category), getString(ResourceIds.analytics_screen_pix),
                    ticket.getTicketNumber(),
                    MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca()
            );
            startPollTimer();
        }
    }

    /* Request Listener */
    @Override
    public void onSuccess(BaseRequest request) {
        // While the host Pix activity's dialog is still showing, results are dropped; the next
        // timer finish asks again.
        if (!isActivityReady()) {
            return;
        }

        // Only the first receipt is checked. An empty list or any status other than failed or paid
        // changes nothing, and polling continues.
        ArrayList<ParkingReceipt> listaRecibo = (ArrayList<ParkingReceipt>) request.getResult();
        if (!listaRecibo.isEmpty()) {
            final ParkingReceipt receipt = listaRecibo.get(0);
            if (receipt.getStatus().equals(ParkingReceipt.STATUS_FAILED)) {
                // The timer is stopped so no further checks run while the error dialog is open.
                if (pollTimer != null) {
                    pollTimer.cancel();
                }

                // The applied coupon is read before it is cleared so the listener still receives
                // its id.
                MBCupomEstacionamentoWPS cupomAplicado = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado();
                MBFrameworkEstacionamento.getInstance(requireContext()).setCupomEstacionamentoWPSAplicado(null);
                if (MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener() != null) {
                    MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener().erroAoRealizarPagamento(
                            ticket.getTicketNumber(),
                            getString(ResourceIds.payment_error),
                            cupomAplicado != null ? cupomAplicado.getIdCupom() : null,
                            MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(),
                            MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS(),
                            MBMeioPagamento.TipoPagamento.MBTipoPagamentoPix
                    );
                }
                // The dialog cannot be cancelled; its OK button finishes the activity with the
                // failed receipt.
                showErrorDialog(requireContext(), ResourceIds.payment_error, (dialog, which) -> finishWithResult(receipt));
            }
            else if (receipt.getStatus().equals(ParkingReceipt.STATUS_PAID)) {
                if (pollTimer != null) {
                    pollTimer.cancel();
                }

                if (MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener() != null) {
                    MBCupomEstacionamentoWPS cupomAplicado = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado();
                    // The exit deadline is formatted only when present. A missing promotion is
                    // sent as 0 while a missing coupon is sent as null.
                    MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener().sucessoAoRealizarPagamento(
                            transaction.getExitDeadline() != null ? DateUtils.formatDateTime(transaction.getExitDeadline()) : null,
                            ticket.getTicketNumber(),
                            DateUtils.formatDateTime(receipt.getPaymentDate()),
                            ticket.getAmount(), ticket.getDiscount(), null, null,
                            transaction.getTransactionId(), "",
                            String.valueOf(ticket.getGarageId()),
                            ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() : 0,
                            cupomAplicado == null ? null : cupomAplicado.getIdCupom(),
                            MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(),
                            MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS(),
                            MBMeioPagamento.TipoPagamento.MBTipoPagamentoPix
                    );
                }

                String parkingId = ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null;
                // This branch does not clear the applied coupon, so the completed-payment event
                // still carries its id.
                EventBuilder eventBuilder = ParkingEvents.parkingPaymentCompleted(
                        requireContext(),
                        ResourceIds.event_pix_payment,
                        true,
                        ticket.getTicketNumber(),
                        parkingId,
                        MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                        MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(),
                        MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS()
                );
                ParkingAnalytics.sendEventWithCoupon(
                        requireContext(),
                        getString(ResourceIds.analytics_event_category),
                        getString(ResourceIds.analytics_payment_success),
                        null,
                        ticket.getTicketNumber() + "",
                        MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(),
                        ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                        eventBuilder
                );

                // The receipt screen is started before this activity finishes with RESULT_OK.
                // "saida_ate" is added only when an exit deadline exists, as the value of its
                // getTime().
                Intent intentFimFluxo = new Intent(requireContext(), ReciboWPSActivity.class);
                intentFimFluxo.putExtra("recibo", receipt);
                intentFimFluxo.putExtra("sucesso", true); // Flag de sucesso
                if (transaction.getExitDeadline() != null) {
                    intentFimFluxo.putExtra("saida_ate", transaction.getExitDeadline().getTime());
                }
                startActivity(intentFimFluxo);

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onFailure(BaseRequest request) {
        if (!isActivityReady()) {
            return;
        }

        // Failures are only logged; the timer restarts itself in onFinish, so polling continues
        // after a failed request. An empty error text falls back to the generic payment error.
        String errorMessage = getString(ResourceIds.payment_error);
        if (!request.getError().getMessageText().equalsIgnoreCase("")) {
            errorMessage = request.getError().getMessageText();
        }
        Log.e("MBFrameworkEstac", errorMessage);
    }

    private boolean isActivityReady() {
        // Hosts other than PagarTicketPixWPSActivity are always treated as ready.
        if (requireActivity() instanceof PagarTicketPixWPSActivity) {
            PagarTicketPixWPSActivity pixActivity = (PagarTicketPixWPSActivity) requireActivity();
            return pixActivity.isDialogDismissed();
        }
        return true;
    }

    /* views and screen actions */

    private View setupViews(View v) {
        statusImage = v.findViewById(IdRes.status_image);
        progressBar = v.findViewById(IdRes.status_progress);
        titleText = v.findViewById(IdRes.status_title);
        messageText = v.findViewById(IdRes.status_message);
        pixCodeField = v.findViewById(IdRes.pix_code_field);
        copyButton = v.findViewById(IdRes.copy_button);
        // Copying switches the screen to its processing state but does not send a check early; the
        // next check still waits for the timer.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyPixCode();
                showProcessingState();
            }
        });
        valorView = v.findViewById(IdRes.valor_a_pagar_view);
        poweredByImage = v.findViewById(IdRes.powered_by_image);

        if (MBFrameworkEstacionamento.getInstance(requireContext()).deveEsconderPoweredBy()) {
            poweredByImage.setVisibility(View.GONE);
        }

        pixCodeField.setText(transaction.getPixCode());
        if (ticket.getTicketNumber() != null) {
            TextView numeroTicketText = v.findViewById(IdRes.ticket_number_text);
            numeroTicketText.setText(ticket.getTicketNumber());
        }
        if (ticket.getExitTime() != null) {
            TextView horaSaidaTicketText = v.findViewById(IdRes.exit_time_text);
            horaSaidaTicketText.setText(DateUtils.formatDateTime(ticket.getExitTime()));
        }

        // bindValorAPagar is used only when a positive minimum exists, the amount is positive and
        // below it, and a coupon or promotion applies. Example: minimum 5, amount 3 with a coupon
        // uses bindValorAPagar; amount 6 falls back to bindPromocao.
        if (MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS() > 0 &&
                ticket.getAmount() > 0 &&
                ticket.getAmount() < MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS() &&
            (MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null  || ticket.getPromocao() != null)) {
            valorView.bindValorAPagar(ticket, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado());
        }
        else {
            valorView.bindPromocao(
                    ticket,
                    MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado(),
                    this.discountError
            );
        }
        valorView.reset();

        return v;
    }

    private void startPollTimer() {
        if (pollTimer == null) {
            // The one-second tick interval is unused because onTick is empty; only onFinish
            // matters.
            pollTimer = new CountDownTimer(PIX_TIMEOUT_MS, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // A new request is built on every finish using the client code and the
                    // transaction id; the response arrives in onSuccess or onFailure.
                    paymentChecker = new PaymentsListRequest(
                            requireContext(),
                            PixPaymentFragment.this,
                            MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(),
                            transaction.getTransactionId()
                    );
                    paymentChecker.execute();
                    // Calling startPollTimer from onFinish cancels the finished timer and starts
                    // it again, which makes polling repeat until something cancels it.
                    startPollTimer();
                }

            };
        } else {
            pollTimer.cancel();
        }
        pollTimer.start();
    }

    /**
     * Logs the copy event and then copies the text field's current content, which setupViews
     * filled from the transaction's Pix code, under the clip label "Pix".
     */
    public void copyPixCode() {
        String parkingId = ticket.getPromocao() != null ? String.valueOf(ticket.getPromocao().getIdPromocao()) : null;
        EventBuilder eventBuilder = ParkingEvents.copyItem(
                requireContext(),
                ResourceIds.event_pix_payment,
                ResourceIds.event_copy_pix_code,
                ticket.getTicketNumber(),
                parkingId,
                MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca()
        );
        ParkingAnalytics.sendEventWithCoupon(
                requireContext(),
                getString(ResourceIds.analytics_event_category),
                getString(ResourceIds.analytics_copy_code),
                null,
                ticket.getTicketNumber() + "",
                MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(),
                ticket.getPromocao() != null ? ticket.getPromocao().getIdPromocao() + "" : null,
                eventBuilder
        );

        android.content.ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Pix", pixCodeField.getText());
        clipboard.setPrimaryClip(clip);

        // Android 13 and later show their own clipboard confirmation, so the snackbar would
        // duplicate it.
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)) {
            // Only show a confirmation on API 32 and lower.
            Snackbar.make(pixCodeField, ResourceIds.pix_code_copied, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The caller receives the failed receipt and the transaction under "recibo" and
     * "transacao_pix", along with RESULT_CANCELED.
     */
    private void finishWithResult(ParkingReceipt receipt) {
        Intent i = new Intent();
        i.putExtra("recibo", receipt);
        i.putExtra("transacao_pix", transaction);
        getActivity().setResult(Activity.RESULT_CANCELED, i);
        getActivity().finish();
    }

    /**
     * This only changes what the screen shows, swapping the status image for a spinner; nothing is
     * recorded that would restore the earlier state.
     */
    private void showProcessingState() {
        statusImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        titleText.setText(ResourceIds.processing_title);
        messageText.setText(ResourceIds.processing_message);
    }

    /**
     * The dialog cannot be cancelled, so onOkListener runs only when the user presses OK.
     */
    public void showErrorDialog(Context context, int messageRes, DialogInterface.OnClickListener onOkListener) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(ResourceIds.error_title)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.ok, onOkListener)
                .setCancelable(false)
                .show();
    }
}

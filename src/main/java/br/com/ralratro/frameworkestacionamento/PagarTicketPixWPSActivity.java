/*
 * Hosts the Pix payment screen for a parking ticket. onCreate reads the Pix transaction and two
 * flags from the launching intent, passes them to a PixPaymentFragment as arguments, and adds that
 * fragment once. Back and Up either finish at once, when the screen was opened for a pending
 * transaction, or first show a non-cancelable confirmation dialog. Both dialog buttons log
 * analytics events built from the ticket, its promotion, the applied coupon and the plate. Confirm
 * then finishes the screen, while continue only closes the dialog. Every finish goes through
 * setResultAndFinish, which reports RESULT_CANCELED and hands the transaction back to the caller.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import model.ParkingReceipt;
import model.PixTransaction;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;

import app.parking.ticket.BaseActivity;
import app.parking.ticket.PixPaymentFragment;

import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;

public class PagarTicketPixWPSActivity extends BaseActivity {

    /**
     * Read from the "transacao_pix" extra in onCreate and null when that extra is absent. In that
     * case the dialog buttons skip their analytics and the fragment gets no arguments. The field
     * is also put into every result intent.
     */
    private PixTransaction pixTransaction;
    /**
     * Holds the most recently built cancel dialog, so the continue button, isDialogDismissed and
     * onDestroy can reach it. Each run of showPaymentDialog replaces it with a new dialog.
     */
    private androidx.appcompat.app.AlertDialog dialog;
    /**
     * Comes from the "abrirTransacaoPendente" extra and defaults to false. When it is true, back
     * and Up skip the confirmation dialog and finish right away.
     */
    private boolean openPendingTransaction;

    @Override
    public boolean onSupportNavigateUp() {
        if (openPendingTransaction) {
            setResultAndFinish(null);
        } else {
            showPaymentDialog();
        }
        // The default Up handling is never called, so only the branches above decide whether the
        // screen closes.
        return false;
    }

    /**
     * True when no dialog has been built yet or the last one built is no longer on screen.
     */
    public boolean isDialogDismissed() {
        return dialog == null || !dialog.isShowing();
    }

    @Override
    public void onBackPressed() {
        if (openPendingTransaction) {
            setResultAndFinish(null);
        } else {
            showPaymentDialog();
        }
    }

    private void showPaymentDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so it
        // can only close through one of its two buttons.
        dialog = alertDialogBuilder.setTitle(ResourceIds.cancelPixTitle)
                .setMessage(ResourceIds.cancelPixMessage)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.cancelPixConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both buttons log the same alert event, and the boolean tells confirm
                        // (true) from continue (false). The event is only logged when onCreate
                        // set the transaction, which happens only when the extra is present.
                        if (pixTransaction != null) {
                        EventBuilder eventBuilder = ParkingEvents.chooseAlertOption(PagarTicketPixWPSActivity.this, ResourceIds.pixAlertScreen, ResourceIds.pixAlertName, true,
                                pixTransaction.getTicket().getCode(),
                                pixTransaction.getTicket().getPromotion() != null ? String.valueOf(pixTransaction.getTicket().getPromotion().getIdPromocao()) : null,
                                MBFrameworkEstacionamento.getInstance(PagarTicketPixWPSActivity.this).getCupomEstacionamentoWPSAplicado() != null ?
                                        MBFrameworkEstacionamento.getInstance(PagarTicketPixWPSActivity.this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                                MBFrameworkEstacionamento.getInstance(PagarTicketPixWPSActivity.this).getPlaca());
                        ParkingAnalytics.sendEventWithCoupon(PagarTicketPixWPSActivity.this, getString(ResourceIds.pixEventCategory), getString(ResourceIds.pixEventCancel), null,
                                "" + pixTransaction.getTicket().getCode(),
                                MBFrameworkEstacionamento.getInstance(PagarTicketPixWPSActivity.this).getPlaca(),
                                pixTransaction.getTicket().getPromotion() != null ? "" + pixTransaction.getTicket().getPromotion().getIdPromocao() : null, eventBuilder);
                        }
                        // This runs whether or not the event was logged, so confirming always ends
                        // the screen with a cancelled result.
                        setResultAndFinish(null);
                    }
                })
                .setNegativeButton(ResourceIds.cancelPixContinue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (pixTransaction != null) {
                        EventBuilder eventBuilder = ParkingEvents.chooseAlertOption(PagarTicketPixWPSActivity.this, ResourceIds.pixAlertScreen, ResourceIds.pixAlertName, false,
                                pixTransaction.getTicket().getCode(),
                                pixTransaction.getTicket().getPromotion() != null ? String.valueOf(pixTransaction.getTicket().getPromotion().getIdPromocao()) : null,
                                MBFrameworkEstacionamento.getInstance(PagarTicketPixWPSActivity.this).getCupomEstacionamentoWPSAplicado() != null ?
                                        MBFrameworkEstacionamento.getInstance(PagarTicketPixWPSActivity.this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                                MBFrameworkEstacionamento.getInstance(PagarTicketPixWPSActivity.this).getPlaca());
                        ParkingAnalytics.sendEventWithCoupon(PagarTicketPixWPSActivity.this, getString(ResourceIds.pixEventCategory), getString(ResourceIds.pixEventContinue), null,
                                "" + pixTransaction.getTicket().getCode(),
                                MBFrameworkEstacionamento.getInstance(PagarTicketPixWPSActivity.this).getPlaca(),
                                pixTransaction.getTicket().getPromotion() != null ? "" + pixTransaction.getTicket().getPromotion().getIdPromocao() : null, eventBuilder);
                        }
                        // Continue only closes the dialog; the activity and the Pix fragment stay
                        // as they are.
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Every call in this class passes null, so the "recibo" extra is null. "transacao_pix" carries
     * the current transaction, or null if none was received.
     */
    private void setResultAndFinish(ParkingReceipt recibo) {
        Intent data = new Intent();
        data.putExtra("recibo", recibo);
        data.putExtra("transacao_pix", pixTransaction);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.layoutPagarTicketPix);
        setToolbarTitleRes(ResourceIds.pixTitle);

        final PixPaymentFragment fragment = new PixPaymentFragment();
        if (getIntent() != null) {
            pixTransaction = getIntent().getExtras().getParcelable("transacao_pix");
            // A missing flag reads as false, so back and Up show the confirmation dialog.
            openPendingTransaction = getIntent().getExtras().getBoolean("abrirTransacaoPendente", false);
            boolean errorApplyingDiscount = getIntent().getExtras().getBoolean("erroAoAplicarDesconto", false);
            // Without a transaction the fragment is added with no arguments at all, which also
            // drops the discount-error flag.
            if (pixTransaction != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("transacao_pix", pixTransaction);
                bundle.putBoolean("erroAoAplicarDesconto", errorApplyingDiscount);
                fragment.setArguments(bundle);
            }
        }

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it again would place a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .add(IdRes.fragmentContainerId, fragment, null)
                    .commit();
        }
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy().
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onDestroy();
    }
}

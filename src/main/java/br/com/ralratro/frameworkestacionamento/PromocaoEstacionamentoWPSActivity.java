/*
 * Shows a parking promotion for a ticket and returns the ticket once the promotion fragment saves
 * it. onCreate reads both from the intent and attaches the promotion to the ticket. It adds a
 * PromocaoFragment2 only on first creation and only when a promotion arrived. The fragment calls
 * back saveTicket, which returns the ticket with RESULT_OK, while back returns RESULT_CANCELED
 * with no data.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import model.ParkingTicket;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;

import app.parking.ticket.BaseActivity;

public class PromocaoEstacionamentoWPSActivity extends BaseActivity implements PromocaoFragment2.PromocaoListener {

    private PromocaoEstacionamentoWPS promotion;
    private ParkingTicket ticket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.layoutPromocaoEstacionamento);
        setToolbarTitleRes(ResourceIds.promotionTitle);

        Intent intent = getIntent();
        if (intent != null) {
            promotion = intent.getParcelableExtra("promocaoEstacionamento");
            ticket = intent.getParcelableExtra("ticket");
            if (ticket != null) {
                // The ticket passed on to the fragment already carries the promotion. That
                // promotion is null when its extra is missing.
                ticket.setPromotion(promotion);
            }

            if (promotion != null && savedInstanceState == null) {
                showPromotionFragment();
            }
        }
    }

    private void showPromotionFragment() {
        PromocaoFragment2 promocaoFragment = new PromocaoFragment2();

        Bundle args = new Bundle();
        args.putParcelable("promocaoEstacionamento", promotion);
        args.putParcelable("ticket", ticket);

        promocaoFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(IdRes.promocaoContainerId, promocaoFragment);
        transaction.commit();
    }

    @Override
    public void saveTicket(ParkingTicket ticket) {
        Intent result = new Intent();
        result.putExtra("ticket", ticket);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed(). The fragment was never added to the back
        // stack, so that call finishes the activity and the caller sees a cancel without data.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}

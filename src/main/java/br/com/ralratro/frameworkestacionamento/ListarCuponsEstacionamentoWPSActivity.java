/*
 * Shows a list of parking coupons passed in through the launching Intent and returns the one the
 * user confirms. onCreate reads the "cuponsEstacionamento" list, and loadCoupons either shows an
 * empty view or hands the list to a CupomFragment. A tap in the fragment reaches
 * onCupomSelecionado, which logs analytics and opens VerCupomActivity with request code 1001. When
 * that activity answers RESULT_OK, the coupon it returns goes to onCupomVisualizado, which sets it
 * as this activity's own result and finishes.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;
import app.parking.ticket.BaseActivity;

import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;

import java.util.ArrayList;

/**
 * Activity para listagem de cupons para estacionamentos habilitados pelo sistema WPS
 */
public class ListarCuponsEstacionamentoWPSActivity extends BaseActivity implements CupomFragment.OnCupomSelecionadoListener {

    /**
     * Holds the list read from the Intent; it is null when the Intent has no
     * "cuponsEstacionamento" extra.
     */
    private ArrayList<MBCupomEstacionamentoWPS> coupons;

    private void loadCoupons() {
        // A null list and an empty list both lead to the empty view, so a missing extra never
        // builds a fragment.
        if (coupons == null || coupons.size() == 0 ) {
            showContentView(null);
            showEmptyView(IdRes.contentContainer);
        } else {
            showCouponFragment(coupons);
        }
    }

    private void showCoupon(MBCupomEstacionamentoWPS coupon) {
        EventBuilder event = ParkingEvents.selectItem(
                this,
                ResourceIds.eventCategoryCoupons,
                coupon.getIdCupom()
        );
        ParkingAnalytics.sendEventWithCoupon(this, getString(ResourceIds.analyticsCategoryCoupons), getString(ResourceIds.analyticsActionViewCoupon), null, null, null, "" +coupon.getIdCupom(), event);

        Intent intent = new Intent(this, VerCupomActivity.class);

        intent.putExtra("cupom", coupon);

        // The request code 1001 must match the check in onActivityResult, or the viewed coupon is
        // never passed back.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onCupomVisualizado(MBCupomEstacionamentoWPS coupon) {
        EventBuilder event = ParkingEvents.applyDiscount(
                this,
                ResourceIds.eventCategoryCoupons,
                coupon.getIdCupom()
        );

        ParkingAnalytics.sendEventTracked(this, getString(ResourceIds.analyticsCategoryCoupons), getString(ResourceIds.analyticsActionApplyCoupon), null,null,null,null, "" +coupon.getIdCupom(), event);

        Intent intent = new Intent();
        intent.putExtra("cupom", coupon);

        // The coupon goes back to the caller under the same "cupom" key that VerCupomActivity used
        // to return it.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Configura e exibe o fragment de listagem de cupons
     */
    public void showCouponFragment(ArrayList<MBCupomEstacionamentoWPS> coupons) {
        Fragment fragment = new CupomFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("cuponsEstacionamento", coupons);

        fragment.setArguments(args);

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();

        // Replacing drops any fragment already in the container before the new list is shown.
        fragmentManager.replace(IdRes.fragmentContainer, fragment);

        fragmentManager.commit();
    }

    @Override
    public void onCupomSelecionado(MBCupomEstacionamentoWPS cupom) {
        showCoupon(cupom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled answer, or one without data, leaves this list open and returns nothing to
        // the caller.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            MBCupomEstacionamentoWPS selectedCoupon = data.getParcelableExtra("cupom");

            onCupomVisualizado(selectedCoupon);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.listLayout);
        setToolbarTitleRes(ResourceIds.titleCoupons);

        // The empty list is overwritten by the Intent extra, which may be null; loadCoupons
        // handles that case.
        coupons = new ArrayList<MBCupomEstacionamentoWPS>();

        Intent intent = getIntent();

        if (intent != null ) {
            coupons = intent.getParcelableArrayListExtra("cuponsEstacionamento");
        }

        setHeaderText(ResourceIds.headerCoupons);

        loadCoupons();

    }

    @Override
    public void onResume() {
        ParkingAnalytics.sendScreen(this, ResourceIds.analyticsCategoryCoupons, ResourceIds.screenCouponList);
        super.onResume();
    }
}

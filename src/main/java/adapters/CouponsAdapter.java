package adapters;

import android.content.Context;

import java.util.List;

import app.adapters.ModalityCouponAdapter;
import app.model.Coupon;

/**
 * The coupons of a modality in the loyalty presentation screen; the same cards as
 * ModalityCouponAdapter.
 */
public class CouponsAdapter extends ModalityCouponAdapter {

    public CouponsAdapter(Context context, List<Coupon> items, boolean modalidadeDesbloqueada, OnCouponSelectedListener listener) {
        super(context, items, modalidadeDesbloqueada, listener);
    }
}

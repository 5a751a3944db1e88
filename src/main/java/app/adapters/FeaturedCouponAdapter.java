package app.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapters.HorizontalCardAdapter;
import app.model.Coupon;

/**
 * Horizontal cards of featured coupons. The edge margins use the given screen density, and a tap
 * on a card is passed to the context, which must implement OnCategorySelectedListener.
 */
public class FeaturedCouponAdapter extends HorizontalCardAdapter {

    public interface OnCategorySelectedListener {
        void onFeaturedCouponSelected(Coupon coupon);
    }

    public FeaturedCouponAdapter(Context context, List<Coupon> items, float density) {
        super(context, items);
        this.density = density;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final Coupon coupon = items.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof OnCategorySelectedListener) {
                    ((OnCategorySelectedListener) context).onFeaturedCouponSelected(coupon);
                }
            }
        });
    }
}

/*
 * Shows horizontal coupon cards for one modality, building on the card binding of its superclass.
 * Each bind paints the card dimmed or fully opaque and adds or clears its click handler according
 * to whether the modality is unlocked.
 */
package app.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapters.HorizontalCardAdapter;
import app.model.Coupon;

/**
 * Horizontal cards of the coupons of a loyalty modality. While the modality is locked the cards
 * are shown dimmed and taps are ignored; once unlocked a tap goes to the listener.
 */
public class ModalityCouponAdapter extends HorizontalCardAdapter {

    public interface OnCouponSelectedListener {
        void onCouponSelected(Coupon cupom);
    }

    private boolean modalidadeDesbloqueada;
    private OnCouponSelectedListener listener;

    public ModalityCouponAdapter(Context context, List<Coupon> items, boolean modalidadeDesbloqueada, OnCouponSelectedListener listener) {
        super(context, items);
        // The density used by the card layout is read from this context's display metrics instead
        // of being passed in.
        this.density = context.getResources().getDisplayMetrics().density;
        this.modalidadeDesbloqueada = modalidadeDesbloqueada;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final Coupon coupon = items.get(position);

        // Set on every bind because recycled cards keep the alpha of their previous use.
        holder.itemView.setAlpha(modalidadeDesbloqueada ? 1f : 0.5f);

        // A null listener falls into the else branch, so cards are not clickable even when the
        // modality is unlocked.
        if (modalidadeDesbloqueada && listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCouponSelected(coupon);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
            // Must come after setOnClickListener, which marks the view clickable even when passed
            // null.
            holder.itemView.setClickable(false);
        }
    }
}

package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.ColorIds;
import app.account.IdRes;
import app.account.StringIds;
import app.model.Coupon;

import com.squareup.picasso.Picasso;

import java.util.List;

import com.squareup.picasso.Callback;

/**
 * Binds Coupon items to horizontally scrolling cards, one CardHolder each. Each bind adds a 10 dp
 * outer margin to the first and last cards and fills in the store name and coupon title. It then
 * loads the coupon image with Picasso, fitted and center-cropped, and sets the image background
 * according to whether the load succeeded. Density is read once at construction and reused for
 * every margin conversion. The fields and the holder class are protected, so subclasses can see
 * them.
 */
public class HorizontalCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Pixels per dp for the edge margins below, read from the display metrics in the constructor.
     */
    protected float density;
    protected List<Coupon> items;

    public HorizontalCardAdapter(Context context, List<Coupon> items) {
        this.items   = items;
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CardHolder) {

            CardHolder cardHolder = (CardHolder) holder;

            final Coupon coupon = items.get(position);

            // The cast requires the card's parent to give the container margin-capable layout
            // params; otherwise it throws ClassCastException.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardHolder.container.getLayoutParams();

            // Sets the left margin.
            if (position == 0) {

                // Converts 10 dp to pixels, rounding to the nearest pixel by adding 0.5 before
                // truncating. At density 2.75 this gives 27.5 + 0.5 = 28 px; at density 1.5 it
                // gives 15.5, which truncates to 15 px.
                params.leftMargin = (int) ((10 * density) + 0.5f);
            }

            // Sets the right margin.
            if (position == items.size() - 1) {

                // With a single item, position 0 is also the last position, so that card gets both
                // margins.
                params.rightMargin = (int) ((10 * density) + 0.5f);
            }

            // Setting the params back makes the container request a new layout with the changed
            // margins.
            cardHolder.container.setLayoutParams(params);

            String url = context.getResources().getString(StringIds.imageBaseUrl) + coupon.getImage();

            // A coupon without a store hides the brand view. Otherwise the name is written and the
            // view is made visible again.
            if (coupon.getStore() != null) {

                cardHolder.brand.setText(coupon.getStore().getName());
                cardHolder.brand.setVisibility(View.VISIBLE);

            } else {

                cardHolder.brand.setVisibility(View.GONE);
            }

            cardHolder.subtitle.setText(coupon.getTitle());

            Picasso.get()
                    .load(url)
                    .fit()
                    .centerCrop()
                    .into(cardHolder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The card background colour is placed under the image only after a
                            // successful load; a failed load sets a transparent background
                            // instead.
                            cardHolder.image.setBackgroundResource(ColorIds.cardBackground);
                        }

                        @Override
                        public void onError(Exception e) {
                            cardHolder.image.setBackgroundResource(android.R.color.transparent);
                        }
                    });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(parent.getContext())
                .inflate(res.Layouts.horizontalCardItem,
                        parent,
                        false);

        return new CardHolder(layout);
    }

    protected class CardHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView image;
        public ImageView badge;
        public TextView subtitle;
        public TextView brand;
        public RelativeLayout overlay;

        public CardHolder(View layout) {

            super(layout);

            container = (LinearLayout) layout.findViewById(IdRes.cardContainer);
            image     = (ImageView)    layout.findViewById(IdRes.cardImage);
            badge     = (ImageView)    layout.findViewById(IdRes.cardBadge);
            subtitle  = (TextView)     layout.findViewById(IdRes.cardSubtitle);
            brand     = (TextView)     layout.findViewById(IdRes.cardBrand);
            overlay   = (RelativeLayout) layout.findViewById(IdRes.cardOverlay);
            // Clips the overlay's drawing to its view outline.
            overlay.setClipToOutline(true);
        }
    }
}

package adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.IdRes;
import app.adapters.StoreListAdapter;
import app.model.Movie2;
import app.request.BaseRequestTask;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * ListView adapter for Movie2 items with a thumbnail, synopsis, category label and rating badge.
 */
public class ShopListAdapter extends StoreListAdapter {

    public ShopListAdapter(Context context, List<Movie2> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Check if an existing view is being reused, otherwise inflate the view.
        ShopViewHolder viewHolder; // view lookup cache stored in tag

        // A row without a tag is inflated fresh, so every returned row carries a ShopViewHolder.
        if (convertView != null && convertView.getTag() != null) {

            // Gets view holder back.
            viewHolder = (ShopViewHolder) convertView.getTag();

        } else {

            // Inflates the layout.
            convertView = inflater.inflate(res.Layouts.shopListItem, null);

            // Adds a view holder for convertView reference.
            viewHolder = new ShopViewHolder(convertView);

            // Caches view holder inside convertView.
            convertView.setTag(viewHolder);
        }

        final Movie2 item = getItem(position);

        String source = BaseRequestTask.getBaseUrl() + item.getImage();

        // Loads image.
        Picasso.get()
                .load(Uri.parse(source))
                .placeholder(android.R.color.transparent)
                .into(viewHolder.thumbnail);

        // Fill content.
        viewHolder.title.setText(item.getName());
        viewHolder.title.setMaxLines(3);

        // The subtitle and category are written only if the layout shows them. A view GONE in the
        // layout is skipped.
        if (viewHolder.subtitle.getVisibility() != View.GONE) {

            viewHolder.subtitle.setText(item.getSynopsis());
            viewHolder.subtitle.setMaxLines(3);
        }

        // A null or empty category hides the label instead of showing blank text.
        if ( viewHolder.priceLabelInLayout ) {

            // Checks if there is a category.
            if ( item.getCategory() != null && !item.getCategory().isEmpty() ) {

                viewHolder.priceLabel.setText ( item.getCategory() );
                viewHolder.priceLabel.setVisibility ( View.VISIBLE );

            } else {

                // Hides the field.
                viewHolder.priceLabel.setVisibility ( View.GONE );
            }
        }

        // A null rating hides the badge. Ratings 10, 12, 14, 16 and 18 get their own drawable. Any
        // other value, e.g. 0 or 11, gets the default one.
        if ( item.getRating() != null ) {

            viewHolder.badge.setVisibility(View.VISIBLE);

            // The boxed rating is unboxed for each comparison, and the getter is called again in
            // every branch.
            if ( item.getRating() == 10 ) {

                viewHolder.badge.setImageResource(res.Drawables.classificacao10);

            } else if ( item.getRating() == 12 ) {

                viewHolder.badge.setImageResource(res.Drawables.classificacao12);

            } else if ( item.getRating() == 14 ) {

                viewHolder.badge.setImageResource(res.Drawables.classificacao14);

            } else if ( item.getRating() == 16 ) {

                viewHolder.badge.setImageResource(res.Drawables.classificacao16);

            } else if ( item.getRating() == 18 ) {

                viewHolder.badge.setImageResource(res.Drawables.classificacao18);

            } else {

                viewHolder.badge.setImageResource(res.Drawables.classificacaoPadrao);
            }

        } else { // hides the badge view

            viewHolder.badge.setVisibility(View.GONE);
        }

        // Return the completed view to render on screen.
        if (selectedPosition == position) {

            // Changes the background.
            setDrawableBackground(convertView);

        } else {

            // Restores the background.
            setTransparentBackground(convertView);
        }

        // Both backgrounds are handled above, so a reused row never keeps another position's
        // highlight.
        return convertView;
    }

    /**
     * View holder pattern: stores a reference to the child views of an item view layout.
     */
    protected class ShopViewHolder {

        public ImageView thumbnail;
        public ImageView badge;
        public TextView subtitle;
        public TextView title;
        public TextView priceLabel;
        public boolean priceLabelInLayout;

        public ShopViewHolder(View layout) {
            thumbnail = (ImageView) layout.findViewById(IdRes.shopThumbnail);
            // The badge id comes from res.Ids while the others come from IdRes. All of them must
            // exist in the shop list layout.
            badge     = (ImageView) layout.findViewById(res.Ids.badge);
            title     = (TextView) layout.findViewById(IdRes.shopTitle);
            subtitle  = (TextView) layout.findViewById(IdRes.shopSubtitle);
            priceLabel = (TextView) layout.findViewById(IdRes.shopPriceLabel);
            priceLabelInLayout = priceLabel.getVisibility() != View.GONE;
        }
    }
}

/*
 * Binds a list of Offer2 items to RecyclerView rows built from the featured item layout, one
 * FeaturedHolder per row. Each bind builds the thumbnail address from the base URL string resource
 * plus the offer's thumb path and loads it with Picasso. It then fills the title and store name,
 * shows or hides the price, and limits the title lines according to the multiline flag given once
 * to the constructor.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Offer2;
import app.util.StringUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

import com.squareup.picasso.Callback;

public class FeaturedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Offer2> items;
    /**
     * Set once at construction and applied on every bind: the title gets two lines when true and
     * one line when false.
     */
    private boolean multiline;

    public FeaturedAdapter ( Context context, List<Offer2> items, Boolean multiline ) {

        this.items     = items;
        this.context   = context;
        this.multiline = multiline;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder ( RecyclerView.ViewHolder holder, int position ) {

        if ( holder instanceof FeaturedHolder ) {

            final FeaturedHolder featuredHolder = ( FeaturedHolder ) holder;

            final Offer2 offer = items.get ( position );

            // The address is plain concatenation, with no separator added between the base string
            // and the thumb path.
            String url = context.getResources().getString( res.Strings.imageBaseUrl ) + offer.getThumb();

            featuredHolder.icon.setImageResource( res.Drawables.featuredIcon );

            // The image view is made visible only after Picasso reports a successful load; a
            // failed load changes nothing on the row.
            Picasso.get().load(url).into(featuredHolder.image, new Callback() {
                @Override
                public void onSuccess() {
                    featuredHolder.image.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                }
            });

            featuredHolder.title.setText ( offer.getName() );
            featuredHolder.brand.setText ( offer.getStore().getName() );

            // A null price hides the price view. Otherwise the view is made visible again, because
            // a recycled holder may still be hidden from an earlier offer, and the value is
            // formatted as currency from its float value.
            if ( offer.getPrice() == null ) {

                featuredHolder.price.setVisibility( View.GONE );

            } else {

                featuredHolder.price.setVisibility( View.VISIBLE );

                String price = StringUtils.formatCurrency ( offer.getPrice().floatValue() );

                featuredHolder.price.setText( price );
            }

            if ( multiline ) {
                featuredHolder.title.setMaxLines( 2 );

            } else {
                featuredHolder.title.setMaxLines( 1 );
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {

        View layout = LayoutInflater.from ( parent.getContext() )
                .inflate ( res.Layouts.featuredItem, parent, false );

        return new FeaturedHolder( layout );
    }

    private class FeaturedHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView icon;
        TextView brand;
        TextView title;
        TextView price;

        public FeaturedHolder ( View layout ) {

            super ( layout );

            icon  = ( ImageView ) layout.findViewById ( res.Ids.icon );
            image = ( ImageView ) layout.findViewById ( res.Ids.image );
            brand = ( TextView  ) layout.findViewById ( res.Ids.brand );
            title = ( TextView  ) layout.findViewById ( res.Ids.title );
            price = ( TextView  ) layout.findViewById ( res.Ids.subtitle );
        }
    }
}

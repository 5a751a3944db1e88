package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Promo;

import com.squareup.picasso.Picasso;

import java.util.List;

import com.squareup.picasso.Callback;

/**
 * Binds Promo items to rows with an image, the store name as title and the description as
 * subtitle. Each bind loads the image from the base URL resource plus the promo's image path. It
 * then shows or hides the title and subtitle depending on the data. Visibility is set in both
 * branches, so a recycled holder never keeps the state of its previous item.
 */
public class OfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Promo> items;

    public OfferAdapter ( Context context, List<Promo> items ) {

        this.items   = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder ( RecyclerView.ViewHolder holder, int position ) {

        if ( holder instanceof OfferHolder ) {

            final OfferHolder offerHolder = ( OfferHolder ) holder;

            final Promo promo = items.get ( position );

            String url = context.getResources().getString( res.Strings.imageBaseUrl ) + promo.getImage();

            // The image view is made visible only when Picasso reports success; on error nothing
            // changes.
            Picasso.get().load(url).into(offerHolder.image, new Callback() {
                @Override
                public void onSuccess() {
                    offerHolder.image.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                }
            });

            // Without a store, the title view is hidden rather than left empty.
            if (promo.getStore() != null) {

                offerHolder.title.setVisibility( View.VISIBLE );
                offerHolder.title.setText(promo.getStore().getName());

            } else {

                offerHolder.title.setVisibility( View.GONE );
            }

            // Only an exactly empty description hides the subtitle; a description made of spaces
            // is still shown.
            if ( promo.getDescription().equals("") ) {

                offerHolder.subtitle.setVisibility( View.GONE );

            } else {

                offerHolder.subtitle.setVisibility( View.VISIBLE );
                offerHolder.subtitle.setText(promo.getDescription());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {

        View layout = LayoutInflater.from ( parent.getContext() )
                .inflate ( res.Layouts.offerItem, parent, false );

        return new OfferHolder( layout );
    }

    private class OfferHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        TextView subtitle;

        public OfferHolder ( View layout ) {

            super ( layout );

            image    = ( ImageView ) layout.findViewById ( res.Ids.image );
            title    = ( TextView  ) layout.findViewById ( res.Ids.title );
            subtitle = ( TextView  ) layout.findViewById ( res.Ids.subtitle );
        }
    }
}

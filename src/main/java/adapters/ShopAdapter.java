package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Movie2;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds Movie2 items to rows that show the item's image and name. The image is loaded with Picasso
 * from the base URL resource plus the item's image path, behind a transparent placeholder. The
 * name goes into a label limited to two lines.
 */
public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Movie2> items;

    public ShopAdapter ( Context context, List<Movie2> items ) {

        this.items   = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder ( RecyclerView.ViewHolder holder, int position ) {

        if ( holder instanceof ShopHolder ) {

            ShopHolder shopHolder = ( ShopHolder ) holder;

            final Movie2 movie = items.get ( position );

            String url = context.getResources().getString( res.Strings.imageBaseUrl ) + movie.getImage();

            // The transparent placeholder is shown in a recycled view while the new image loads.
            Picasso.get().load(url).placeholder(android.R.color.transparent).into(shopHolder.image);

            shopHolder.label.setText ( movie.getName() );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {

        View layout = LayoutInflater.from ( parent.getContext() )
                .inflate ( res.Layouts.shopItem, parent, false );

        return new ShopHolder ( layout );
    }

    private class ShopHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView label;

        public ShopHolder ( View layout ) {

            super ( layout );

            image  = ( ImageView ) layout.findViewById ( res.Ids.image );
            label  = ( TextView  ) layout.findViewById ( res.Ids.title );

            // Set once per holder at creation because the line limit is the same for every item;
            // binding only changes the text.
            label.setMaxLines ( 2 );
        }
    }
}

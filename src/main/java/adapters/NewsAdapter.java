package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Store;

import com.squareup.picasso.Picasso;

import java.util.List;

import com.squareup.picasso.Callback;

/**
 * Binds Store items to rows that show the store's image, or the store's name as text when that
 * image fails to load. Each bind builds the image address from the base URL string resource and
 * the store's image path and passes it to Picasso. The load callback then decides which of the two
 * views stays visible. Holders are created from the news item layout.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Store> items;

    public NewsAdapter ( Context context, List<Store> items ) {

        this.items   = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder ( RecyclerView.ViewHolder holder, int position ) {

        if ( holder instanceof NewsHolder ) {

            final NewsHolder newsHolder = ( NewsHolder ) holder;

            final Store store = items.get ( position );

            // Plain concatenation of the base URL resource and the store's image path, with no
            // separator added.
            String url = context.getResources().getString( res.Strings.imageBaseUrl ) + store.getImage();

            // On success the image replaces the text. On error the store name is written into the
            // text view, which is made visible.
            Picasso.get().load(url).into(newsHolder.image, new Callback() {
                @Override
                public void onSuccess() {
                    newsHolder.image.setVisibility( View.VISIBLE );
                    newsHolder.text.setVisibility( View.GONE );
                }

                @Override
                public void onError(Exception e) {

                    newsHolder.text.setText( store.getName() );
                    newsHolder.text.setVisibility( View.VISIBLE );
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {

        View layout = LayoutInflater.from ( parent.getContext() )
                .inflate ( res.Layouts.newsItem, parent, false );

        return new NewsHolder( layout );
    }

    /**
     * A static nested holder, so it keeps no reference to the adapter; it only caches the image
     * and text views found once per inflated row.
     */
    static class NewsHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView text;

        public NewsHolder ( View layout ) {

            super ( layout );

            image = ( ImageView ) layout.findViewById ( res.Ids.newsImage );
            text  = ( TextView  ) layout.findViewById ( res.Ids.newsText );
        }
    }
}

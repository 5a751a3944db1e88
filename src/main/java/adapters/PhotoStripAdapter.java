package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.request.BaseRequestTask;

import br.com.ralratro.mobitsplaza.FotoVitrineZoomActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import com.squareup.picasso.Callback;

/**
 * Shows a strip of thumbnails from a list of path strings, each resolved against the base URL from
 * BaseRequestTask. A non-empty path is loaded with Picasso behind a transparent placeholder, and
 * the progress spinner is hidden when the load ends either way. Tapping the thumbnail starts a
 * zoom activity with the path as an extra. An empty or null path resets the holder instead.
 */
public class PhotoStripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<String> urls;

    public PhotoStripAdapter ( Context context, ArrayList<String> urls ) {

        this.urls    = urls;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public void onBindViewHolder ( RecyclerView.ViewHolder holder, int position ) {

        // Cast without a type check; every holder comes from onCreateViewHolder, which only
        // creates ThumbnailHolder.
        final ThumbnailHolder thumbnailHolder = ( ThumbnailHolder ) holder;

        final String url = urls.get( position );

        // A null or empty path loads no image and sets no click listener. Any previous image and
        // listener are cleared and the spinner is hidden.
        if ( !TextUtils.isEmpty( url ) ) {

            // Stops any animation still running on a recycled image view before the new load
            // starts.
            thumbnailHolder.image.clearAnimation();

            String source = BaseRequestTask.getBaseUrl() + url;

            // Uri.parse turns the concatenated string into a Uri, and the placeholder keeps the
            // view transparent until the image arrives.
            Picasso.get()
                    .load(Uri.parse(source))
                    .placeholder(android.R.color.transparent)
                    .into(thumbnailHolder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                            thumbnailHolder.loader.setVisibility ( View.GONE );
                        }

                        @Override
                        public void onError( Exception e) {
                            thumbnailHolder.loader.setVisibility ( View.GONE );
                        }
                    });

            thumbnailHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The intent is built on the application context. Its target class is the
                    // class of the object the application's API client returns for
                    // FotoVitrineZoomActivity.
                    Intent intent = new Intent(context.getApplicationContext(), RalratroPlazaApplication.getApiClient().getInstance(FotoVitrineZoomActivity.class).getClass());

                    // The extra carries the relative path from the list, not the full address
                    // built above.
                    intent.putExtra ( "urlFoto", url );

                    context.startActivity( intent );
                }
            });

        } else {
            // Cancelling the pending request stops a late load for a previous item from filling
            // this recycled view.
            Picasso.get().cancelRequest ( thumbnailHolder.image );
            thumbnailHolder.image.setImageDrawable ( null );
            thumbnailHolder.image.setOnClickListener ( null );
            thumbnailHolder.loader.setVisibility ( View.GONE );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {

        View layout = LayoutInflater.from ( parent.getContext() )
                .inflate ( res.Layouts.photoStripItem, parent, false );

        return new ThumbnailHolder( layout );
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ProgressBar loader;

        public ThumbnailHolder ( View layout ) {

            super ( layout );

            image  = ( ImageView   ) layout.findViewById ( res.Ids.thumbnail );
            loader = ( ProgressBar ) layout.findViewById ( res.Ids.progress );
        }
    }
}

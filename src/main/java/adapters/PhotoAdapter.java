package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.banner.Banner;

import java.util.List;
import java.util.Objects;

/**
 * Binds Banner items to rows that show the banner image, loaded by Picasso from the base URL
 * resource plus the banner's image path. A banner whose link is exactly empty has its container
 * made non-clickable. No callbacks or click handlers are attached here.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Banner> items;

    public PhotoAdapter(Context context, List<Banner> items) {
        this.items       = items;
        this.context     = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder ( RecyclerView.ViewHolder holder, int position ) {

        if ( holder instanceof PhotoHolder ) {

            PhotoHolder photoHolder = ( PhotoHolder ) holder;

            final Banner banner = items.get ( position );

            // Objects.equals accepts a null link without throwing. Null is not equal to "", so a
            // banner with a null link leaves clickability unchanged.
            if ( Objects.equals ( banner.getLink(), "" ) ) {

                photoHolder.container.setClickable(false);
            }


            String url = context.getResources().getString( res.Strings.imageBaseUrl ) + banner.getImage();

            // Loaded with no placeholder and no callback, so the adapter gets no notice of success
            // or failure.
            Picasso.get().load(url).into(photoHolder.photo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {

        View layout = LayoutInflater.from ( parent.getContext() )
                .inflate ( res.Layouts.photoItem, parent, false );

        return new PhotoHolder(layout);
    }

    /**
     * Static holder that caches the photo view and its container once per inflated row.
     */
    static class PhotoHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        LinearLayout container;

        public PhotoHolder ( View layout ) {

            super ( layout );

            photo     = ( ImageView )    layout.findViewById ( res.Ids.photo );
            container = ( LinearLayout ) layout.findViewById ( res.Ids.container );
        }
    }
}

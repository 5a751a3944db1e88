/*
 * Backs a Gallery with one ImageView per photo path. The views are created in code rather than
 * inflated from a layout, and a recycled ImageView is reused. Each bind cancels the view's pending
 * load before starting a new one.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.request.BaseRequestTask;

/**
 * The photos of an offer in a Gallery, one image per relative path, each filling the gallery's
 * height.
 */
public class FotosOfertaAdapter extends BaseAdapter {

    private Context context;
    private List<String> photos;

    public FotosOfertaAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos  = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public String getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;

        // The instanceof test also covers a null convertView. Only a view of another type would be
        // replaced.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            // Because the parent is a Gallery, the params must be of Gallery's own LayoutParams
            // type. With MATCH_PARENT height, FIT_CENTER and adjustViewBounds, each photo fills
            // the gallery's height and takes the width its aspect ratio gives.
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
        }

        String photo = getItem(position);

        // A recycled view may still have a load running for another photo. Cancelling it and
        // clearing the drawable stops that old image from appearing late over this one.
        Picasso.get().cancelRequest(imageView);
        imageView.setImageDrawable(null);
        // An empty path leaves the view blank. Otherwise the path is appended to getBaseUrl() with
        // no separator, so either the base URL or the path must supply the slash.
        if (!TextUtils.isEmpty(photo)) {
            Picasso.get()
                    .load(Uri.parse(BaseRequestTask.getBaseUrl() + photo))
                    .placeholder(android.R.color.transparent)
                    .into(imageView);
        }

        return imageView;
    }
}

/*
 * Shows a list of promotions as cards, each with an image, a name, a description and an optional
 * badge. The adapter keeps the list it is given and reads it on every call, so a change to that
 * list only appears once the RecyclerView rebinds. Picasso loads each image by URL.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.promotion.Promocao;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<Promocao> items;
	private Context context;

	public ImageListAdapter(Context context, List<Promocao> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false lets the row take its layout params from the
		// RecyclerView without adding it to the parent yet.
		View view = LayoutInflater.from(parent.getContext()).inflate(app.common.LayoutIds.imageLayoutId, parent, false);
		ImageHolder imageHolder = new ImageHolder(view);
		return imageHolder;
	}

	/**
	 * Looks up the four child views once per inflated row, so binding a recycled row does not
	 * search the view tree again.
	 */
	class ImageHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		ImageView badgeView;
		TextView nameView, descriptionView;

		public ImageHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(app.common.ViewIds.imageViewId);
			badgeView = (ImageView) itemView.findViewById(app.common.ViewIds.badgeViewId);
			nameView = (TextView) itemView.findViewById(app.common.ViewIds.nameViewId);
			descriptionView = (TextView) itemView.findViewById(app.common.ViewIds.descriptionViewId);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only one holder type is ever created, so this check only guards the cast.
		if (holder instanceof ImageHolder) {
			ImageHolder imageHolder = (ImageHolder) holder;
			Promocao promo = items.get(position);
			// A light background colour fills the ImageView until the download finishes, which
			// also clears an old image left on a recycled row.
			Picasso.get()
					.load(promo.getImageUrl())
					.placeholder(android.R.color.background_light)
					.into(imageHolder.imageView);
			imageHolder.nameView.setText(promo.getName());
			imageHolder.descriptionView.setText(promo.getDescription());
			// Both branches set visibility because rows are reused, so a badge shown for one
			// promotion would otherwise stay on a later one.
			if (promo.isBadgeVisible()) {
				imageHolder.badgeView.setVisibility(View.VISIBLE);
			} else {
				imageHolder.badgeView.setVisibility(View.GONE);
			}
		}
	}
}

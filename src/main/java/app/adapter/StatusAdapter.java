/*
 * Shows a list of promotion notes as status rows and ends the list with one extra footer row. Each
 * row is drawn in one of three states: confirmed, pending with a detail, or empty. Each state has
 * its own icon, colour and text. getItemViewType decides which rows are footers,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in only the status
 * rows.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import app.common.Config;

import app.promotion.PromoNote;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<PromoNote> items;
	private Context context;

	public StatusAdapter(Context context, List<PromoNote> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// One more than the number of notes, to make room for the footer. For example, 3 notes
		// give 4 rows, and rows 0 to 2 are notes.
		return items.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the position one past the last note, which is index items.size(), is the footer
		// (type 1). Every other position is a note (type 0). With 3 notes, position 3 returns 1.
		return position == items.size() ? 1 : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// getItemViewType only returns 0 or 1, so one of the two branches below sets the holder.
		RecyclerView.ViewHolder viewHolder = null;
		if (viewType == 1) {
			View view = LayoutInflater.from(parent.getContext()).inflate(app.common.LayoutIds.footerLayoutId, parent,
					false);
			viewHolder = new FooterHolder(view);
		} else if (viewType == 0) {
			View view = LayoutInflater.from(parent.getContext()).inflate(app.common.LayoutIds.statusLayoutId, parent,
					false);
			viewHolder = new StatusHolder(view);
		}
		return viewHolder;
	}

	/**
	 * The footer has no views to fill, so onBindViewHolder skips it.
	 */
	class FooterHolder extends RecyclerView.ViewHolder {

		public FooterHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer rows fail this check and are left as they were inflated.
		if (holder instanceof StatusHolder) {
			StatusHolder statusHolder = (StatusHolder) holder;
			PromoNote promo = items.get(position);
			// The bounds are taken from the layout's existing top drawable so the replacement icon
			// keeps its size. setCompoundDrawables draws a drawable only within bounds that were
			// already set, unlike the intrinsic-bounds variant.
			Rect bounds = statusHolder.titleView.getCompoundDrawables()[1].getBounds();
			// A confirmed note takes precedence, whatever its detail. Otherwise a non-null detail
			// selects the pending style. A note with neither gets the empty style.
			if (promo.isConfirmed()) {
				Drawable icon = context.getResources().getDrawable(app.common.DrawableIds.confirmedIconId);
				icon.setTint(context.getResources().getColor(app.common.DimenIds.confirmedColorId));
				icon.setBounds(bounds);
				statusHolder.titleView.setCompoundDrawables(null, icon, null, null);
				statusHolder.titleView.setText(context.getString(Config.statusConfirmedText));
				statusHolder.titleView.setTextColor(context.getResources().getColor(app.common.DimenIds.confirmedColorId));
				// In the confirmed state the detail only adds a subtitle line. When the detail is
				// null the subtitle is hidden, so no text from a recycled row is left showing.
				if (promo.getDetail() != null) {
					statusHolder.subtitleView.setText(context.getString(Config.statusConfirmedDetail, promo.getDetail()));
					statusHolder.subtitleView.setVisibility(View.VISIBLE);
				} else {
					statusHolder.subtitleView.setVisibility(View.GONE);
				}
			} else if (promo.getDetail() != null) {
				Drawable icon = context.getResources().getDrawable(app.common.DrawableIds.detailIconId);
				icon.setTint(context.getResources().getColor(app.common.DimenIds.detailColorId));
				icon.setBounds(bounds);
				statusHolder.titleView.setCompoundDrawables(null, icon, null, null);
				// The server status string is shown in lower case using the device's default
				// locale, not a fixed resource text.
				statusHolder.titleView.setText(promo.getStatus().toLowerCase(Locale.getDefault()));
				statusHolder.titleView.setTextColor(context.getResources().getColor(app.common.DimenIds.detailColorId));
				statusHolder.subtitleView.setText(context.getString(Config.statusDetailFormat, promo.getDetail()));
				statusHolder.subtitleView.setVisibility(View.VISIBLE);
			} else {
				Drawable icon = context.getResources().getDrawable(app.common.DrawableIds.emptyIconId);
				icon.setTint(context.getResources().getColor(app.common.DimenIds.emptyColorId));
				icon.setBounds(bounds);
				statusHolder.titleView.setCompoundDrawables(null, icon, null, null);
				statusHolder.titleView.setText(context.getString(Config.statusEmptyText));
				statusHolder.titleView.setTextColor(context.getResources().getColor(app.common.DimenIds.emptyColorId));
				// Hidden here because the empty state has no detail to format.
				statusHolder.subtitleView.setVisibility(View.GONE);
			}
			// Set on every bind, so each state gets the same two-line limit on the title.
			statusHolder.titleView.setMaxLines(2);
			// The info line is filled in all three states, so it never keeps stale text when a row
			// is rebound.
			statusHolder.infoView.setText(context.getString(Config.statusInfoFormat, promo.getInfo()));
		}
	}

	class StatusHolder extends RecyclerView.ViewHolder {
		TextView titleView, subtitleView, infoView;

		public StatusHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(app.common.ViewIds.titleViewId);
			subtitleView = (TextView) itemView.findViewById(app.common.ViewIds.subtitleViewId);
			infoView = (TextView) itemView.findViewById(app.common.ViewIds.infoViewId);
		}
	}
}

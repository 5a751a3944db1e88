/*
 * Lists Modality options in a RecyclerView and marks the one whose code matches the client's
 * current ClientModality with a checked icon. A separate selected position, set by the caller,
 * only toggles the row view's selected state. Binding reads both the selection object and
 * selectedPosition, so a change to either shows only when a row is next bound.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.IdRes;
import app.account.LayoutIds;
import app.model.ClientModality;
import app.model.Modality;

import java.util.List;

public class OptionRecyclerAdapter extends RecyclerView.Adapter<OptionRecyclerAdapter.ViewHolder>  {

    private List<Modality> items;
    /**
     * When the selection is null or has a null code, no row is checked.
     */
    private ClientModality selection;
    private Context context;

    protected int selectedPosition;

    protected LayoutInflater inflater;

    protected static class ViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout container;
        public TextView titleText;
        public ImageView checkedIcon;
        public ImageView uncheckedIcon;

        public ViewHolder(View view)
        {
            super(view);

            container = (LinearLayout)view.findViewById(IdRes.modalityContainer);
            titleText = (TextView)view.findViewById(IdRes.modalityTitle);
            checkedIcon = (ImageView)view.findViewById(IdRes.checkedIcon);
            uncheckedIcon = (ImageView)view.findViewById(IdRes.uncheckedIcon);
        }
    }

    public OptionRecyclerAdapter(Context context, List<Modality> items, ClientModality selection) {
        this.items = items;
        this.selection = selection;
        this.context = context;
        // -1 matches no position, so no row starts selected.
        this.selectedPosition = -1;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Modality item = items.get(position);

        // Codes match ignoring case. The matching row shows checkedIcon and hides uncheckedIcon;
        // every other row shows uncheckedIcon.
        if (selection != null && selection.getCode() != null && selection.getCode().equalsIgnoreCase(item.getCode())){
            holder.checkedIcon.setVisibility(View.VISIBLE);
            holder.uncheckedIcon.setVisibility(View.GONE);

        } else {
            holder.checkedIcon.setVisibility(View.GONE);
            holder.uncheckedIcon.setVisibility(View.VISIBLE);

        }

        // A null title leaves the text view as the layout or an earlier bind left it.
        if (item.getTitle() != null)
        {
            holder.titleText.setText(item.getTitle());
            holder.titleText.setVisibility(View.VISIBLE);
        }

        // The selected state feeds the view's drawable state, so state-list backgrounds can
        // reflect it.
        if (selectedPosition == position)
            holder.itemView.setSelected(true);
        else
            holder.itemView.setSelected(false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but the view is not attached, because RecyclerView
        // adds it itself.
        View view = inflater.inflate(LayoutIds.modalityItem, parent, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    public void setSelectedPosition(int selectedPosition)
    {
        // No notify call follows, so rows redraw their selected state only when they are next
        // bound.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only recycled back into the position
        // it was created for.
        return position;
    }

}

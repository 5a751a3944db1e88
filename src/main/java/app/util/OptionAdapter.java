/*
 * Supplies spinner rows from a list of ComponentInfo, using LayoutIds.spinnerItem for the closed
 * view and LayoutIds.spinnerDropDownItem for the drop-down list, each with a label in
 * android.R.id.text1. Both view methods reuse a recycled view through the holder stored in its tag
 * and set the item title. When the item gives a nonzero int, they replace the label's left
 * compound drawable with that drawable resource at the old bounds. The drop-down takes that int
 * from getHeight and the closed view from getWidth.
 */
package app.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.account.LayoutIds;

public class OptionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so later changes to the caller's list show up on the next redraw.
     */
    private List<ComponentInfo> items;
    private LayoutInflater inflater;

    public OptionAdapter(Context context, List<ComponentInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public ComponentInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.size() == 0;
    }

    private class DropDownViewHolder {
        TextView label;
        public DropDownViewHolder(View view) {
            label = (TextView) view.findViewById(android.R.id.text1);
        }
    }
    private class ItemViewHolder {
        TextView label;
        public ItemViewHolder(View view) {
            label = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownViewHolder holder;
        // A recycled view without a tag is not reused; a new one is inflated instead.
        if (convertView != null && convertView.getTag() != null) {
            holder = (DropDownViewHolder) convertView.getTag();
        } else {
            convertView = this.inflater.inflate(LayoutIds.spinnerDropDownItem, parent, false);
            holder = new DropDownViewHolder(convertView);
            convertView.setTag(holder);
        }
        ComponentInfo option = getItem(position);
        holder.label.setText(option.getTitle());

        // The layout's label must already have a left compound drawable, or getBounds throws.
        if(option.getHeight() != 0) {
            // Reusing the old bounds gives the new icon the same size as the one in the layout.
            final Rect rect = holder.label.getCompoundDrawables()[0].getBounds();
            // The getHeight value is used as a drawable resource id.
            Drawable icon = context.getResources().getDrawable(option.getHeight());
            icon.setBounds(rect);
            holder.label.setCompoundDrawables(icon, null, null, null);
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            // Inflated with no parent, so the root's layout params come from the spinner rather
            // than the XML.
            convertView = this.inflater.inflate(LayoutIds.spinnerItem, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }
        ComponentInfo option = getItem(position);
        holder.label.setText(option.getTitle());

        // The closed view takes its drawable id from getWidth instead of getHeight.
        if(option.getWidth() != 0) {
            final Rect rect = holder.label.getCompoundDrawables()[0].getBounds();
            Drawable icon = context.getResources().getDrawable(option.getWidth());
            icon.setBounds(rect);
            holder.label.setCompoundDrawables(icon, null, null, null);
        }

        return convertView;
    }
}

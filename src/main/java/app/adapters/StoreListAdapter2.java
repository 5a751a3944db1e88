/*
 * Shows Promo rows with a photo, a title, a store name and a description. getView recycles a
 * tagged ViewHolder, starts an image load, fills the texts, and marks the row at selectedPosition
 * with the drawable background. The description is filled only when the layout does not hide its
 * view.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.ColorIds;
import app.account.IdRes;
import app.account.LayoutIds;
import com.squareup.picasso.Callback;
import app.model.Promo;
import app.request.BaseRequestTask;

import java.util.List;

public class StoreListAdapter2 extends ContextBaseAdapter
{
    protected LayoutInflater inflater;
    private List<Promo> items;
    protected int selectedPosition;
    
    public StoreListAdapter2(Context context, List<Promo> items)
    {
        super(context);
        
        this.items = items;
        
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // -1 matches no position, so no row starts selected.
        this.selectedPosition = -1;
    }
    
    protected class ViewHolder
    {
        public ImageView photo;
        public ImageView badge;
        public TextView titleText;
        public TextView subtitleText;
        public TextView descriptionText;
        
        public ViewHolder(View view)
        {
            photo = (ImageView)view.findViewById(IdRes.promoPhoto);
            badge = (ImageView)view.findViewById(IdRes.promoBadge);
            titleText = (TextView)view.findViewById(IdRes.promoTitle);
            subtitleText = (TextView)view.findViewById(IdRes.promoSubtitle);
            descriptionText = (TextView)view.findViewById(IdRes.promoDescription);
        }
    }
    
    /**
     * Clears the photo background first, so a recycled row shows no leftover highlight during the
     * load. The URL joins the request base URL with the promo's image path. A loaded image gets
     * the highlight color behind it, while a failed load leaves the background transparent.
     */
    protected void loadImage(final ViewHolder holder, Promo item)
    {
        holder.photo.setBackgroundResource(android.R.color.transparent);
        
        com.squareup.picasso.Picasso.get().load(Uri.parse(BaseRequestTask.getBaseUrl() + item.getImage())).into(holder.photo, new Callback()
        {
            @Override
            public void onSuccess()
            {
                holder.photo.setBackgroundResource(ColorIds.highlightBackground);
            }

            @Override
            public void onError(Exception e)
            {
                holder.photo.setBackgroundResource(android.R.color.transparent);
            }
        });
    }
    
    public void setSelectedPosition(int position)
    {
        this.selectedPosition = position;
        // Redraws every visible row so only the new index draws the drawable background.
        notifyDataSetChanged();
    }
    
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        
        View view = convertView;
        
        // A row without a holder tag is inflated anew. A tagged row is reused, and its fields are
        // rewritten below.
        if (view == null || view.getTag() == null)
        {
            view = inflater.inflate(LayoutIds.promoItem, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();
        
        // getItem returns Object, so the item is cast back to Promo.
        Promo item = (Promo)getItem(position);
        
        loadImage(holder, item);
        
        holder.titleText.setText(item.getTitle());

        // Without a store, the subtitle is set GONE, so a recycled row shows no old store name.
        if (item.getStore() != null)
        {
            holder.subtitleText.setText(item.getStore().getName());
            holder.subtitleText.setVisibility(View.VISIBLE);
        }
        else holder.subtitleText.setVisibility(View.GONE);

        // The adapter never changes the description's visibility, so this check reads the layout's
        // own setting. A layout that has the view GONE never receives text or a line limit.
        if (holder.descriptionText.getVisibility() != View.GONE)
        {
            holder.descriptionText.setText(item.getDescription());
            holder.descriptionText.setMaxLines(2);
        }

        if (position != selectedPosition)
            setTransparentBackground(view);
        else
            setDrawableBackground(view);
        
        return view;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the positions themselves.
        return position;
    }
}

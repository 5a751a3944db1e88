/*
 * Shows Offer2 products with a photo, a name, an optional price and a two-line description.
 * getView reuses a tagged ViewHolder, starts an image load, fills the texts, and gives the row at
 * selectedPosition the drawable background. setSelectedPosition changes that position and redraws
 * the list.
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
import app.model.Offer2;
import app.request.BaseRequestTask;
import app.util.StringUtils;

import java.util.List;

public class ProductListAdapter extends ContextBaseAdapter
{
    protected LayoutInflater inflater;
    private List<Offer2> items;
    /**
     * -1 matches no position, so no row starts selected.
     */
    protected int selectedPosition;
    
    public class ViewHolder
    {
        public ImageView photo;
        public TextView titleText;
        public TextView priceText;
        public TextView descriptionText;
        
        public ViewHolder(View view)
        {
            photo = (ImageView)view.findViewById(IdRes.productPhoto);
            titleText = (TextView)view.findViewById(IdRes.productTitle);
            priceText = (TextView)view.findViewById(IdRes.productPrice);
            descriptionText = (TextView)view.findViewById(IdRes.productDescription);
        }
    }
    
    public ProductListAdapter(Context context, List<Offer2> items)
    {
        super(context);
        
        this.items = items;
        
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        selectedPosition = -1;
    }

    @Override
    public Offer2 getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * Clears the photo background first, so a recycled row shows no leftover highlight during the
     * load. The URL joins the request base URL with the product's display photo path. On success
     * the highlight color is resolved through context and set as a color; on failure the
     * background stays transparent.
     */
    protected void loadImage(final ViewHolder holder, Offer2 item)
    {
        holder.photo.setBackgroundResource(android.R.color.transparent);
        
        com.squareup.picasso.Picasso.get().load(Uri.parse(BaseRequestTask.getBaseUrl() + item.getDisplayPhoto())).into(holder.photo, new Callback()
        {
            @Override
            public void onSuccess()
            {
                holder.photo.setBackgroundColor(context.getResources().getColor(ColorIds.highlightBackground));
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
        selectedPosition = position;
        // Redraws every visible row so only the new index draws the drawable background.
        notifyDataSetChanged();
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
        
        // A row without a holder tag is inflated anew. A tagged row is reused, and every field
        // below is rewritten.
        if (view == null || view.getTag() == null)
        {
            view = inflater.inflate(LayoutIds.productItem, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else holder = (ViewHolder)convertView.getTag();
        
        Offer2 item = getItem(position);
        
        loadImage(holder, item);
        
        holder.titleText.setText(item.getName());
        
        // A null price hides the price view. Otherwise the value is narrowed to float and
        // formatted as currency by StringUtils.
        if (item.getPrice() != null)
        {
            holder.priceText.setText(StringUtils.formatCurrency(item.getPrice().floatValue()));
            holder.priceText.setVisibility(View.VISIBLE);
        }
        else holder.priceText.setVisibility(View.GONE);
        
        holder.descriptionText.setText(item.getDescription());
        // The description is capped at two lines on every row.
        holder.descriptionText.setMaxLines(2);
        
        if (position != selectedPosition)
            setTransparentBackground(view);
        else
            setDrawableBackground(view);
        
        return view;
    }
}

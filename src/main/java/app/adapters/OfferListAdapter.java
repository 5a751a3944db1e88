/*
 * Builds offer rows whose title area switches among three looks: unavailable, with distance, and
 * plain. getView copies the bounds of the title's current top compound drawable onto each
 * replacement icon. The holder keeps the layout's original top drawable and subtitle visibility so
 * the plain look can restore them on a recycled row. Strings, colors and drawables come from the
 * application context obtained through RalratroPlazaApplication, not from the adapter's context.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.ColorIds;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.ResourceIds;
import app.account.StringIds;
import app.model.Offer;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.util.List;
import java.util.Locale;

public class OfferListAdapter extends ContextBaseAdapter
{
    protected LayoutInflater inflater;
    private List<Offer> items;
    
    public OfferListAdapter(Context context, List<Offer> items)
    {
        super(context);
        
        inflater = LayoutInflater.from(context);
            
        this.items = items;
    }

    @Override
    public Offer getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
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
        
        // A row without a holder tag is inflated anew and tagged. A tagged row is reused, and each
        // branch below resets the fields it changes.
        if(convertView == null || convertView.getTag() == null)
        {
            View v = inflater.inflate(LayoutIds.offerItem, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
            convertView = v;
        }
        else  holder = (ViewHolder)convertView.getTag();
        
        Offer item = getItem(position);

        Drawable dr;
        // Index 1 of getCompoundDrawables is the top drawable, and the layout must give the title
        // one or getBounds fails on null. setCompoundDrawables draws a drawable only within bounds
        // already set on it, so each new icon takes these.
        Rect bounds = holder.titleText.getCompoundDrawables()[1].getBounds();
        
        // Unavailability takes precedence over distance. Such an offer shows the unavailable icon
        // and label in place of the store name, and its subtitle still formats the distance.
        if (item.isUnavailable())
        {
            dr = RalratroPlazaApplication.getAppContext().getResources().getDrawable(ResourceIds.unavailableIcon);
            dr.setBounds(bounds);
            holder.titleText.setCompoundDrawables(null, dr, null, null);

            holder.titleText.setText(RalratroPlazaApplication.getAppContext().getString(StringIds.unavailableLabel));
            holder.titleText.setTextColor(RalratroPlazaApplication.getAppContext().getResources().getColor(ColorIds.colorUnavailable));

            holder.subtitleText.setText(RalratroPlazaApplication.getAppContext().getString(
                    StringIds.availabilityFormat, item.getDistance()));
            holder.subtitleText.setVisibility(View.VISIBLE);
        }
        else if (item.getDistance() != null)
        {
            // Available offers with a distance show the store name under the distance icon, with a
            // distance subtitle.
            dr = RalratroPlazaApplication.getAppContext().getResources().getDrawable(ResourceIds.distanceIcon);
            dr.setBounds(bounds);
            holder.titleText.setCompoundDrawables(null, dr, null, null);

            // The store name is lower-cased using the device's default locale rules.
            holder.titleText.setText(item.getStoreName().toLowerCase(Locale.getDefault()));
            holder.titleText.setTextColor(RalratroPlazaApplication.getAppContext().getResources().getColor(ColorIds.colorAvailable));

            holder.subtitleText.setText(RalratroPlazaApplication.getAppContext().getString(
                    StringIds.distanceFormat, item.getDistance()));
            holder.subtitleText.setVisibility(View.VISIBLE);
        }
        else
        {
            // Without a distance, the layout's original top drawable, the layout's subtitle
            // visibility and an empty subtitle come back. This undoes whichever look the recycled
            // row last had.
            holder.titleText.setCompoundDrawables(null, holder.defaultTopDrawable, null, null);

            holder.titleText.setText(item.getStoreName().toLowerCase(Locale.getDefault()));
            holder.titleText.setTextColor(RalratroPlazaApplication.getAppContext().getResources().getColor(ColorIds.colorAvailable));

            holder.subtitleText.setText(null);
            holder.subtitleText.setVisibility(holder.defaultSubtitleVisibility);
        }

        // Featured offers get the featured icon and all others the regular one, so every bind sets
        // the icon.
        if (item.isFeatured())
        {
            dr = RalratroPlazaApplication.getAppContext().getResources().getDrawable(ResourceIds.featuredIcon);
            holder.icon.setImageDrawable(dr);
        }
        else
        {
            dr = RalratroPlazaApplication.getAppContext().getResources().getDrawable(ResourceIds.regularIcon);
            holder.icon.setImageDrawable(dr);
        }
        
        // Every row caps the title at two lines and fills the detail line with the expiration
        // text.
        holder.titleText.setMaxLines(2);
        holder.detailText.setText(RalratroPlazaApplication.getAppContext().getString(
                StringIds.expirationFormat, item.getExpiration()));
        
        return convertView;
    }
    
    class ViewHolder
    {
        ImageView icon;
        TextView  titleText;
        TextView  subtitleText;
        TextView  detailText;
        /**
         * Both values are captured in the constructor, before getView swaps the drawable or
         * changes visibility, so they hold the layout's own settings.
         */
        Drawable  defaultTopDrawable;
        int       defaultSubtitleVisibility;

        ViewHolder(View v)
        {
            icon = (ImageView)v.findViewById(IdRes.offerIcon);
            titleText = (TextView)v.findViewById(IdRes.offerTitle);
            subtitleText = (TextView)v.findViewById(IdRes.subtitleText);
            detailText = (TextView)v.findViewById(IdRes.detailText);
            defaultTopDrawable = titleText.getCompoundDrawables()[1];
            defaultSubtitleVisibility = subtitleText.getVisibility();
        }
    }
}

/*
 * Shows NewsItem rows with a title, an optional date, an optional subtitle and an optional photo.
 * When a row is first inflated, its ViewHolder records which of the date and subtitle views the
 * layout shows. getView then uses those flags, so a field the layout hides is never revealed. One
 * selected position, -1 for none, decides which row gets the drawable background.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.ColorIds;
import app.account.IdRes;
import app.account.LayoutIds;
import com.squareup.picasso.Callback;
import app.model.NewsItem;

import java.util.List;

public class NewsListAdapter extends ContextBaseAdapter
{
    private List<NewsItem> items;
    protected LayoutInflater inflater;
    protected int selectedPosition;

    protected class ViewHolder
    {
        public TextView titleText;
        public TextView subtitleText;
        public TextView dateText;
        public ImageView photo;
        /**
         * Both flags are read from the freshly inflated layout before getView changes any
         * visibility, so setting a view GONE later does not clear the flag on a recycled row.
         */
        public boolean showDate;
        public boolean showSubtitle;

        public ViewHolder(View view)
        {
            titleText = (TextView)view.findViewById(IdRes.newsTitle);
            subtitleText = (TextView)view.findViewById(IdRes.newsSubtitle);
            dateText = (TextView)view.findViewById(IdRes.newsDate);
            showDate = dateText.getVisibility() == View.VISIBLE;
            showSubtitle = subtitleText.getVisibility() == View.VISIBLE;

            // The image view is optional in the layout
            int resId = view.getResources().getIdentifier("noticia_imagem", "id", view.getContext().getPackageName());

            // getIdentifier returns 0 when the package has no id by that name, which leaves photo
            // null.
            if (resId > 0)
            {
                photo = (ImageView)view.findViewById(resId);
            }
        }
    }

    public NewsListAdapter(Context context, List<NewsItem> items)
    {
        super(context);

        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // -1 matches no position, so no row starts selected.
        selectedPosition = -1;
    }

    @Override
    public NewsItem getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the positions themselves, so they follow the list order rather than the items.
        return position;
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

        if (view == null || view.getTag() == null)
        {
            view = inflater.inflate(LayoutIds.newsItem, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        NewsItem item = getItem(position);

        holder.titleText.setText(item.getTitle());

        // A date view that the layout left hidden stays hidden. Dates with a
        // time of 0 or less count as absent.
        if (holder.showDate && item.getDate() != null && item.getDate().getTime() > 0)
        {
            holder.dateText.setVisibility(View.VISIBLE);
            // The date text comes from the item's own formatDate, using the adapter's context.
            holder.dateText.setText(item.formatDate(context));
        }
        else holder.dateText.setVisibility(View.GONE);

        // Same rule for the subtitle: it shows only when the layout shows it and it is non-empty, limited
        // to three lines.
        if (holder.showSubtitle && !TextUtils.isEmpty(item.getSubtitle()))
        {
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(item.getSubtitle());
            holder.subtitleText.setMaxLines(3);
        }
        else holder.subtitleText.setVisibility(View.GONE);

        if (holder.photo != null)
        {
            loadImage(holder, item);
        }

        if (position != selectedPosition)
            setTransparentBackground(view);
        else
            setDrawableBackground(view);

        return view;
    }

    private void loadImage(final ViewHolder holder, NewsItem item)
    {
        if (holder.photo != null)
        {
            holder.photo.setBackgroundResource(android.R.color.transparent);
            // The image URL is used as given, with no base URL prefix, and no fit or resize is
            // requested. A loaded image gets the highlight color behind it, while a failed load
            // leaves it transparent.
            com.squareup.picasso.Picasso.get().load(Uri.parse(item.getImageUrl())).into(holder.photo, new Callback()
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
    }
}

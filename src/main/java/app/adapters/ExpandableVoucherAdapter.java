/*
 * Feeds an expandable list in which each group is a CardStatus and its children are that group's
 * cards, drawn as Voucher rows. getChildView reuses a tagged ViewHolder and starts an image load.
 * It then fills the title, status, description and issue-date texts and picks colors and
 * clickability from the voucher's status string. Last, a match between the end date and today's
 * date can override the status line. One selected voucher is shared by all rows:
 * setSelectedVoucher stores it and redraws, and each row compares itself with it through equals to
 * pick its background.
 */
package app.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.account.ColorIds;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;
import app.account.StyleIds;
import com.squareup.picasso.Callback;
import app.model.Voucher;
import app.request.BaseRequestTask;
import app.util.CardStatus;
import app.util.DateFormatter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

public class ExpandableVoucherAdapter extends ExpandableBaseAdapter
{
    protected LayoutInflater inflater;
    protected List<CardStatus> groups;
    /**
     * Null means no row is highlighted; it is changed only through setSelectedVoucher.
     */
    protected Voucher selectedVoucher;
    protected Context context2;

    /**
     * Caches a row's child views once per inflated row and is stored as that row's tag, so a
     * recycled row skips the findViewById lookups.
     */
    protected class ViewHolder
    {
        public ImageView photo;
        public ImageView badge;
        public TextView statusText;
        public TextView descriptionText;
        public TextView titleText;
        public TextView priceText;
        public RelativeLayout container;

        public ViewHolder(View view)
        {
            photo = (ImageView)view.findViewById(IdRes.photo);
            badge = (ImageView)view.findViewById(IdRes.badge);
            statusText = (TextView)view.findViewById(IdRes.statusText);
            descriptionText = (TextView)view.findViewById(IdRes.descriptionText);
            titleText = (TextView)view.findViewById(IdRes.titleText);
            priceText = (TextView)view.findViewById(IdRes.priceText);
            container = (RelativeLayout)view
                    .findViewById(IdRes.container);
            // Clips the container's drawing to its outline, so children follow the shape of its
            // background, such as rounded corners.
            container.setClipToOutline(true);
        }
    }

    public ExpandableVoucherAdapter(Context context, List<CardStatus> groups)
    {
        super(context);

        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
        this.selectedVoucher = null;
        this.context2 = context;
    }

    @Override
    protected int getChildCount(int groupPosition)
    {
        return groups.get(groupPosition).getCards().size();
    }

    @Override
    protected Object getChild(int groupPosition, int childPosition)
    {
        return groups.get(groupPosition).getCards().get(childPosition);
    }

    @Override
    protected long getChildId(int groupPosition, int childPosition)
    {
        // Every child reports id 0, so ids cannot tell two vouchers apart.
        return 0;
    }

    @Override
    protected int getGroupCount()
    {
        return groups.size();
    }

    @Override
    protected View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;

        View view = convertView;

        // A row without a holder tag is inflated anew. A tagged row is reused as is, and every
        // field below is rewritten so nothing from its previous voucher shows.
        if (view == null || view.getTag() == null)
        {
            view = inflater.inflate(LayoutIds.voucherItem, null);

            holder = new ViewHolder(view);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // The cast assumes every card in a group is a Voucher; getChild returns the same object
        // uncast.
        Voucher item = (Voucher)groups.get(groupPosition).getCards().get(childPosition);

        loadImage(holder, item);

        // The company name shows only when the coupon has a company with a non-empty name.
        // Otherwise the title is set GONE, so it takes no space in the row.
        if (item.getCoupon().getCompany() != null && item.getCoupon().getCompany().getName() != null && !item.getCoupon().getCompany().getName().isEmpty())
        {
            holder.titleText.setText(String.valueOf(item.getCoupon().getCompany().getName()));
            holder.titleText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.titleText.setVisibility(View.GONE);
        }

        //Abaixo é a data dos vouchers

        if (item.getStatus().equals("expirado"))
        {
            // Status "expirado" shows the end date and end time, "consumido" shows only the used
            // date, and any other status shows the validity limit with date and time. The today
            // check further down may replace this text.
            holder.statusText.setText(String.format(context2.getString(StringIds.expiredOnFormat), DateFormatter.format(item.getEndDate(), context2.getString(StringIds.datePattern)), DateFormatter.format(item.getEndDate(), context2.getString(StringIds.timePattern))));
        }
        else if (item.getStatus().equals("consumido"))
        {
            holder.statusText.setText(String.format(context2.getString(StringIds.consumedOnFormat), DateFormatter.format(item.getUsedDate(), context2.getString(StringIds.datePattern))));
        }
        else
        {
            holder.statusText.setText(String.format(context2.getString(StringIds.validUntilFormat), DateFormatter.format(item.getEndDate(), context2.getString(StringIds.datePattern)), DateFormatter.format(item.getEndDate(), context2.getString(StringIds.timePattern))));
        }

        if (item.getCoupon().getDescription() != null && !item.getCoupon().getDescription().isEmpty())
        {
            holder.descriptionText.setText(String.valueOf(item.getCoupon().getDescription()));
            holder.descriptionText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.descriptionText.setVisibility(View.GONE);
        }

        // The issue date goes into priceText. When the date is absent, the text is also cleared so
        // a recycled row carries no old date.
        if (item.getIssuedDate() != null)
        {
            holder.priceText.setText(String.format(context2.getString(StringIds.issuedOnFormat), DateFormatter.format(item.getIssuedDate(), context2.getString(StringIds.datePattern))));
            holder.priceText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.priceText.setText("");
            holder.priceText.setVisibility(View.GONE);
        }

        // "cancelado", "expirado" and "consumido" count as disabled, and all four texts get the
        // disabled color.
        if (item.getStatus().equals("cancelado") || item.getStatus().equals("expirado") || item.getStatus().equals("consumido"))
        {
            holder.titleText.setTextColor(ContextCompat.getColor(context2, ColorIds.colorDisabled));
            holder.statusText.setTextColor(ContextCompat.getColor(context2, ColorIds.colorDisabled));
            holder.descriptionText.setTextColor(ContextCompat.getColor(context2, ColorIds.colorDisabled));
            holder.priceText.setTextColor(ContextCompat.getColor(context2, ColorIds.colorDisabled));
            // A clickable row view handles its own touches, so the list's item click listener is
            // not reached for disabled rows; enabled rows are set non-clickable so their clicks
            // reach the list.
            view.setClickable(true);
        }
        else
        {
            // Enabled rows read android:textColor from four styles, so a recycled row that was
            // greyed out regains its normal colors. getColor(0, 0) yields 0, a fully transparent
            // color, when a style lacks the attribute.
            int[] attrSelectedTextColor = new int[]{android.R.attr.textColor};

            TypedArray descriptionStyle = context2.obtainStyledAttributes(StyleIds.styleDescription, attrSelectedTextColor);
            TypedArray titleStyle = context2.obtainStyledAttributes(StyleIds.styleTitle, attrSelectedTextColor);
            TypedArray statusStyle = context2.obtainStyledAttributes(StyleIds.styleStatus, attrSelectedTextColor);
            TypedArray priceStyle = context2.obtainStyledAttributes(StyleIds.stylePrice, attrSelectedTextColor);

            int descriptionTextColor = descriptionStyle.getColor(0, 0);
            int titleTextColor = titleStyle.getColor(0, 0);
            int statusTextColor = statusStyle.getColor(0, 0);
            int priceTextColor = priceStyle.getColor(0, 0);

            // Each TypedArray goes back to the pool once its color is read and must not be touched
            // afterwards.
            descriptionStyle.recycle();
            titleStyle.recycle();
            statusStyle.recycle();
            priceStyle.recycle();

            holder.titleText.setTextColor(titleTextColor);
            holder.descriptionText.setTextColor(descriptionTextColor);
            holder.statusText.setTextColor(statusTextColor);
            holder.priceText.setTextColor(priceTextColor);

            view.setClickable(false);
        }

        // Today's date in the locale's order, to spot vouchers ending today
        DateTimeFormatter formatPTBr = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // English locales get month-first order and all others day-first. The resulting text must
        // equal what DateFormatter.format produces with the datePattern resource, or the today
        // check below never matches.
        DateTimeFormatter formatUsEn = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        Locale locale = Locale.getDefault();
        DateTimeFormatter formatter;
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
            formatter = formatUsEn;
        else formatter = formatPTBr;

        String date = formatter.format(LocalDateTime.now());

        // The check compares formatted text, so equal strings mean the end date falls on today. It
        // runs after the status-based colors, so a voucher ending today gets the expires-today
        // text and the today color whatever its status, disabled ones included.
        if (DateFormatter.format(item.getEndDate(), context2.getString(StringIds.datePattern)).equals(date))
        {
            holder.statusText.setText(String.format(context2.getString(StringIds.expiresTodayFormat), DateFormatter.format(item.getEndDate(), context2.getString(StringIds.timePattern))));
            holder.statusText.setTextColor(context2.getColor(ColorIds.colorToday));
        }
        else if (item.getStatus().equals("cancelado") || item.getStatus().equals("expirado") || item.getStatus().equals("consumido"))
        {
            holder.statusText.setTextColor(ContextCompat.getColor(context2, ColorIds.colorDisabled));
        }
        else
        {
            // Enabled vouchers that do not end today get the valid-until text again, and the
            // pending color replaces the style color set above for statusText.
            holder.statusText.setText(String.format(context2.getString(StringIds.validUntilFormat), DateFormatter.format(item.getEndDate(), context2.getString(StringIds.datePattern)), DateFormatter.format(item.getEndDate(), context2.getString(StringIds.timePattern))));
            holder.statusText.setTextColor(context2.getColor(ColorIds.colorPending));
        }

        // Cancelled vouchers hide the status line. Every other status makes it visible again,
        // since the row may be recycled from a cancelled one.
        if (item.getStatus().equals("cancelado"))
        {
            holder.statusText.setVisibility(View.GONE);
        }
        else
        {
            holder.statusText.setVisibility(View.VISIBLE);
        }

        // The selection is matched through Voucher.equals, not by position.
        if (selectedVoucher != null && selectedVoucher.equals(item))
            setDrawableBackground(view);
        else
            setTransparentBackground(view);

        return view;
    }

    @Override
    protected View getGroupView(int groupPosition, View convertView, ViewGroup parent)
    {
        // Group headers are plain TextViews, so a convert view is reused directly without a
        // holder.
        TextView textView = (TextView)convertView;

        if (textView == null)
        {
            textView = (TextView)inflater.inflate(LayoutIds.voucherGroupHeader, null);
        }

        // CardStatus.getStatus is used as a string resource id, so the header shows the resource's
        // text.
        textView.setText(context2.getString(groups.get(groupPosition).getStatus()));

        return textView;
    }

    /**
     * Resets the photo background before loading, so a recycled row does not show the previous
     * image's highlight during the load. The URL is the request base URL with the coupon's image
     * path appended. fit().centerCrop() scales the image to the view's measured size and crops the
     * overflow. Calling into on the same ImageView replaces its earlier pending request.
     */
    protected void loadImage(final ViewHolder holder, Voucher item)
    {
        holder.photo.setBackgroundResource(android.R.color.transparent);

        com.squareup.picasso.Picasso.get().load(Uri.parse(BaseRequestTask.getBaseUrl() + item.getCoupon().getImageUrl())).fit().centerCrop().into(holder.photo, new Callback()
        {
            @Override
            public void onSuccess()
            {
                // A loaded image gets the highlight color behind it; a failed load leaves the
                // background transparent.
                holder.photo.setBackgroundResource(ColorIds.highlightBackground);
            }

            @Override
            public void onError(Exception e)
            {
                holder.photo.setBackgroundResource(android.R.color.transparent);
            }
        });
    }

    public void setSelectedVoucher(Voucher selectedVoucher)
    {
        this.selectedVoucher = selectedVoucher;
        // Passing null clears the highlight. Redrawing all visible rows removes the background
        // from the previously selected one.
        notifyDataSetChanged();
    }
}

package adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.IdRes;
import app.account.LayoutIds;
import app.model.Event;
import app.request.BaseRequestTask;
import app.util.DateFormatter;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

/**
 * ListView adapter for events. It reuses rows through a tagged view holder and highlights the
 * selected position.
 */
public class ReceiptListAdapter extends app.adapters.ShopListAdapter {

    public ReceiptListAdapter(Context context, List<Event> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Check if an existing view is being reused, otherwise inflate the view.
        ReceiptViewHolder viewHolder; // view lookup cache stored in tag

        // A row without a tag is inflated fresh, so every returned row carries a
        // ReceiptViewHolder. Inflating with a null parent drops the root's XML layout_ attributes.
        if (convertView != null && convertView.getTag() != null) {

            // Gets view holder back.
            viewHolder = (ReceiptViewHolder) convertView.getTag();

        } else {

            // Inflates the layout.
            convertView = inflater.inflate(LayoutIds.eventListItem, null);

            // Adds a view holder for convertView reference.
            viewHolder = new ReceiptViewHolder(convertView);

            // Caches view holder inside convertView.
            convertView.setTag(viewHolder);
        }

        final Event item = getItem(position);

        // Populates the data into the template view using the data object
        viewHolder.name.setText         ( item.getName() );

        viewHolder.description.setText  ( item.getDescription() );
        // Reapplied on every bind, since the row may come from another position.
        viewHolder.description.setMaxLines ( 3 );

        // On a ParseException the date text is cleared and the start-date pair is hidden.
        try {

            // The end date always goes in the date field. The price label and price fields are
            // reused to show the start date.
            viewHolder.date.setText ( DateFormatter.formatDate( item.getEndDate() ) );

            // A start day of "?" hides the start-date pair. Otherwise the pair is shown again,
            // because rows are recycled.
            if ( item.getStartDay().equals ( "?" ) ) {

                viewHolder.priceLabel.setVisibility ( View.GONE );
                viewHolder.price.setVisibility      ( View.GONE );

            } else {

                viewHolder.priceLabel.setVisibility ( View.VISIBLE );
                viewHolder.price.setVisibility      ( View.VISIBLE );
                viewHolder.price.setText            ( DateFormatter.formatDate( item.getStartDate() ) );
            }

        } catch ( ParseException e ) {

            viewHolder.date.setText             ( "" );
            viewHolder.priceLabel.setVisibility ( View.GONE );
            viewHolder.price.setVisibility      ( View.GONE );
        }

        String source = BaseRequestTask.getBaseUrl() + item.getImage();

        // Loads image.
        Picasso.get()
                .load(Uri.parse(source))
                .placeholder(android.R.color.transparent)
                .into(viewHolder.thumbnail);

        // Return the completed view to render on screen.
        if (selectedPosition == position) {

            // Changes the background.
            setDrawableBackground(convertView);

        } else {

            // Restores the background.
            setTransparentBackground(convertView);
        }

        // Both the selected and unselected backgrounds were set above, because a reused row may
        // carry another position's highlight.
        return convertView;
    }

    /**
     * View holder pattern: stores a reference to the child views of an item view layout.
     */
    protected class ReceiptViewHolder {

        /**
         * These two fields display the start date, not a price.
         */
        protected TextView priceLabel;
        protected TextView price;

        protected TextView date;

        protected TextView name;
        protected TextView description;

        public ImageView thumbnail;

        public ReceiptViewHolder(View v) {

            priceLabel = (TextView) v.findViewById(IdRes.eventPriceLabel);
            price      = (TextView) v.findViewById(IdRes.eventPrice);

            date       = (TextView) v.findViewById(IdRes.eventDate);

            name        = (TextView) v.findViewById(IdRes.eventName);
            description = (TextView) v.findViewById(IdRes.eventDescription);

            thumbnail  = (ImageView) v.findViewById(IdRes.eventThumbnail);
        }
    }
}

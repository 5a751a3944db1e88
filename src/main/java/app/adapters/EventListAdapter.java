/*
 * Shows a list of Movie items, each row with an image loaded by Picasso, a name, a display title,
 * an optional date or date range, and a one-line synopsis. Rows are recycled through an
 * EventHolder kept as the view tag. setSelectedPosition stores one position to highlight and
 * refreshes the list; -1, the starting value, highlights no row. Whether the date is bound depends
 * on the inflated layout, which the holder records once.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.util.DateFormatter;

import java.util.List;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.model.Movie;

import app.request.BaseRequestTask;

public class EventListAdapter extends ContextBaseAdapter
{

    protected LayoutInflater inflater;

    protected List<Movie> events;

    protected int selectedPosition;

    public EventListAdapter( Context context, List<Movie> data )
    {
        super( context );
        this.events = data;

        // inflate reference
        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // initialize position
        this.selectedPosition = -1;
    }

    @Override
    public Movie getItem( int position )
    {
        return this.events.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    public void setSelectedPosition( int selectedPosition )
    {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return this.events.size();
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        EventHolder holder = null;

        if( convertView != null && convertView.getTag() != null )
        {
            holder = (EventHolder) convertView.getTag();
        }
        else
        {
            convertView = this.inflater.inflate( LayoutIds.eventListItem, null );
            holder = new EventHolder( convertView );
            convertView.setTag( holder );
        }

        Movie movie = getItem( position );

        // The image path is appended to the base URL; the transparent placeholder hides the
        // previous movie's image while a recycled row loads the new one.
        Picasso.get().load( Uri.parse( BaseRequestTask.getBaseUrl() + movie.getImage() ) ).placeholder(android.R.color.transparent).into( holder.imageView );

        holder.nameView.setText( movie.getName() );

        // Line limits are set on every bind: two lines for the name and one each for the display
        // title and synopsis, each ending in an ellipsis.
        holder.nameView.setMaxLines( 2 );

        holder.nameView.setEllipsize( TruncateAt.END );

        holder.displayTitleView.setText( movie.getDisplayTitle( this.context ) );

        holder.displayTitleView.setMaxLines( 1 );

        holder.displayTitleView.setEllipsize( TruncateAt.END );

        // The date is bound only when the inflated layout shows the date view.
        if( holder.showsDate )
        {
            // A missing start, or one at time zero or earlier, counts as no date and hides the
            // view; hiding it here does not change showsDate, which was captured at inflation.
            if( movie.getStartDate() != null && movie.getStartDate().getTime() > 0 )
            {
                String date = DateFormatter.formatDate( this.context, movie.getStartDate() );

                if( movie.getEndDate() != null && movie.getEndDate().getTime() > 0 )
                {
                    // Differing start and end instants produce the dateRange string built from
                    // both formatted dates; equal instants, or an end that is null or not
                    // positive, leave just the start date.
                    if( movie.getStartDate().getTime() != movie.getEndDate().getTime() )
                    {
                        date = this.context.getString( StringIds.dateRange, date, DateFormatter.formatDate( this.context, movie.getEndDate() ) );
                    }
                }

                holder.dateView.setText( date );

                holder.dateView.setVisibility( View.VISIBLE );
            }
            else
            {
                holder.dateView.setVisibility( View.GONE );
            }
        }

        holder.synopsisView.setText( movie.getSynopsis() );

        holder.synopsisView.setMaxLines( 1 );

        holder.synopsisView.setEllipsize( TruncateAt.END );

        // Only the row at selectedPosition is highlighted; every other row is set transparent so
        // recycled views lose an earlier highlight.
        if( this.selectedPosition == position )
        {
            setDrawableBackground( convertView );
        }
        else
        {
            setTransparentBackground( convertView );
        }

        return convertView;
    }

    protected class EventHolder
    {
        public ImageView imageView;

        public TextView nameView;

        public TextView displayTitleView;

        public TextView dateView;

        public boolean showsDate;

        public TextView synopsisView;

        public EventHolder( View v )
        {
            this.imageView = (ImageView) v.findViewById( IdRes.eventImage );
            this.nameView = (TextView) v.findViewById( IdRes.eventName );
            this.displayTitleView = (TextView) v.findViewById( IdRes.eventDisplayTitle );
            this.dateView = (TextView) v.findViewById( IdRes.eventDate );
            // Read before any bind changes visibility, so it reflects the layout itself: a layout
            // whose date view starts hidden never gets a date, and a row hidden later for a
            // missing date is still bound on reuse.
            this.showsDate = this.dateView.getVisibility() == View.VISIBLE;
            this.synopsisView = (TextView) v.findViewById( IdRes.eventSynopsis );
        }
    }
}

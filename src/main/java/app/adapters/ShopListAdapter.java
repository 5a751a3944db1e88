/*
 * Shows a list of Event items as shop rows with a name, a description, an end date, an optional
 * start date and an optional thumbnail. getView formats both dates through DateFormatter with the
 * same label pattern, and it hides the start date and its label when the event's start day is "?".
 * The thumbnail view is found by resource name at runtime, so layouts without it skip image
 * loading. setSelectedPosition picks one row to highlight, with -1 meaning none.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.util.DateFormatter;

import java.text.ParseException;
import java.util.List;

import app.account.ColorIds;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.model.Event;

import app.request.BaseRequestTask;

import com.squareup.picasso.Callback;

public class ShopListAdapter extends ContextBaseAdapter
{
    private List<Event> shops;

    protected LayoutInflater inflater;

    protected int selectedPosition;

    public ShopListAdapter( Context context, List<Event> data )
    {
        super( context );
        this.shops = data;

        // inflate reference
        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // initialize position
        this.selectedPosition = -1;
    }

    @Override
    public Event getItem( int position )
    {
        return this.shops.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    protected void loadImage( final ShopHolder holder, Event shop )
    {
        // imageView is null when the layout has no view with that name, and then no load starts.
        if( holder.imageView != null )
        {
            // Transparent while loading; success switches to the image background resource and
            // failure keeps it transparent, so a failed thumbnail has no backing color.
            holder.imageView.setBackgroundResource( android.R.color.transparent );

            Picasso.get().load( Uri.parse( BaseRequestTask.getBaseUrl() + shop.getThumbnail() ) ).into( holder.imageView, new Callback()
            {

                @Override
                public void onSuccess()
                {
                    holder.imageView.setBackgroundResource( ColorIds.imageBackground );
                }

                @Override
                public void onError( Exception e )
                {
                    holder.imageView.setBackgroundResource( android.R.color.transparent );
                }
            } );
        }
    }

    public void setSelectedPosition( int selectedPosition )
    {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return this.shops.size();
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        ShopHolder holder = null;

        if( convertView != null && convertView.getTag() != null )
        {
            holder = (ShopHolder) convertView.getTag();
        }
        else
        {
            convertView = this.inflater.inflate( LayoutIds.shopListItem, null );
            holder = new ShopHolder( convertView );
            convertView.setTag( holder );
        }

        Event shop = getItem( position );

        holder.nameView.setText( shop.getName() );

        holder.descriptionView.setText( shop.getDescription() );
        holder.descriptionView.setMaxLines( 3 );

        // Cleared before formatting so a ParseException leaves these blank instead of showing
        // dates from the recycled row's previous event.
        holder.endDateView.setText( "" );
        holder.startDateView.setText( "" );

        try
        {
            // The end date is formatted first; if it throws, the start-date step is skipped as
            // well.
            holder.endDateView.setText( DateFormatter.formatLabel( shop.getEndDate(), this.context.getString( StringIds.dateLabelFormat ) ) );

            // A start day of "?" means the start is unknown, so the date and its label are both
            // hidden; otherwise both are shown and filled.
            if( !shop.getStartDay().equals( "?" ) )
            {
                holder.startDateView.setVisibility( View.VISIBLE );
                holder.startLabelView.setVisibility( View.VISIBLE );

                holder.startDateView.setText( DateFormatter.formatLabel( shop.getStartDate(), this.context.getString( StringIds.dateLabelFormat ) ) );
            }
            else
            {
                holder.startDateView.setVisibility( View.GONE );
                holder.startLabelView.setVisibility( View.GONE );
            }
        }
        catch( ParseException e )
        {
            // nothing happens
        }

        // Runs on every bind, so a recycled row switches to this shop's thumbnail.
        loadImage( holder, shop );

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

    protected class ShopHolder
    {

        public ImageView imageView;

        protected TextView startLabelView;
        protected TextView startDateView;

        protected TextView endDateView;

        protected TextView nameView;

        protected TextView descriptionView;

        public ShopHolder( View view )
        {
            this.startLabelView = (TextView) view.findViewById( IdRes.shopStartLabel );
            this.startDateView = (TextView) view.findViewById( IdRes.shopStartDate );
            this.endDateView = (TextView) view.findViewById( IdRes.shopEndDate );
            this.nameView = (TextView) view.findViewById( IdRes.shopName );
            this.descriptionView = (TextView) view.findViewById( IdRes.shopDescription );

            // getIdentifier returns 0 when no id has this name, so id > 0 means this layout
            // variant may contain the image view.
            int id = view.getResources().getIdentifier( "evento_imagem", "id", view.getContext().getPackageName() );
            if( id > 0 )
            {
                this.imageView = (ImageView) view.findViewById( id );
            }
        }
    }
}

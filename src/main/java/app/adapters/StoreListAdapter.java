/*
 * Shows a list of Movie2 items with an image, a name and, when the layout includes them, a
 * synopsis and a display title. Rows are recycled through a StoreHolder kept as the view tag, and
 * setSelectedPosition highlights one position, with -1 meaning none.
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

import java.util.List;

import app.account.IdRes;
import app.account.LayoutIds;

import app.model.Movie2;

import app.request.BaseRequestTask;

public class StoreListAdapter extends ContextBaseAdapter
{
    protected List<Movie2> stores;

    protected LayoutInflater inflater;

    protected int selectedPosition;

    public StoreListAdapter( Context context, List<Movie2> data )
    {
        super( context );
        this.stores = data;

        // inflate reference
        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // initialize position
        this.selectedPosition = -1;
    }

    @Override
    public Movie2 getItem( int position )
    {
        return this.stores.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    /**
     * Fills only the display title; getView calls it just when that view is not GONE, and a
     * subclass can override it to bind more detail.
     */
    protected void bindDetail( StoreHolder holder, Movie2 store )
    {
        holder.displayTitleView.setText( store.getDisplayTitle( this.context ) );
    }

    public void setSelectedPosition( int selectedPosition )
    {
        this.selectedPosition = selectedPosition;
        // Refreshes the list so the previously highlighted row is redrawn transparent.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return this.stores.size();
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        StoreHolder holder = null;

        if( convertView != null && convertView.getTag() != null )
        {
            holder = (StoreHolder) convertView.getTag();
        }
        else
        {
            convertView = this.inflater.inflate( LayoutIds.storeListItem, null );
            holder = new StoreHolder( convertView );
            convertView.setTag( holder );
        }

        Movie2 store = getItem( position );

        // The transparent placeholder clears a recycled row's old image until this item's image
        // loads.
        Picasso.get().load( Uri.parse( BaseRequestTask.getBaseUrl() + store.getImage() ) ).placeholder(android.R.color.transparent).into( holder.imageView );

        holder.nameView.setText( store.getName() );

        holder.nameView.setMaxLines( 3 );

        // getView never changes the visibility of the synopsis or display title, so these checks
        // follow the inflated layout: a layout that marks either view GONE never gets it filled.
        if( holder.synopsisView.getVisibility() != View.GONE )
        {
            holder.synopsisView.setText( store.getSynopsis() );

            holder.synopsisView.setMaxLines( 3 );
        }

        if( holder.displayTitleView.getVisibility() != View.GONE )
        {
            bindDetail( holder, store );
        }

        // Only the row at selectedPosition is highlighted; the rest are reset to transparent.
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

    protected class StoreHolder
    {
        public ImageView imageView;

        public TextView nameView;

        public TextView synopsisView;

        public TextView displayTitleView;

        public StoreHolder( View view )
        {
            this.imageView = (ImageView) view.findViewById( IdRes.storeListImage );
            this.nameView = (TextView) view.findViewById( IdRes.storeListName );
            this.synopsisView = (TextView) view.findViewById( IdRes.storeListSynopsis );
            this.displayTitleView = (TextView) view.findViewById( IdRes.storeListDisplayTitle );
        }
    }
}

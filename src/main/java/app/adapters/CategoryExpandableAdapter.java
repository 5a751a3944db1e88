/*
 * Lists stores grouped into titled sections for an expandable list. Each CardSection becomes a
 * group whose header shows the section title, and each of its cards becomes a child row showing a
 * Store's name, favorite icon and logo. Every group and child getter indexes into the same
 * categories list, so positions must be valid for it. setSelectedItem marks one store, and
 * getChildView highlights the row whose store equals it, while logos load asynchronously through
 * Picasso into the recycled row's holder.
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

import app.account.ColorIds;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.ResourceIds;

import app.model.Store;

import app.request.BaseRequestTask;

import app.util.CardSection;

import com.squareup.picasso.Callback;

public class CategoryExpandableAdapter extends ExpandableBaseAdapter
{
    protected LayoutInflater inflater;
    /**
     * Store whose row gets the highlighted background; null highlights none. It is compared with
     * equals, so a different instance equal to a listed store still matches.
     */
    protected Store selectedItem;
    protected List<CardSection> categories;

    public CategoryExpandableAdapter( Context context, List<CardSection> categories )
    {
        super( context );

        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.categories = categories;
        this.selectedItem = null;
    }

    @Override
    protected int getChildCount( int groupPosition )
    {
        return this.categories.get( groupPosition ).getCards().size();
    }

    @Override
    protected Object getChild( int groupPosition, int childPosition )
    {
        return this.categories.get( groupPosition ).getCards().get( childPosition );
    }

    @Override
    protected long getChildId( int groupPosition, int childPosition )
    {
        return 0;
    }

    @Override
    protected int getGroupCount()
    {
        return this.categories.size();
    }

    @Override
    protected View getChildView( final int groupPosition, final int childPosition, View convertView, ViewGroup parent )
    {
        CategoryHolder holder = null;

        // A view is reused only when it carries a holder tag; otherwise a fresh row is inflated
        // and its holder stored as the tag, so later binds skip the findViewById lookups.
        if( ( convertView != null ) && ( convertView.getTag() != null ) )
        {
            holder = (CategoryHolder) convertView.getTag();
        }
        else
        {
            convertView = this.inflater.inflate( LayoutIds.categoryListItem, null );

            holder = new CategoryHolder( convertView );

            convertView.setTag( holder );
        }

        // Each card in a section is cast to Store, so any card of another type makes this throw
        // ClassCastException.
        Store category = (Store) this.categories.get( groupPosition ).getCards().get( childPosition );

        bindItem( holder, category );

        holder.titleView.setText( category.getName() );

        // Both branches set a background because a recycled row may still carry the highlight from
        // the store it showed before.
        if( ( this.selectedItem != null ) && ( this.selectedItem.equals( category ) ) )
        {
            setDrawableBackground( convertView );
        }
        else
        {
            setTransparentBackground( convertView );
        }

        return convertView;
    }

    @Override
    protected View getGroupView( int groupPosition, View convertView, ViewGroup parent )
    {
        // Header views are reused directly as TextViews, so the sectionHeader layout's root must
        // be a TextView.
        TextView label = (TextView) convertView;

        if( label == null )
        {
            label = (TextView) this.inflater.inflate( LayoutIds.sectionHeader, null );
        }

        label.setText( this.categories.get( groupPosition ).getTitle() );

        return label;
    }

    protected void bindItem( final CategoryHolder holder, Store category )
    {
        // Cleared first so a recycled row shows no backing color while the new logo loads; the
        // callbacks then apply the image background color on success or keep it transparent on
        // error.
        holder.logoView.setBackgroundResource( android.R.color.transparent );

        if( category.isFavorite() )
        {
            holder.iconView.setImageResource( ResourceIds.favoriteOn );
        }
        else
        {
            holder.iconView.setImageResource( ResourceIds.favoriteOff );
        }

        // load url image
        Picasso.get().load( Uri.parse( BaseRequestTask.getBaseUrl() + category.getLogoUrl() ) ).into( holder.logoView, new Callback()
        {

            @Override
            public void onSuccess()
            {
                holder.logoView.setBackgroundColor( CategoryExpandableAdapter.this.context.getResources().getColor( ColorIds.imageBackground ) );
            }

            @Override
            public void onError( Exception e )
            {
                holder.logoView.setBackgroundResource( android.R.color.transparent );
            }
        } );
    }

    /**
     * Only swaps the list reference and does not refresh, so callers need notifyDataSetChanged
     * afterwards for the list to redraw.
     */
    public void setCategories( List<CardSection> categories )
    {
        this.categories = categories;
    }

    public void setSelectedItem( Store s )
    {
        this.selectedItem = s;
        // Rebinds the visible rows so the old highlight is cleared and the new one drawn.
        notifyDataSetChanged();
    }

    /**
     * Caches a child row's views; built once per inflated row and reused through the view tag.
     */
    protected class CategoryHolder
    {
        public TextView titleView;

        public ImageView logoView;

        public ImageView iconView;

        public CategoryHolder( View v )
        {
            this.titleView = (TextView) v.findViewById( android.R.id.text1 );

            this.logoView = (ImageView) v.findViewById( IdRes.storeLogo );

            this.iconView = (ImageView) v.findViewById( IdRes.storeFavorite );
        }
    }
}

/*
 * Shows stores grouped into titled CardSections in an expandable list. Each child row shows the
 * store's name, logo, favorite icon and markers for badge, offer, promotion and coupon.
 * getChildView chooses the markers from the Store's flags, its promotion's active state and the
 * application-wide coupon switch, while loadLogo sets the favorite icon and loads the logo through
 * Picasso. Two marker views are looked up by resource name, so layouts may leave them out, and the
 * row whose store equals selectedItem is highlighted.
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

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.util.List;

import app.account.ColorIds;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.ResourceIds;

import app.model.Store;

import app.request.BaseRequestTask;

import app.util.CardSection;

import com.squareup.picasso.Callback;

public class StoreExpandableAdapter extends ExpandableBaseAdapter
{

    protected List<CardSection> groups;

    protected Store selectedItem;

    protected LayoutInflater inflater;

    public StoreExpandableAdapter( Context context, List<CardSection> objects )
    {
        super( context );

        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.groups = objects;
        this.selectedItem = null;
    }

    @Override
    protected int getChildCount( int groupPosition )
    {
        return this.groups.get( groupPosition ).getCards().size();
    }

    @Override
    protected Object getChild( int groupPosition, int childPosition )
    {
        return this.groups.get( groupPosition ).getCards().get( childPosition );
    }

    @Override
    protected long getChildId( int groupPosition, int childPosition )
    {
        return 0;
    }

    @Override
    protected int getGroupCount()
    {
        return this.groups.size();
    }

    @Override
    protected View getChildView( int groupPosition, int childPosition, View convertView, ViewGroup parent )
    {
        StoreGroupHolder holder = null;

        if( ( convertView != null ) && ( convertView.getTag() != null ) )
        {
            holder = (StoreGroupHolder) convertView.getTag();
        }
        else
        {
            convertView = this.inflater.inflate( LayoutIds.storeGroupItem, null );

            holder = new StoreGroupHolder( convertView );

            convertView.setTag( holder );
        }

        // Each card is cast to Store, so sections must hold only stores.
        Store store = (Store) this.groups.get( groupPosition ).getCards().get( childPosition );

        holder.nameView.setText( store.getName() );

        loadLogo( holder, store );

        new ImageView( this.context ).setImageResource( ResourceIds.badgeIcon );

        // The container shows when the store has a badge, an offer, a coupon or an active
        // promotion; for example, a store with only an active promotion shows the container with
        // the badge and offer hidden.
        if( store.hasBadge() || store.hasOffer() || store.hasCoupon() || ( store.getPromotion() != null && ( store.getPromotion() == null || store.getPromotion().isActive() ) ) )
        {
            holder.badgeContainer.setVisibility( View.VISIBLE );

            // The badge drawable depends on whether the store is a favorite.
            if( store.hasBadge() )
            {
                holder.badgeView.setVisibility( View.VISIBLE );

                if( ( (Store) this.groups.get( groupPosition ).getCards().get( childPosition ) ).isFavorite() )
                {
                    holder.badgeView.setBackgroundResource( ResourceIds.favoriteBadge );
                }
                else
                {
                    holder.badgeView.setBackgroundResource( ResourceIds.defaultBadge );
                }
            }
            else
            {
                holder.badgeView.setVisibility( View.GONE );
            }

            if( store.hasOffer() )
            {
                holder.offerView.setVisibility( View.VISIBLE );
            }
            else
            {
                holder.offerView.setVisibility( View.GONE );
            }
        }
        else
        {
            holder.badgeContainer.setVisibility( View.GONE );
        }

        // onyoView is null when the layout has no such view, and then this step is skipped.
        if( holder.onyoView != null )
        {
            // Shown only for a non-null, active promotion.
            if( store.getPromotion() != null && store.getPromotion().isActive() )
            {
                holder.onyoView.setVisibility( View.VISIBLE );
            }
            else
            {
                holder.onyoView.setVisibility( View.GONE );
            }
        }

        if( holder.couponView != null )
        {
            // The coupon marker needs both the store's coupon and the application-wide coupon
            // switch, so turning coupons off hides it even for stores that have one.
            if( store.hasCoupon() && RalratroPlazaApplication.isCouponEnabled() )
            {
                holder.couponView.setVisibility( View.VISIBLE );
            }
            else
            {
                holder.couponView.setVisibility( View.GONE );
            }
        }

        // A row is highlighted when selectedItem equals its store; while selectedItem is null,
        // every row is transparent.
        if( ( this.selectedItem != null ) && ( this.selectedItem.equals( store ) ) )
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
        // The header is reused as a TextView, so the sectionHeader layout's root must be one.
        TextView label = (TextView) convertView;

        if( label == null )
        {
            label = (TextView) this.inflater.inflate( LayoutIds.sectionHeader, null );
        }

        label.setText( this.groups.get( groupPosition ).getTitle() );

        return label;
    }

    protected void loadLogo( final StoreGroupHolder holder, Store store )
    {
        // Reset before loading so no backing color shows until the logo arrives; the callbacks
        // apply the image background color, resolved against the context's theme, on success and
        // keep it transparent on error.
        holder.logoView.setBackgroundResource( android.R.color.transparent );

        if( store.isFavorite() )
        {
            holder.favoriteView.setImageResource( ResourceIds.favoriteOn );
        }
        else
        {
            holder.favoriteView.setImageResource( ResourceIds.favoriteOff );
        }

        // The store's image path is appended to the base URL.
        Picasso.get().load( Uri.parse( BaseRequestTask.getBaseUrl() + store.getImageUrl() ) ).into( holder.logoView, new Callback()
        {
            @Override
            public void onSuccess()
            {
                holder.logoView.setBackgroundColor( StoreExpandableAdapter.this.context.getResources().getColor( ColorIds.imageBackground, StoreExpandableAdapter.this.context.getTheme() ) );
            }

            @Override
            public void onError( Exception e )
            {
                holder.logoView.setBackgroundResource( android.R.color.transparent );
            }
        } );
    }

    protected class StoreGroupHolder
    {

        TextView nameView;

        View badgeContainer;

        public ImageView badgeView;

        public ImageView offerView;

        public ImageView logoView;

        public ImageView favoriteView;

        public ImageView onyoView;

        public ImageView couponView;

        protected StoreGroupHolder( View v )
        {
            this.nameView = (TextView) v.findViewById( android.R.id.text1 );
            this.badgeContainer = v.findViewById( IdRes.storeBadgeContainer );
            this.badgeView = (ImageView) v.findViewById( IdRes.storeBadge );
            this.offerView = (ImageView) v.findViewById( IdRes.storeOffer );
            this.logoView = (ImageView) v.findViewById( IdRes.storeLogo );
            this.favoriteView = (ImageView) v.findViewById( IdRes.storeFavorite );

            // getIdentifier returns 0 for an unknown name, so onyoView is looked up only when the
            // id exists and otherwise stays null.
            int id = StoreExpandableAdapter.this.context.getResources().getIdentifier( "lista_lojas_img_onyo", "id", StoreExpandableAdapter.this.context.getPackageName() );
            if( id > 0 )
            {
                this.onyoView = (ImageView) v.findViewById( id );
            }

            // The coupon view's id is resolved by name the same way, and getChildView null-checks
            // the result before use.
            this.couponView = (ImageView) v.findViewById( StoreExpandableAdapter.this.context.getResources().getIdentifier( "lista_lojas_img_cupom", "id", StoreExpandableAdapter.this.context.getPackageName() ) );
        }
    }
}

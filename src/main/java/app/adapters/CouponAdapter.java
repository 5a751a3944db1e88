/*
 * Shows a list of Coupon rows, each inflated once and then reused through a holder stored in the
 * view's tag. For every bind it sets the store name (or hides it), the title, loads the image with
 * Picasso, and paints the background by comparing the row with selectedPosition.
 * setSelectedPosition changes that field and asks the list to redraw, so the selection moves
 * without the caller touching any rows.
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
import app.model.Coupon;
import app.request.BaseRequestTask;

/**
 * List of Coupon rows with image, store name and title. The store name is hidden when the list
 * is shown from a store (veioDaLoja) or asked to hide it. The row at selectedPosition gets the
 * drawable background.
 */
public class CouponAdapter extends ContextBaseAdapter
{
    /**
     * Obtained from the system service in the constructor and reused for every row that needs a
     * new view.
     */
    protected LayoutInflater inflater;

    /**
     * Kept as the list passed in, not copied, so changes the caller makes to it appear after
     * notifyDataSetChanged; it must not be null because getCount calls size on it.
     */
    protected List<Coupon> coupons;

    protected boolean veioDaLoja;

    protected boolean escondeLoja;

    /**
     * -1 means no row is selected.
     */
    protected int selectedPosition;

    public CouponAdapter( Context context, List<Coupon> data, boolean veioDaLoja, boolean escondeLoja )
    {
        super( context );
        this.coupons = data;
        this.veioDaLoja = veioDaLoja;
        this.escondeLoja = escondeLoja;
        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.selectedPosition = -1;
    }

    @Override
    public Coupon getItem( int position )
    {
        return this.coupons.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // The position doubles as the id, so ids are not stable when the list is reordered or
        // changed.
        return position;
    }

    @Override
    public int getCount()
    {
        return this.coupons.size();
    }

    public void setSelectedPosition( int selectedPosition )
    {
        this.selectedPosition = selectedPosition;
        // Redrawing is needed so the previously selected row returns to a transparent background;
        // for example, after setSelectedPosition(2) only row 2 gets the drawable, and -1 matches
        // no row.
        notifyDataSetChanged();
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        CouponHolder holder;

        // A recycled view without a tag is treated as unusable and a fresh row is inflated
        // instead.
        if( ( convertView != null ) && ( convertView.getTag() != null ) )
        {
            holder = (CouponHolder) convertView.getTag();
        }
        else
        {
            convertView = this.inflater.inflate( LayoutIds.voucherItem, null );
            holder = new CouponHolder( convertView );
            convertView.setTag( holder );
        }

        Coupon coupon = getItem( position );

        // The store name shows only when both flags are false and the coupon has a store; in every
        // other case the view is hidden so a recycled row does not keep a previous store.
        if( !this.veioDaLoja && !this.escondeLoja && ( coupon.getStore() != null ) )
        {
            holder.storeView.setText( coupon.getStore().getName() );
            holder.storeView.setVisibility( View.VISIBLE );
        }
        else
        {
            holder.storeView.setVisibility( View.GONE );
        }

        holder.titleView.setText( coupon.getTitle() );

        // A recycled view may still be loading the image of its previous row, so that request is
        // cancelled and the picture cleared before a new one starts; coupons with no image are
        // left blank.
        Picasso.get().cancelRequest( holder.imageView );
        holder.imageView.setImageDrawable( null );
        if( coupon.getImage() != null )
        {
            // The image path is appended as is to the base URL, so it must fit directly after it.
            Picasso.get().load( Uri.parse( BaseRequestTask.getBaseUrl() + coupon.getImage() ) ).placeholder( android.R.color.transparent ).into( holder.imageView );
        }

        // Both branches set the background because recycled views carry over whatever background
        // they had.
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

    protected class CouponHolder
    {
        public ImageView imageView;

        public TextView storeView;

        public TextView titleView;

        public CouponHolder( View v )
        {
            this.imageView = (ImageView) v.findViewById( IdRes.photo );
            this.storeView = (TextView) v.findViewById( IdRes.titleText );
            this.titleView = (TextView) v.findViewById( IdRes.descriptionText );
        }
    }
}

/*
 * Shows Offer2 items in a ListView, one inflated row each, with its views kept in a holder stored
 * as the row's tag. Every bind sets each field, including its visibility, so nothing from a
 * recycled row's previous offer is left behind. The thumbnail is loaded with Picasso from the base
 * URL plus the offer's relative thumb path.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.account.IdRes;
import app.account.LayoutIds;
import app.adapters.ContextBaseAdapter;
import app.model.Offer2;
import app.request.BaseRequestTask;
import app.util.StringUtils;

/**
 * ListView adapter for shop-window offers: thumbnail, name, store and price.
 */
public class OfertaListAdapter extends ContextBaseAdapter {

    /**
     * The inflater is taken from the constructor's context as a system service. The offer list is
     * kept by reference, so changes to it show up on the next getCount and getView.
     */
    private LayoutInflater inflater;
    private List<Offer2> ofertas;

    public OfertaListAdapter(Context context, List<Offer2> ofertas) {
        super(context);
        this.ofertas = ofertas;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return ofertas.size();
    }

    @Override
    public Offer2 getItem(int position) {
        return ofertas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OfertaViewHolder viewHolder;

        // A view is reused only when it carries a holder in its tag. A view without one is
        // re-inflated rather than cast, which would fail.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (OfertaViewHolder) convertView.getTag();
        } else {
            // Because the root is null, the list supplies the row's layout params. The holder
            // looks up the four views once, so later binds skip findViewById.
            convertView = inflater.inflate(LayoutIds.offerItem, null);
            viewHolder = new OfertaViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        Offer2 oferta = getItem(position);

        viewHolder.name.setText(oferta.getName());

        // An offer without a store hides the store line. VISIBLE is set again in the other case
        // because a recycled row may have hidden it.
        if (oferta.getStore() != null) {
            viewHolder.store.setText(oferta.getStore().getName());
            viewHolder.store.setVisibility(View.VISIBLE);
        } else {
            viewHolder.store.setVisibility(View.GONE);
        }

        // The price is formatted only when it is present. Otherwise the price view is hidden, as
        // with the store.
        if (oferta.getPrice() != null) {
            viewHolder.price.setText(StringUtils.formatCurrency(oferta.getPrice()));
            viewHolder.price.setVisibility(View.VISIBLE);
        } else {
            viewHolder.price.setVisibility(View.GONE);
        }

        // The pending load is cancelled and the old drawable cleared before any new load, so a
        // fast scroll never shows the previous offer's thumbnail in this row. A row whose thumb is
        // empty stays blank.
        Picasso.get().cancelRequest(viewHolder.thumbnail);
        viewHolder.thumbnail.setImageDrawable(null);
        if (!TextUtils.isEmpty(oferta.getThumb())) {
            Picasso.get()
                    .load(Uri.parse(BaseRequestTask.getBaseUrl() + oferta.getThumb()))
                    .placeholder(android.R.color.transparent)
                    .into(viewHolder.thumbnail);
        }

        return convertView;
    }

    /**
     * Holds the row's four views, found once when the row is inflated, and is stored as the row's
     * tag. Static, so it keeps no reference to the adapter.
     */
    private static class OfertaViewHolder {

        ImageView thumbnail;
        TextView name;
        TextView store;
        TextView price;

        OfertaViewHolder(View layout) {
            thumbnail = (ImageView) layout.findViewById(IdRes.offerIcon);
            name      = (TextView) layout.findViewById(IdRes.offerTitle);
            store     = (TextView) layout.findViewById(IdRes.subtitleText);
            price     = (TextView) layout.findViewById(IdRes.detailText);
        }
    }
}

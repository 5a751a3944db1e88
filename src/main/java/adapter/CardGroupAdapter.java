/*
 * Builds one list row per CardGroup: the group title, then a card for each Benefit of the group.
 * Each row is rebuilt in full every time it is bound. A recycled row is reused but cleared of its
 * old cards first. Text and images that are missing are hidden with GONE rather than left blank,
 * so the cards collapse around them.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.account.IdRes;
import app.model.Benefit;
import app.util.CardGroup;
import resources.LayoutIds;

import java.util.List;

/**
 * Rows of the loyalty benefits: the category title, then one card per benefit of the category
 * (image, name and description; a missing one is hidden).
 */
public class CardGroupAdapter extends ArrayAdapter<CardGroup> {

    /**
     * The inflater is created once from the constructor's context and used for both the row and
     * its cards.
     */
    private final LayoutInflater inflater;

    public CardGroupAdapter(Context context, List<CardGroup> grupos) {
        super(context, 0, grupos);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row given back by the list is reused as it is. Only when there is none is the row
        // layout inflated, with attachToRoot false, because the list adds the row itself.
        View view = convertView != null ? convertView : inflater.inflate(LayoutIds.itemCardGroup, parent, false);
        CardGroup grupo = getItem(position);

        ((TextView) view.findViewById(IdRes.cardGroupTitulo)).setText(grupo.getTitle());

        LinearLayout itens = view.findViewById(IdRes.cardGroupItens);
        // A recycled row still holds the cards of the group it showed before. Without this call, a
        // group with 2 benefits shown in a row that last held 3 would end up with 5 cards.
        itens.removeAllViews();
        for (Benefit beneficio : grupo.getItems()) {
            View card = inflater.inflate(LayoutIds.itemBeneficio, itens, false);
            mostrarTexto((TextView) card.findViewById(IdRes.beneficioNome), beneficio.getName());
            mostrarTexto((TextView) card.findViewById(IdRes.beneficioDescricao), beneficio.getDescription());
            ImageView imagem = card.findViewById(IdRes.beneficioImagem);
            // A null or empty image URL hides the image. Otherwise the image is shown again,
            // because a recycled card may have been hidden by an earlier benefit, and Picasso
            // loads the URL.
            if (beneficio.getImage() != null && !beneficio.getImage().isEmpty()) {
                imagem.setVisibility(View.VISIBLE);
                Picasso.get().load(beneficio.getImage()).into(imagem);
            } else {
                imagem.setVisibility(View.GONE);
            }
            itens.addView(card);
        }
        return view;
    }

    /**
     * A null or empty text is hidden. Otherwise the view is also set back to VISIBLE, in case it
     * was hidden before.
     */
    private void mostrarTexto(TextView textView, String texto) {
        if (texto != null && !texto.isEmpty()) {
            textView.setText(texto);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}

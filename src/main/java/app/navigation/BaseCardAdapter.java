/*
 * Shows a row of text cards in a RecyclerView, one per named item, with an optional leading "all"
 * card. Each adapter position equals the item index plus offset(), which is 1 when the "all" card
 * is on and 0 otherwise. Binding subtracts that offset before reading itens and before comparing
 * with posicaoSelecionada. Cards are plain TextViews built in onCreateViewHolder, and each bind
 * resets their text, click listener and background so recycled views carry nothing over.
 * Subclasses decide what a tap does through onItemClick and onLabelClick.
 */
package app.navigation;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.account.ColorIds;
import app.account.StringIds;
import app.model.NamedItem;

/**
 * Horizontal row of name cards (categories, stores). The cards are built in code, sized with the
 * screen density given. Optionally a first "all" card is shown, and the card at the selected
 * position is highlighted. A tap on an item card gives its position in itens to onItemClick; a
 * tap on the "all" card gives its label to onLabelClick.
 */
public abstract class BaseCardAdapter extends RecyclerView.Adapter<BaseCardAdapter.CardHolder> {

    /**
     * Item indexes, not adapter positions, are what posicaoSelecionada and onItemClick refer to; a
     * null list shows only the "all" card, if that card is on.
     */
    protected ArrayList<? extends NamedItem> itens;
    protected float density;
    /**
     * An index into itens; -1 matches no item card, but with the "all" card on it matches that
     * card (see onBindViewHolder).
     */
    protected int posicaoSelecionada;
    protected boolean destacarSelecao;
    protected boolean adicionarOpcaoTodos;

    /**
     * Highlights the card at posicaoSelecionada; adicionarOpcaoTodos puts the "all" card first.
     */
    public BaseCardAdapter(ArrayList<? extends NamedItem> itens, float density, int posicaoSelecionada, boolean adicionarOpcaoTodos) {
        this.itens = itens;
        this.density = density;
        this.posicaoSelecionada = posicaoSelecionada;
        // This constructor always turns highlighting on; only the other one lets the caller switch
        // it off.
        this.destacarSelecao = true;
        this.adicionarOpcaoTodos = adicionarOpcaoTodos;
    }

    public BaseCardAdapter(ArrayList<? extends NamedItem> itens, float density, boolean destacarSelecao) {
        this.itens = itens;
        this.density = density;
        this.posicaoSelecionada = -1;
        this.destacarSelecao = destacarSelecao;
        this.adicionarOpcaoTodos = false;
    }

    protected abstract void onItemClick(int posicao);

    protected abstract void onLabelClick(String label);

    /**
     * Every row is rebound because all positions shift by one when the "all" card is added or
     * removed; the method returns the value just set.
     */
    protected boolean setAdicionarOpcaoTodos(boolean adicionarOpcaoTodos) {
        this.adicionarOpcaoTodos = adicionarOpcaoTodos;
        notifyDataSetChanged();
        return this.adicionarOpcaoTodos;
    }

    public int getSelectedPosition() {
        return posicaoSelecionada;
    }

    private int offset() {
        return adicionarOpcaoTodos ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Three items with the "all" card give four rows; without it, three.
        return (itens == null ? 0 : itens.size()) + offset();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TextView card = new TextView(context);
        // 12dp and 4dp are turned into pixels, rounding to nearest: at density 2.625 the padding
        // is (int)(31.5 + 0.5) = 32 and the margin is (int)(10.5 + 0.5) = 11.
        int padding = (int) (12 * density + 0.5f);
        int margin = (int) (4 * density + 0.5f);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        card.setLayoutParams(params);
        card.setPadding(padding, padding, padding, padding);
        card.setGravity(Gravity.CENTER);
        card.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // This is only the starting background; onBindViewHolder sets the background again on
        // every bind.
        card.setBackgroundColor(ContextCompat.getColor(context, ColorIds.cardBackground));
        return new CardHolder(card);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        final TextView card = holder.label;
        Context context = card.getContext();

        if (adicionarOpcaoTodos && position == 0) {
            // The "all" card's tap passes its displayed text, this localized string, to
            // onLabelClick.
            card.setText(context.getString(StringIds.todasCategorias));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLabelClick(card.getText().toString());
                }
            });
        } else {
            // Captured as final, so the listener reports the item index as it was at this bind.
            final int posicao = position - offset();
            card.setText(itens.get(posicao).getName());
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(posicao);
                }
            });
        }

        // Item index compared with the selection: with the "all" card on, position 3 is item 2,
        // and position 0 gives -1, so a selection of -1 highlights the "all" card. destacarSelecao
        // false turns off every highlight.
        boolean selecionado = destacarSelecao && position - offset() == posicaoSelecionada;
        card.setBackgroundColor(ContextCompat.getColor(context, selecionado ? ColorIds.highlightBackground : ColorIds.cardBackground));
    }

    /**
     * Holds the single TextView, which is both the row view and its label.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public CardHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}

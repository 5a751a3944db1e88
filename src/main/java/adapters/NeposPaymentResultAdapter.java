package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.model.NeposPaymentResult;

/**
 * Rows of the NEPOS statement: establishment on the first line, date/time and formatted value on
 * the second. The row at the selected position is shown activated; -1 means none.
 */
public class NeposPaymentResultAdapter extends ArrayAdapter<NeposPaymentResult> {

    private int selectedPosition = -1;

    public NeposPaymentResultAdapter(Context context, List<NeposPaymentResult> items) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        NeposPaymentResult item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getNomeEstabelecimento());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getDataHora() + "  " + item.getPrefixoValor() + " " + item.getValorFormatado());
        view.setActivated(position == selectedPosition);
        return view;
    }
}

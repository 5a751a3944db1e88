/*
 * Binds PaymentRecord items to the two-line rows of the platform layout and can mark one row as
 * selected. The title goes on the first line, and the first date with the value goes on the
 * second.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.util.List;

import app.model.PaymentRecord;
import app.parking.payment.CurrencyFormat;
import app.util.DateFormatter;

/**
 * Rows of the Linkc statement: title on the first line, first date and value on the second. The
 * row at the selected position is shown activated; -1 means none.
 */
public class PaymentRecordAdapter extends ArrayAdapter<PaymentRecord> {

    /**
     * The index of the row to show as activated. Calling setSelectedPosition(-1) clears the
     * selection.
     */
    private int selectedPosition = -1;

    public PaymentRecordAdapter(Context context, List<PaymentRecord> items) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    /**
     * notifyDataSetChanged redraws every visible row, so the row that was selected before loses
     * its activated state as well.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        PaymentRecord item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        String data = "";
        try {
            // Only the first date is shown, formatted by DateFormatter. If parsing fails, the date
            // is dropped and the line starts with the value.
            if (item.getFirstDate() != null) {
                data = DateFormatter.formatDate(item.getFirstDate()) + "  ";
            }
        } catch (ParseException e) {
            data = "";
        }
        String valor = item.getValue() != null && !item.getValue().isEmpty() ? CurrencyFormat.formatCurrency(Double.parseDouble(item.getValue())) : "";
        ((TextView) view.findViewById(android.R.id.text2)).setText(data + valor);
        // The activated state is set on every bind, true or false, because a recycled row keeps
        // whatever state it had before. For example, with selectedPosition 2 only the row at
        // position 2 is activated.
        view.setActivated(position == selectedPosition);
        return view;
    }
}

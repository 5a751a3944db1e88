/*
 * Binds Nepos Order items to the two-line rows of the platform layout, with the ticket number
 * above and the date and amount below. Both the date and the amount are strings that are converted
 * here.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.parking.payment.CurrencyFormat;
import app.parking.payment.DateUtils;
import model.Order;

import java.text.ParseException;
import java.util.List;

/**
 * Rows of the Nepos statement: the ticket number on the first line, the payment date and the
 * amount on the second.
 */
public class ExtratoNeposAdapter extends ArrayAdapter<Order> {

    public ExtratoNeposAdapter(Context context, List<Order> extratoNepos) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, extratoNepos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Order order = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText("Ticket " + order.getTicketNumber());
        String data = "";
        try {
            // Only a date that is present is formatted. A ParseException is caught and clears the
            // date, so a row with a bad date shows just its amount.
            if (order.getPaymentDate() != null) {
                data = DateUtils.formatIsoDateTime(order.getPaymentDate()) + "  ";
            }
        } catch (ParseException e) {
            data = "";
        }
        // The amount is parsed with Double.parseDouble before it is formatted as currency, and the
        // check before it skips null and "". For example, "7" is shown as the currency form of
        // 7.0.
        String valor = order.getAmount() != null && !order.getAmount().isEmpty() ? CurrencyFormat.formatCurrency(Double.parseDouble(order.getAmount())) : "";
        ((TextView) view.findViewById(android.R.id.text2)).setText(data + valor);
        return view;
    }
}

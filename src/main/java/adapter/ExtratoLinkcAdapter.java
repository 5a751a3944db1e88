/*
 * Binds PermanencePayment items to the two-line rows of the platform layout. Date and amount
 * arrive as strings and are converted here before they are formatted.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.parking.payment.CurrencyFormat;
import app.parking.payment.DateUtils;
import model.PermanencePayment;

import java.text.ParseException;
import java.util.List;

/**
 * Rows of the Linkc statement: the place on the first line, the payment date and the amount on
 * the second.
 */
public class ExtratoLinkcAdapter extends ArrayAdapter<PermanencePayment> {

    public ExtratoLinkcAdapter(Context context, List<PermanencePayment> extratoLinkc) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, extratoLinkc);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        PermanencePayment payment = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(payment.getPlaceName());
        String data = "";
        // A date string that cannot be parsed is dropped, so the row still shows its amount
        // instead of failing to bind.
        try {
            if (payment.getPaymentDate() != null) {
                data = DateUtils.formatIsoDateTime(payment.getPaymentDate()) + "  ";
            }
        } catch (ParseException e) {
            data = "";
        }
        // The amount is text and is turned into a double before formatting; for example, "12.5"
        // becomes 12.5. A null or empty amount leaves that part of the line blank, so a row with
        // neither date nor amount has an empty second line.
        String valor = payment.getAmount() != null && !payment.getAmount().isEmpty() ? CurrencyFormat.formatCurrency(Double.parseDouble(payment.getAmount())) : "";
        ((TextView) view.findViewById(android.R.id.text2)).setText(data + valor);
        return view;
    }
}

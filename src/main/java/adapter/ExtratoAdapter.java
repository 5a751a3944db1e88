/*
 * Binds ParkingReceipt items to the two-line rows of the platform layout.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.parking.payment.CurrencyFormat;
import app.parking.payment.DateUtils;
import model.ParkingReceipt;

import java.util.List;

/**
 * Rows of the WPS statement: the ticket number on the first line, the payment date and the amount
 * paid on the second.
 */
public class ExtratoAdapter extends ArrayAdapter<ParkingReceipt> {

    public ExtratoAdapter(Context context, List<ParkingReceipt> extrato) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, extrato);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses or inflates the row and writes toString into text1. The lines below
        // then overwrite both lines.
        View view = super.getView(position, convertView, parent);
        ParkingReceipt receipt = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText("Ticket " + receipt.getTicketNumber());
        // The date is optional. When it is null, the second line holds only the formatted amount.
        // Otherwise the date comes first, followed by two spaces.
        String data = receipt.getDataPagamento() != null ? DateUtils.formatDateTime(receipt.getDataPagamento()) + "  " : "";
        ((TextView) view.findViewById(android.R.id.text2)).setText(data + CurrencyFormat.formatCurrency(receipt.getAmountPaid()));
        return view;
    }
}

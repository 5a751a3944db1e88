/*
 * Shows a payment receipt passed in the launching Intent under the "recibo" extra. onCreate binds
 * every TextView from the layout and then, when an Intent is present, reads the receipt and fills
 * the views. onResume logs one of two screen names, chosen by whether the receipt reports it was
 * parsed. fillViews relies on both the views and the receipt already being set.
 */
package app.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.model.PaymentReceipt;
import app.util.AnalyticsHelper;

import br.com.ralratro.mobitsplaza.BaseActivity;

public class ReceiptActivity extends BaseActivity {
    private TextView    ccm;
    private TextView    discount;
    private TextView    fee;
    private TextView    tax;
    private TextView    balance;
    private TextView    date;
    private TextView    value;
    private TextView    card;
    private TextView    status;
    private TextView    type;
    private TextView    holder;
    private TextView    barcode;
    private TextView    cardHolderName;
    private TextView    cardNumber;
    private TextView    time;
    private TextView    state;
    private TextView    amount;
    private TextView    total;
    private TextView    note;
    private TextView    tid;
    private TextView    footer;

    /**
     * Set only from the Intent in onCreate; fillViews and onResume read it afterwards.
     */
    private PaymentReceipt receipt;

    /**
     * Copies receipt fields into the views, mostly as plain text. Dates are joined to their times
     * with a space, money values get an "R$ " prefix, the TID gets a "TID - " prefix and the auth
     * code goes into a string resource.
     */
    private void fillViews() {
        ccm.setText(receipt.getCardNumber());
        date.setText(receipt.getExitTime());
        value.setText(receipt.getStoreName());
        fee.setText(receipt.getStoreAddress());
        tax.setText(receipt.getCcm());
        discount.setText(receipt.getCnpj());
        balance.setText(receipt.getStateRegistration());
        card.setText(receipt.getRpsNumber());
        status.setText(receipt.getSeries());
        type.setText(receipt.getOperator());
        holder.setText(receipt.getCardNumber());
        barcode.setText(receipt.getBarcode());
        // Joins two strings with one space, e.g. "10/05 14:30" from "10/05" and "14:30".
        cardHolderName.setText(String.format("%s %s", receipt.getPaymentDate(), receipt.getPaymentTime()));
        cardNumber.setText(String.format("%s %s", receipt.getEntryDate(), receipt.getEntryTime()));
        time.setText(receipt.getExitTime());
        state.setText(receipt.getTotalPeriod());
        // A paid amount of "12,50" shows as "R$ 12,50"; the value is inserted as given, with no
        // number formatting.
        amount.setText(String.format("R$ %s", receipt.getAmountPaid()));
        total.setText(String.format("R$ %s", receipt.getTotal()));
        note.setText(receipt.getGatewayName());
        tid.setText(String.format("TID - %s", receipt.getTid()));
        // The auth code is filled into the text_codigo_autenticacao resource, so the surrounding
        // wording comes from string resources.
        footer.setText(getString(R.string.text_codigo_autenticacao, receipt.getAuthCode()));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recibo);

        ccm = (TextView) findViewById(R.id.ccm);
        date = (TextView) findViewById(R.id.date);
        value = (TextView) findViewById(R.id.value);
        fee = (TextView) findViewById(R.id.fee);
        tax = (TextView) findViewById(R.id.tax);
        discount = (TextView) findViewById(R.id.discount);
        balance = (TextView) findViewById(R.id.balance);
        card = (TextView) findViewById(R.id.card);
        status = (TextView) findViewById(R.id.status);
        type = (TextView) findViewById(R.id.type);
        holder = (TextView) findViewById(R.id.holder);
        barcode = (TextView) findViewById(R.id.barcode);
        cardHolderName = (TextView) findViewById(R.id.cardHolderName);
        cardNumber = (TextView) findViewById(R.id.cardNumber);
        time = (TextView) findViewById(R.id.time);
        state = (TextView) findViewById(R.id.state);
        amount = (TextView) findViewById(R.id.amount);
        total = (TextView) findViewById(R.id.total);
        note = (TextView) findViewById(R.id.note);
        tid = (TextView) findViewById(R.id.tid);
        footer = (TextView) findViewById(R.id.footer);

        Intent intent = getIntent();
        // The views are filled only when an Intent is present, after all findViewById calls, so
        // every view is bound before fillViews runs.
        if (intent != null) {
            receipt = intent.getParcelableExtra("recibo");
            fillViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A parsed receipt logs the categoria_evento_recibo1 name and any other receipt logs the
        // activity title; both strings are read through the application context.
        if (receipt.isParsed()) {
            AnalyticsHelper.logScreen(this, getApplication().getString(R.string.categoria_evento_recibo1));
        } else {
            AnalyticsHelper.logScreen(this, getApplication().getString(R.string.title_activity_recibo));
        }
    }
}

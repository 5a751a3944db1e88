/*
 * Shows a receipt for a permanence payment read from the "recibo_linkc" intent extra. onCreate
 * binds the views and hides the powered-by image when the framework asks for it. fillData then
 * copies the place, amount, three dates, note and status into those views, and shows the invoice
 * button only when an invoice URL exists. When the receipt reports success and a listener is
 * registered, the listener is told the receipt was displayed. abrirNotaFiscal opens the invoice
 * URL in ExibirSiteActivity.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.PermanencePayment;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;

import app.parking.ticket.BaseActivity;

import app.parking.payment.CurrencyFormat;
import app.parking.payment.DateUtils;
import app.parking.payment.ParkingAnalytics;

import java.text.ParseException;

public class ReciboLinkcActivity extends BaseActivity {

    private static final String TAG = ReciboLinkcActivity.class.getSimpleName();

    private TextView titleText;
    private TextView amountText;
    private TextView dateOneText;
    private TextView dateThreeText;
    private TextView noteText;
    private TextView dateTwoText;
    private TextView statusText;
    private LinearLayout layoutDateOne;
    private LinearLayout layoutDateThree;
    private LinearLayout layoutDateTwo;
    private LinearLayout layoutExtra;
    private LinearLayout layoutNote;
    private Button invoiceButton;
    private ImageView poweredByImage;

    private PermanencePayment receipt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.layoutReciboLinkc);
        setToolbarTitleRes(ResourceIds.receiptTitle);

        titleText = findViewById(IdRes.titleId);
        amountText = findViewById(IdRes.amountId);
        layoutDateOne = findViewById(IdRes.dateOneLayoutId);
        dateOneText = findViewById(IdRes.dateStartId);
        noteText = findViewById(IdRes.noteId);
        statusText = findViewById(IdRes.statusId);
        invoiceButton = findViewById(IdRes.invoiceButtonId);
        poweredByImage = findViewById(IdRes.poweredById);
        if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
            poweredByImage.setVisibility(View.GONE);
        }

        layoutDateTwo = findViewById(IdRes.dateTwoLayoutId);
        dateTwoText = findViewById(IdRes.dateTwoId);
        layoutDateThree = findViewById(IdRes.dateThreeLayoutId);
        dateThreeText = findViewById(IdRes.dateEndId);
        layoutExtra = findViewById(IdRes.layoutExtraId);
        layoutNote = findViewById(IdRes.layoutDetailId);

        Intent intent = getIntent();
        if (intent != null) {
            receipt = intent.getParcelableExtra("recibo_linkc");

            // fillData runs only when an intent exists and reads the receipt directly, so the
            // "recibo_linkc" extra must be present.
            fillData();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // This is logged on every resume, so coming back from the invoice screen counts the
        // receipt screen again.
        ParkingAnalytics.sendScreen(this, ResourceIds.receiptCategory, ResourceIds.receiptScreenName);
    }

    private void fillData() {
        titleText.setText(receipt.getPlaceName());
        // The amount arrives as a string and is parsed to a double before formatting. For example,
        // "12.50" becomes 12.5 and is then formatted as currency.
        amountText.setText(CurrencyFormat.formatCurrency(Double.parseDouble(receipt.getAmount())));

        // Each date is parsed on its own. A bad format hides only that date's row, and the other
        // dates still show.
        try {
            dateOneText.setText(DateUtils.formatIsoDateTime(receipt.getEntryDate()));
        } catch (ParseException e) {
            Log.e(TAG, "preencherDados: formato de data incorreto", e);
            layoutDateOne.setVisibility(View.GONE);
        }

        try {
            dateTwoText.setText(DateUtils.formatIsoDateTime(receipt.getPaymentDate()));
        } catch (ParseException e) {
            Log.e(TAG, "preencherDados: formato de data incorreto", e);
            layoutDateTwo.setVisibility(View.GONE);
        }

        try {
            dateThreeText.setText(DateUtils.formatIsoDateTime(receipt.getExitDate()));
        } catch (ParseException e) {
            Log.e(TAG, "preencherDados: formato de data incorreto", e);
            layoutDateThree.setVisibility(View.GONE);
        }

        // An empty note hides the whole note row instead of leaving a blank label.
        if(receipt.getNote().equals("")){
            layoutNote.setVisibility(View.GONE);
        } else {
            noteText.setText(receipt.getNote());
        }

        if (receipt.getInvoiceUrl() != null && !receipt.getInvoiceUrl().isEmpty()) {
            invoiceButton.setVisibility(View.VISIBLE);
        } else {
            invoiceButton.setVisibility(View.GONE);
        }

        statusText.setText(receipt.getStatus());

        // The listener is called only for successful receipts. runOnUiThread runs the callback at
        // once, because fillData is already on the UI thread when onCreate calls it.
        if (MBFrameworkEstacionamento.getInstance(this).getLinkcListener() != null && receipt.isSuccessful()) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MBFrameworkEstacionamento.getInstance(ReciboLinkcActivity.this).getLinkcListener().onReceiptDisplayed(ReciboLinkcActivity.this);
                }
            });
        }
    }

    /**
     * Logs the invoice event, then passes the receipt's invoice URL to ExibirSiteActivity under
     * the "url" key. The button is visible only when that URL is non-empty.
     */
    public void abrirNotaFiscal(View v) {
        ParkingAnalytics.sendEventWithLabel(this, getString(ResourceIds.receiptCategory), getString(ResourceIds.invoiceEventAction), null, null);

        Intent notaFiscal = new Intent(this, ExibirSiteActivity.class);
        notaFiscal.putExtra("url", receipt.getInvoiceUrl());
        startActivity(notaFiscal);
    }
}

/*
 * Shows a receipt for a card order read from the "recibo_nepos" extra. onCreate binds every text
 * view and its row, hides the powered-by image when configured, and calls fillData. fillData fills
 * each field, or hides its view when the value is an empty string or, for dates, cannot be parsed.
 * The "comprovante" flag, together with a registered listener, reveals the voucher block and tells
 * the listener the voucher was shown. The screen view is logged on each resume.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.Order;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;

import app.parking.ticket.BaseActivity;

import app.parking.payment.CurrencyFormat;
import app.parking.payment.DateUtils;
import app.parking.payment.ParkingAnalytics;

import java.text.ParseException;

public class ReciboNeposActivity extends BaseActivity {

    private static final String TAG = ReciboNeposActivity.class.getSimpleName();

    private TextView titleText;
    private TextView totalText;
    private TextView documentText;
    private TextView addressText;
    private TextView cardBrandText;
    private TextView cardNumberText;
    private TextView authorizationText;
    private TextView nsuText;
    private TextView entryDateText;
    private TextView exitDateText;
    private TextView paymentDateText;
    private TextView valueText;
    private TextView ticketNumberText;
    private ImageView poweredByImage;
    private LinearLayout layoutVoucher;
    private RelativeLayout entryDateLayout;
    private RelativeLayout exitDateLayout;
    private RelativeLayout paymentDateLayout;
    private RelativeLayout layoutValue;
    private LinearLayout cardBrandLayout;
    private LinearLayout cardNumberLayout;
    private RelativeLayout nsuLayout;
    private RelativeLayout authorizationLayout;

    private Order receipt;
    /**
     * Comes from the "comprovante" extra and defaults to false. It controls both the voucher block
     * and the listener callback.
     */
    private boolean showVoucher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.layoutReciboNepos);
        setToolbarTitleRes(ResourceIds.receiptTitle);

        titleText = findViewById(IdRes.titleId);
        totalText = findViewById(IdRes.amountId);
        layoutVoucher = findViewById(IdRes.voucherLayoutId);
        documentText = findViewById(IdRes.documentId);
        addressText = findViewById(IdRes.addressId);
        cardBrandText = findViewById(IdRes.cardBrandId);
        cardBrandLayout = findViewById(IdRes.cardBrandLayoutId);
        cardNumberText = findViewById(IdRes.cardNumberId);
        cardNumberLayout = findViewById(IdRes.cardNumberLayoutId);
        authorizationText = findViewById(IdRes.authorizationId);
        authorizationLayout = findViewById(IdRes.authorizationLayoutId);
        nsuText = findViewById(IdRes.nsuId);
        nsuLayout = findViewById(IdRes.nsuLayoutId);
        entryDateText = findViewById(IdRes.entryDateId);
        entryDateLayout = findViewById(IdRes.entryDateLayoutId);
        exitDateText = findViewById(IdRes.exitDateId);
        exitDateLayout = findViewById(IdRes.exitDateLayoutId);
        paymentDateText = findViewById(IdRes.paymentDateId);
        paymentDateLayout = findViewById(IdRes.paymentDateLayoutId);
        valueText = findViewById(IdRes.valueId);
        layoutValue = findViewById(IdRes.layoutValueId);
        ticketNumberText = findViewById(IdRes.ticketId);
        poweredByImage = findViewById(IdRes.poweredById);
        if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
            poweredByImage.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // fillData compares each string field of the order with "" directly, so it needs an
            // order whose strings are set.
            receipt = intent.getParcelableExtra("recibo_nepos");
            showVoucher = intent.getBooleanExtra("comprovante", false);
            fillData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ParkingAnalytics.sendScreen(this, ResourceIds.receiptCategory, ResourceIds.receiptScreenName);
    }

    private void fillData() {
        titleText.setText(receipt.getPlaceName());
        // The amount is a string. It is parsed here for the total and parsed again below for the
        // zero check and the value row.
        totalText.setText(CurrencyFormat.formatCurrency(Double.parseDouble(receipt.getAmount())));

        // A zero or negative amount hides the value row, while the total above still shows it. For
        // example, "0.00" parses to 0 and hides the row, while "8.00" shows it.
        if(Double.parseDouble(receipt.getAmount()) <= 0) {
            layoutValue.setVisibility(View.GONE);
        }else {
            // String.valueOf on the string amount returns the same text, so this prints the same
            // value as the total.
            valueText.setText(CurrencyFormat.formatCurrency(Double.parseDouble(String.valueOf(receipt.getAmount()))));
        }

        // Document, address and ticket number hide only their own text view. The card brand, card
        // number, authorization and NSU fields hide their whole row, label included.
        if (receipt.getDocument().equals("")) {
            documentText.setVisibility(View.GONE);
        } else {
            documentText.setText(receipt.getDocument());
        }
        if (receipt.getAddress().equals("")) {
            addressText.setVisibility(View.GONE);
        } else {
            addressText.setText(receipt.getAddress());
        }
        if (receipt.getCardBrand().equals("")) {
            cardBrandLayout.setVisibility(View.GONE);
        } else {
            cardBrandText.setText(receipt.getCardBrand());
        }

        if (receipt.getCardNumber().equals("")) {
            cardNumberLayout.setVisibility(View.GONE);
        } else {
            cardNumberText.setText(receipt.getCardNumber());
        }
        if (receipt.getAuthorizationCode().equals("")) {
            authorizationLayout.setVisibility(View.GONE);
        } else {
            authorizationText.setText(receipt.getAuthorizationCode());
        }

        if (receipt.getNsu().equals("")) {
            nsuLayout.setVisibility(View.GONE);
        } else {
            nsuText.setText(receipt.getNsu());
        }
        if (receipt.getTicketNumber().equals("")) {
            ticketNumberText.setVisibility(View.GONE);
        } else {
            // The ticket number is placed into the ticketFormat string resource instead of being
            // shown bare.
            ticketNumberText.setText(getString(ResourceIds.ticketFormat, receipt.getTicketNumber()));
        }

        // Each date is parsed separately. A ParseException is logged and hides only that date's
        // row.
        try {
            entryDateText.setText(DateUtils.formatIsoDateTime(receipt.getEntryDate()));
        } catch (ParseException e) {
            Log.e(TAG, "preencherDados: formato de data incorreto", e);
            entryDateLayout.setVisibility(View.GONE);
        }

        try {
            exitDateText.setText(DateUtils.formatIsoDateTime(receipt.getExitDate()));
        } catch (ParseException e) {
            Log.e(TAG, "preencherDados: formato de data incorreto", e);
            exitDateLayout.setVisibility(View.GONE);
        }

        try {
            paymentDateText.setText(DateUtils.formatIsoDateTime(receipt.getPaymentDate()));
        } catch (ParseException e) {
            Log.e(TAG, "preencherDados: formato de data incorreto", e);
            paymentDateLayout.setVisibility(View.GONE);
        }

        // This needs both a registered listener and the "comprovante" flag. Without either one,
        // the voucher block keeps its layout visibility and no callback runs.
        if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null && showVoucher) {
            layoutVoucher.setVisibility(View.VISIBLE);
            // fillData runs from onCreate on the UI thread, so runOnUiThread calls the listener
            // immediately instead of queuing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MBFrameworkEstacionamento.getInstance(ReciboNeposActivity.this).getNeposListener().sucessoAoExibirComprovante(ReciboNeposActivity.this);
                }
            });
        }
    }
}

/*
 * Shows a parking payment receipt read from the "recibo" extra. When the "sucesso" flag is set, it
 * also reveals a garage block with the garage name, adds the exit deadline from "saida_ate" if one
 * is given, and notifies the registered listener. fillData writes the place, amount paid, dates
 * and ticket number. It shows a discount block with a recomputed total only when there is a
 * discount, and uses setOptionalField to hide any text row whose value is null or empty. The
 * payment type "isento valor pequeno" is displayed as a zero amount.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.ParkingReceipt;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;

import app.parking.ticket.BaseActivity;

import app.parking.payment.DateUtils;
import app.parking.payment.ParkingAnalytics;

import java.util.Date;

public class ReciboWPSActivity extends BaseActivity {

    private TextView nameText;
    private TextView amountText;
    private TextView dateStartText;
    private TextView dateEndText;
    private TextView ticketNumberText;
    private TextView noteText;
    private TextView statusText;
    private TextView totalText;
    private TextView discountText;
    private TextView authorizationText;
    private TextView nsuText;
    private TextView cardBrandText;
    private TextView cardHolderText;
    private LinearLayout discountLayout;
    private LinearLayout statusLayout;
    private LinearLayout noteLayout;
    private LinearLayout authorizationLayout;
    private LinearLayout nsuLayout;
    private LinearLayout cardBrandLayout;
    private LinearLayout cardHolderLayout;
    private Button invoiceButton;
    private ImageView poweredByImage;

    private ParkingReceipt receipt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.layoutReciboWps);
        setToolbarTitleRes(ResourceIds.receiptTitle);

        nameText = findViewById(IdRes.titleId);
        amountText = findViewById(IdRes.amountId);
        dateStartText = findViewById(IdRes.dateStartId);
        dateEndText = findViewById(IdRes.dateEndId);
        ticketNumberText = findViewById(IdRes.ticketNumberId);
        noteText = findViewById(IdRes.noteId);
        statusText = findViewById(IdRes.statusId);
        totalText = findViewById(IdRes.totalId);
        discountText = findViewById(IdRes.discountId);
        authorizationText = findViewById(IdRes.authorizationCodeId);
        nsuText = findViewById(IdRes.nsuCodeId);
        cardBrandText = findViewById(IdRes.brandId);
        cardHolderText = findViewById(IdRes.holderId);
        invoiceButton = findViewById(IdRes.invoiceButtonId);
        poweredByImage = findViewById(IdRes.poweredById);
        if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
            poweredByImage.setVisibility(View.GONE);
        }

        discountLayout = findViewById(IdRes.discountLayoutId);
        statusLayout = findViewById(IdRes.layoutExtraId);
        noteLayout = findViewById(IdRes.layoutDetailId);
        authorizationLayout = findViewById(IdRes.authorizationCodeLayoutId);
        nsuLayout = findViewById(IdRes.nsuCodeLayoutId);
        cardBrandLayout = findViewById(IdRes.brandLayoutId);
        cardHolderLayout = findViewById(IdRes.holderLayoutId);

        Intent intent = getIntent();
        if (intent != null) {
            receipt = intent.getParcelableExtra("recibo");
            final boolean success = intent.getBooleanExtra("sucesso", false);
            // The value is in milliseconds since the epoch, as passed to new Date. 0 means there
            // is no deadline and hides the date line.
            final long garageDate = intent.getLongExtra("saida_ate", 0L);
            if(success) {
                findViewById(IdRes.garageLayoutId).setVisibility(View.VISIBLE);
                // getMBGaragemWPS() must be set whenever "sucesso" is true, because its name is
                // read directly.
                showGarageAndExit(MBFrameworkEstacionamento.getInstance(this).getMBGaragemWPS().getNome(), garageDate);
                // onCreate already runs on the UI thread, so this callback runs immediately,
                // before fillData. The listener is checked inside, so success without a listener
                // only shows the garage block.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MBFrameworkEstacionamento.getInstance(ReciboWPSActivity.this).getWPSListener() != null) {
                            MBFrameworkEstacionamento.getInstance(ReciboWPSActivity.this).getWPSListener().sucessoAoExibirComprovante(ReciboWPSActivity.this);
                        }
                    }
                });
            }

            fillData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ParkingAnalytics.sendScreen(this, ResourceIds.receiptCategory, ResourceIds.receiptScreenName);
    }
    private void showGarageAndExit(String garage, long garageDate) {
        ((TextView) findViewById(IdRes.garageTitleId)).setText(getString(ResourceIds.garageFormat, garage));
        // A zero deadline hides the date line. Any other value is formatted with DateUtils and
        // placed into the exitUntilFormat resource.
        if (garageDate != 0L) {
            ((TextView) findViewById(IdRes.garageDateId)).setText(getString(ResourceIds.exitUntilFormat, DateUtils.formatDateTime(new Date(garageDate))));
        } else {
            ((TextView) findViewById(IdRes.garageDateId)).setVisibility(View.GONE);
        }

    }

    private void fillData() {
        nameText.setText(receipt.getPlaceName());

        // This payment type shows R$ 0.00 instead of the amount actually paid.
        if(receipt.getPaymentType().equals("isento valor pequeno")){
            // String.format without a Locale uses the device's default format locale, so the
            // decimal separator can be a comma or a point.
            amountText.setText(String.format("R$ %s", String.format("%.02f", 0f)));
        }else {
            amountText.setText("R$ " + String.format("%.02f", receipt.getAmountPaid()));
        }

        dateStartText.setText(DateUtils.formatDateTime(receipt.getEntryDate()));
        dateEndText.setText(DateUtils.formatDateTime(receipt.getExitDate()));
        ticketNumberText.setText(receipt.getTicketNumber());

        // The block appears only for a positive discount. Example: paid 10.00 with a 2.50 discount
        // gives a total of 12.50, shown as R$ 12.50 total and R$ 2.50 discount.
        if (receipt.getDiscount() > 0) {
            float total = receipt.getAmountPaid() + receipt.getDiscount();
            if(receipt.getPaymentType().equals("isento valor pequeno")){
                // For the exempt type, the discount line shows discount plus amount paid, which is
                // the same figure as the total. Example: paid 0.40 with a 1.60 discount shows R$
                // 2.00 in both.
                discountText.setText(String.format("R$ %s", String.format("%.02f", receipt.getDiscount() + receipt.getAmountPaid())));
            }else {
                discountText.setText("R$ " + String.format("%.02f", receipt.getDiscount()));
            }

            totalText.setText("R$ " + String.format("%.02f", total));
            discountLayout.setVisibility(View.VISIBLE);
        }

        // A note of "0" is treated like an empty one and hides the row.
        if(receipt.getNote() == null || receipt.getNote().isEmpty() || "0".equals(receipt.getNote())) {
            noteLayout.setVisibility(View.GONE);
        } else {
            noteText.setText(receipt.getNote());
            noteLayout.setVisibility(View.VISIBLE);
        }

        // Each optional row is shown or hidden from its value alone, so the layout's default
        // visibility has no effect.
        setOptionalField(receipt.getStatus(), statusText, statusLayout);
        setOptionalField(receipt.getCardBrand(), cardBrandText, cardBrandLayout);
        setOptionalField(receipt.getCardHolder(), cardHolderText, cardHolderLayout);
        setOptionalField(receipt.getAuthorizationCode(), authorizationText, authorizationLayout);
        setOptionalField(receipt.getNsu(), nsuText, nsuLayout);

        // The invoice button appears only with a non-empty URL, which abrirNotaFiscal then opens.
        if (receipt.getInvoiceUrl() == null || receipt.getInvoiceUrl().isEmpty()) {
            invoiceButton.setVisibility(View.GONE);
        } else {
            invoiceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the invoice event and opens the receipt's invoice URL in ExibirSiteActivity under the
     * "url" key.
     */
    public void abrirNotaFiscal(View v) {
        ParkingAnalytics.sendEventWithLabel(this, getString(ResourceIds.receiptCategory), getString(ResourceIds.invoiceEventAction), null, null);

        Intent notaFiscal = new Intent(this, ExibirSiteActivity.class);
        notaFiscal.putExtra("url", receipt.getInvoiceUrl());
        startActivity(notaFiscal);
    }

    /**
     * Null and empty strings both hide the row. Any other value is written to the text view and
     * the row is made visible.
     */
    private void setOptionalField(String field, TextView textField, LinearLayout layoutField) {
        if (field == null || field.isEmpty()) {
            layoutField.setVisibility(View.GONE);
        } else {
            textField.setText(field);
            layoutField.setVisibility(View.VISIBLE);
        }
    }
}

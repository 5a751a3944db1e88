/*
 * Shows one payment receipt passed in through the launching Intent and logs which receipt screen
 * was viewed. onCreate binds the views, reads the parcelable record and the payment flag from the
 * extras, and then preencherDados copies the record's title, value, three dates, observation and
 * status into the views. When the flag is set, the rating prompt is requested after the views are
 * filled. onResume reads the same record to choose a paid or unpaid screen name for analytics, so
 * it depends on onCreate having set recibo.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.IdRes;
import account.LayoutIds;
import app.account.StringIds;
import app.model.PaymentRecord;
import app.util.AnalyticsHelper;
import app.util.DateFormatter;
import app.util.RatingPrompt;

import java.text.ParseException;
import java.util.Locale;

public class ReciboLinkcActivity extends BaseActivity {

    private static final String TAG = "ReciboLinkcActivity";

    /**
     * Receipt read from the "recibo_linkc" extra in onCreate; both preencherDados and onResume
     * dereference it.
     */
    private PaymentRecord recibo;

    private TextView titleText;

    /**
     * Each date row has a container that is hidden as a whole when its date fails to parse, so the
     * label goes away together with the value.
     */
    private LinearLayout dateOneLayout;

    private LinearLayout dateTwoLayout;

    private LinearLayout dateThreeLayout;

    private LinearLayout observationLayout;

    private TextView dateOneText;

    private TextView dateTwoText;

    private TextView dateThreeText;

    private TextView observationText;

    private TextView valueText;

    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityReciboLinkc);

        titleText = findViewById(IdRes.reciboLinkcTitle);

        valueText = findViewById(IdRes.reciboLinkcValue);

        dateOneLayout = findViewById(IdRes.reciboLinkcDateOneLayout);
        dateOneText = findViewById(IdRes.reciboLinkcDateOne);

        dateTwoLayout = findViewById(IdRes.reciboLinkcDateTwoLayout);
        dateTwoText = findViewById(IdRes.reciboLinkcDateTwo);

        dateThreeLayout = findViewById(IdRes.reciboLinkcDateThreeLayout);
        dateThreeText = findViewById(IdRes.reciboLinkcDateThree);

        observationLayout = findViewById(IdRes.reciboLinkcObservationLayout);
        observationText = findViewById(IdRes.reciboLinkcObservation);

        statusText = findViewById(IdRes.reciboLinkcStatus);

        // Stays false when there is no Intent, so the rating prompt appears only when the caller
        // sets "pagamento_linkc" to true.
        boolean isPagamento = false;

        Intent intent = getIntent();
        if (intent != null) {
            recibo = intent.getParcelableExtra("recibo_linkc");
            isPagamento = intent.getBooleanExtra("pagamento_linkc", false);
            preencherDados();
        }

        if (isPagamento)
            RatingPrompt.askForRating(this);
    }

    private void preencherDados() {
        titleText.setText(recibo.getTitle());

        // The value arrives as a string and is parsed, then formatted with two decimals in the
        // device locale. For example, "12.5" gives "R$ 12.50" under an English locale and "R$
        // 12,50" under Brazilian Portuguese. A non-numeric string makes parseDouble throw
        // NumberFormatException.
        valueText.setText(String.format(Locale.getDefault(), "R$ %.02f", Double.parseDouble(recibo.getValue())));

        // Each date is formatted in its own try block, so a bad value hides only its own row and
        // the other dates still show.
        try {
            dateOneText.setText(DateFormatter.formatDate(recibo.getFirstDate()));
        } catch (ParseException ex) {
            Log.e(TAG, "preencherDados: formato de data incorreto", ex);
            dateOneLayout.setVisibility(View.GONE);
        }

        try {
            dateTwoText.setText(DateFormatter.formatDate(recibo.getSecondDate()));
        } catch (ParseException ex) {
            Log.e(TAG, "preencherDados: formato de data incorreto", ex);
            dateTwoLayout.setVisibility(View.GONE);
        }

        try {
            dateThreeText.setText(DateFormatter.formatDate(recibo.getThirdDate()));
        } catch (ParseException ex) {
            Log.e(TAG, "preencherDados: formato de data incorreto", ex);
            dateThreeLayout.setVisibility(View.GONE);
        }

        // An empty observation hides the whole observation row; any other text is shown as it is.
        if (recibo.getObservation().equals("")) {
            observationLayout.setVisibility(View.GONE);
        } else {
            observationText.setText(recibo.getObservation());
        }

        statusText.setText(recibo.getStatus());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Chooses the analytics screen name from the receipt's paid state each time the screen
        // returns to the foreground.
        if (recibo.isPaid()) {
            AnalyticsHelper.logScreen(this, getApplication().getString(StringIds.screenReceiptPaid));
        } else {
            AnalyticsHelper.logScreen(this, getApplication().getString(StringIds.screenReceipt));
        }
    }
}

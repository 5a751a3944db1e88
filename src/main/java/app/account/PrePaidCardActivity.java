/*
 * Shows a prepaid card passed in the launching intent: its number, its balance formatted as
 * currency, and its holder name or a placeholder. A screen view is logged on each resume.
 */
package app.account;

import android.os.Bundle;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.BaseActivity;

import app.model.CardResult;

import app.util.AnalyticsHelper;
import app.util.StringUtils;

public class PrePaidCardActivity extends BaseActivity {

    private CardResult prePaidCard;
    private TextView numberView;
    private TextView ownerView;
    private TextView balanceView;

    /**
     * Requires prePaidCard and all three views to be set, which onCreate does before calling it; a
     * null or empty holder name shows the placeholder string.
     */
    private void populateCard() {
        numberView.setText(prePaidCard.getCardNumber());
        balanceView.setText(StringUtils.formatCurrency(prePaidCard.getBalance()));
        if (prePaidCard.getHolderName() == null || prePaidCard.getHolderName().isEmpty()) {
            ownerView.setText(getString(StringIds.ownerNotInformed));
        } else {
            ownerView.setText(prePaidCard.getHolderName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.prePaidCard);
        if (getIntent() != null) {
            // The card comes from the "cartao_pre_pago" parcelable extra; views are bound and
            // filled only when an intent is present.
            prePaidCard = getIntent().getExtras().getParcelable("cartao_pre_pago");
            numberView = (TextView) findViewById(IdRes.prePaidCardNumber);
            ownerView = (TextView) findViewById(IdRes.prePaidCardOwner);
            balanceView = (TextView) findViewById(IdRes.prePaidCardBalance);
            populateCard();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, with the screen name resolved through the application.
        AnalyticsHelper.logScreen(this, this.getApplication().getString(StringIds.screenPrePaidCard));
    }
}

/*
 * Shows the text passed in the "nfe" Intent extra in a single TextView under an NFE title, and
 * reports a screen view to analytics on each resume.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;
import app.parking.payment.ParkingAnalytics;
import app.parking.ticket.BaseActivity;

public class NFEActivity extends BaseActivity {
    /**
     * Cria a activity
     *
     * @param savedInstanceState
     *            Saved activity state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.nfeLayout);
        setToolbarTitleRes(ResourceIds.titleNfe);

        final Intent intent = getIntent();

        if (intent != null) {
            String nfe = intent.getStringExtra("nfe");

            TextView nfeView = (TextView) findViewById(IdRes.nfeTextId);
            // Leading and trailing whitespace is trimmed before display; trim is called directly,
            // so the extra must be present.
            nfeView.setText(nfe.trim());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ParkingAnalytics.sendScreen(this, ResourceIds.screenCategoryNfe, ResourceIds.screenNfe);
    }
}

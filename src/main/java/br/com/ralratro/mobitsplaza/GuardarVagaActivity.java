/*
 * Reads a saved vaga string and its dataVaga timestamp from the private preferences file named by
 * StringIds.prefs_vaga, and passes them to subclass hooks each time the screen resumes.
 * onVagaLoaded gets them when a vaga is stored, and onNoVaga runs when the key is absent. Because
 * the read happens in onResume rather than onCreate, values saved while this screen was in the
 * background show up on return.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;

import app.account.LayoutIds;
import app.account.StringIds;

import app.util.AnalyticsHelper;

public abstract class GuardarVagaActivity extends BaseActivity {

    private String getVaga() {
        return getSharedPreferences(getString(StringIds.prefs_vaga), MODE_PRIVATE).getString("vaga", null);
    }

    private long getDataVaga() {
        // Returns 0 when no date was stored, so a vaga saved without dataVaga reaches onVagaLoaded
        // with 0.
        return getSharedPreferences(getString(StringIds.prefs_vaga), MODE_PRIVATE).getLong("dataVaga", 0);
    }

    private void refreshVaga() {
        String vaga = getVaga();
        if (vaga != null) {
            onVagaLoaded(vaga, getDataVaga());
        } else {
            onNoVaga();
        }
    }

    abstract protected void onNoVaga();
    abstract protected void onVagaLoaded(String vaga, long dataVaga);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_guardar_vaga);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshVaga();
        AnalyticsHelper.logScreen(this, getString(StringIds.tela_guardar_vaga));
    }
}

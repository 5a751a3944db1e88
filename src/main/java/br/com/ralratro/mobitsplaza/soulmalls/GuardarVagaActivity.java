/*
 * Supplies this variant's views for the shared parking-spot screen: the base class calls onNoVaga
 * or onVagaLoaded. guardarVaga, bound from the layout, writes a new spot to the prefs_vaga
 * preferences and shows it at once, without reading the preferences back.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Date;

import app.util.DateFormatter;

import br.com.ralratro.mobitsplaza.R;

/**
 * Renders the saved parking spot and saves a new one ("vaga", with the time in "dataVaga") in the
 * prefs_vaga preferences that the base screen reads.
 */
public class GuardarVagaActivity extends br.com.ralratro.mobitsplaza.GuardarVagaActivity {

    @Override
    protected void onNoVaga() {
        ((TextView) findViewById(R.id.texto_vaga)).setText(R.string.nenhuma_vaga_guardada);
        // The date line is hidden, so a date from an earlier spot never stays on screen.
        findViewById(R.id.data_vaga).setVisibility(View.GONE);
    }

    @Override
    protected void onVagaLoaded(String vaga, long dataVaga) {
        ((TextView) findViewById(R.id.texto_vaga)).setText(vaga);
        TextView data = findViewById(R.id.data_vaga);
        // A spot saved without a date shows no date.
        if (dataVaga > 0) {
            // Example: a spot saved on 5 March 2024 at 14:07 shows "05/03/2024 14:07" inside the
            // vaga_guardada_em text.
            data.setText(getString(R.string.vaga_guardada_em, DateFormatter.format(new Date(dataVaga), "dd/MM/yyyy HH:mm")));
            data.setVisibility(View.VISIBLE);
        } else {
            data.setVisibility(View.GONE);
        }
    }

    public void guardarVaga(View sender) {
        EditText campoVaga = findViewById(R.id.campo_vaga);
        // Trimmed first, so a field with only spaces counts as empty, gets an error and saves
        // nothing.
        String vaga = campoVaga.getText().toString().trim();
        if (TextUtils.isEmpty(vaga)) {
            campoVaga.setError(getString(R.string.informe_a_vaga));
            return;
        }
        // Milliseconds since the epoch, always > 0, so the date line shows for a spot saved here.
        long dataVaga = System.currentTimeMillis();
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.prefs_vaga), MODE_PRIVATE).edit();
        editor.putString("vaga", vaga);
        editor.putLong("dataVaga", dataVaga);
        // apply writes asynchronously; the display comes from the local values, not from the
        // preferences.
        editor.apply();
        // Cleared only after a successful save; on error the typed text stays.
        campoVaga.setText("");
        onVagaLoaded(vaga, dataVaga);
    }
}

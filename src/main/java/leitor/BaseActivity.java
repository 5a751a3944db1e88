package leitor;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.common.AnalyticsActivity;

/**
 * Base das telas do leitor de NF: barra de título e alertas.
 */
public class BaseActivity extends AnalyticsActivity {

    /**
     * Usa a toolbar dada como barra da tela (null mantém a barra do tema) e mostra o botão voltar.
     */
    protected void setupToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Alerta sem título com a mensagem e um botão OK que chama o listener.
     */
    protected void showAlert(Activity activity, int message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * Alerta com título e mensagem, fechado pelo botão OK.
     */
    protected void showAlertMessage(Activity activity, int title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

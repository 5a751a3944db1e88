/*
 * Shows a prompt with a title, a close link and a link that opens another app. Closing only
 * finishes the screen. Opening logs an abrir_aplicativo event with category, app and origin
 * values, hands the onyo_link_app and onyo_link_alternativo strings to
 * IntentHelper.openUriWithFallback, and then finishes.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;

import app.util.IntentHelper;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

public class IntervencaoOnyoActivity extends BaseActivity {
    /**
     * Set in onCreate before any listener can fire; the open-app listener passes it to
     * IntentHelper.
     */
    private Activity activity;
    private TextViewCustomFont titleText;

    private TextViewCustomFont fecharText;
    private TextViewCustomFont abrirAppText;

    /**
     * Returns a new listener on each call.
     */
    public View.OnClickListener getFecharListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    public View.OnClickListener getAbrirAppListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoria_onyo)));
                params.putString("aplicativo",
                        prepareAnalyticsValue(getString(StringIds.onyo_aplicativo)));
                params.putString("origem",
                        prepareAnalyticsValue(getString(StringIds.onyo_origem)));

                getAnalytics().logEvent("abrir_aplicativo", params);

                IntentHelper intentHelper = new IntentHelper(activity);
                intentHelper.openUriWithFallback(getString(StringIds.onyo_link_app), getString(StringIds.onyo_link_alternativo));

                // The screen finishes right after handing the links to IntentHelper, whatever that
                // call does.
                finish();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_intervencao_onyo);

        activity = this;

        titleText = (TextViewCustomFont) findViewById(IdRes.onyo_titulo);
        // The onyo_titulo string is used as a format whose placeholder is filled with the
        // onyo_nome string.
        titleText.setText(String.format(getString(StringIds.onyo_titulo), getString(StringIds.onyo_nome)));

        fecharText = (TextViewCustomFont) findViewById(IdRes.onyo_fechar);
        fecharText.setOnClickListener(getFecharListener());

        abrirAppText = (TextViewCustomFont) findViewById(IdRes.onyo_abrir_app);
        abrirAppText.setOnClickListener(getAbrirAppListener());
    }
}

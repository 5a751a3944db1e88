/*
 * Presents migration instructions with an acceptance checkbox, a continue button, a decline link
 * and a terms link. Continue finishes with RESULT_OK and decline with RESULT_CANCELED, each after
 * logging an exibir_tutorial_concluido event under the migracao category with sucesso_sim or
 * sucesso_nao. Opening the terms logs exibir_termos and starts the terms screen without finishing
 * this one, so the user comes back here afterwards.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.util.AnalyticsHelper;

public class InstrucoesMigracaoActivity extends BaseActivity {

    private TextView recusarText;
    private TextView termosText;
    private Button continuarButton;

    private CheckBox aceiteCheckBox;

    private void recusar() {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoria_migracao)));
        params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.sucesso_nao)));

        getAnalytics().logEvent("exibir_tutorial_concluido", params);
        // The result is set before finish() so the caller receives it.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void aceitar() {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoria_migracao)));
        params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.sucesso_sim)));

        getAnalytics().logEvent("exibir_tutorial_concluido", params);
        setResult(RESULT_OK);
        finish();
    }

    private void abrirTermos() {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoria_migracao)));

        getAnalytics().logEvent("exibir_termos", params);

        // The launched class is taken from the instance the API client creates for
        // TermoDeUsoActivity, so whatever subclass it supplies is what starts.
        Intent termo = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(TermoDeUsoActivity.class).getClass());
        termo.putExtra("VERTERMO", true);
        // The terms address is the url_base string with a fixed document path appended; VERTERMO
        // and URL are the extras handed to the terms screen.
        termo.putExtra("URL", getString(StringIds.url_base) + "/docs/termos_conta_shopping.html");
        startActivity(termo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_instrucoes_migracao);

        recusarText = (TextView) findViewById(IdRes.migracao_recusar);
        termosText = (TextView) findViewById(IdRes.migracao_termos);
        continuarButton = (Button) findViewById(IdRes.migracao_continuar);
        aceiteCheckBox = (CheckBox) findViewById(IdRes.migracao_aceite);

        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aceitar();
            }
        });

        recusarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recusar();
            }
        });

        termosText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirTermos();
            }
        });

        // The continue button follows the checkbox on each click, so unchecking disables it again;
        // before the first click it keeps the enabled state the layout gives it.
        aceiteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuarButton.setEnabled(aceiteCheckBox.isChecked());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsHelper.logScreen(this, getString(StringIds.tela_instrucoes_migracao));
    }
}

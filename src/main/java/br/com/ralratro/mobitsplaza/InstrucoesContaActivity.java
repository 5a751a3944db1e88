/*
 * Specializes the tutorial screen for the account flow. Both exits log an
 * exibir_tutorial_concluido event under the conta category, with sucesso_nao for skip and
 * sucesso_sim for completion, and then defer to the parent to set the result and finish. Labels
 * come from conta strings, and the finish label always uses the default string, ignoring the
 * custom extra the parent honors.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;

import app.account.StringIds;

import app.util.AnalyticsHelper;

public class InstrucoesContaActivity extends InstrucoesActivity {
    @Override
    protected void cancel() {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoria_conta)));
        params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.sucesso_nao)));

        // The event is logged before super.cancel() because the parent finishes the activity.
        getAnalytics().logEvent("exibir_tutorial_concluido", params);
        super.cancel();
    }

    @Override
    protected void complete() {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoria_conta)));
        params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.sucesso_sim)));

        getAnalytics().logEvent("exibir_tutorial_concluido", params);
        super.complete();
    }

    @Override
    protected String getSkipLabel() {
        return getString(StringIds.conta_pular);
    }

    @Override
    protected String getFinishLabel() {
        return getString(StringIds.instrucoes_concluir);
    }
    @Override
    protected String getNextLabel() {
        return getString(StringIds.conta_proximo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(this, getString(StringIds.tela_instrucoes_conta));
    }

}

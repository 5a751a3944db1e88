/*
 * Shows the success screen after a receipt is processed, listing the detail items of the Promocao
 * received in the "promocao" extra. onCreate sets up the toolbar, reads the promotion and locates
 * the message view before calling showNotaItens. showNotaItens puts the detail named "Mensagem"
 * into the message view and inflates one name/value row for every other detail. The toolbar's home
 * item simply closes the screen.
 */
package br.com.ralratro.easypromo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.ScreenTracker;
import app.common.AnalyticsActivity;
import app.common.Config;
import app.common.LayoutIds;
import app.common.ViewIds;

import model.DetalheItem;
import model.Promocao;

public class SucessoImpressaoActivity extends AnalyticsActivity {

    private TextView mensagemView;

    private Promocao promocao;

    /**
     * With details [Mensagem: "Obrigado", Total: "10,00"], the message view shows "Obrigado" and
     * one row "Total / 10,00" is added; with an empty list the item layout is left as it was and
     * is not made visible.
     */
    private void showNotaItens() {

        findViewById(ViewIds.layoutSucesso).setVisibility(View.VISIBLE);
        LinearLayout layoutItensNota = (LinearLayout) findViewById(ViewIds.layoutItensNota);
        if (!promocao.getDetalhes().isEmpty()) {
            // Clearing the container first keeps rows from piling up if this runs more than once.
            layoutItensNota.removeAllViews();
            for (DetalheItem itemDetalhe : promocao.getDetalhes()) {
                // The name match is exact and case-sensitive; a matching detail gets no row of its
                // own.
                if (itemDetalhe.getNome().equals("Mensagem")) {
                    mensagemView.setText(itemDetalhe.getValor());
                    continue;
                }
                View layoutNotaItemContainer = LayoutInflater.from(this)
                        .inflate(LayoutIds.itemDetalheNota, null);
                TextView stringView = (TextView) layoutNotaItemContainer.findViewById(ViewIds.textoNomeItem);
                stringView.setText(itemDetalhe.getNome());
                TextView valorView = (TextView) layoutNotaItemContainer.findViewById(ViewIds.textoValorItem);
                valorView.setText(itemDetalhe.getValor());
                layoutItensNota.addView(layoutNotaItemContainer);
            }
            layoutItensNota.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySucessoImpressao);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setTitle(Config.tituloSucessoImpressao);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent() != null) {
            promocao = getIntent().getParcelableExtra("promocao");
        }

        // Must be looked up before showNotaItens, which writes the "Mensagem" detail into it.
        mensagemView = (TextView) findViewById(ViewIds.textoMensagem);

        showNotaItens();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenTracker.logScreenView(this, getString(Config.telaSucessoImpressao));
    }
}

package br.com.ralratro.easypromo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.common.AnalyticsActivity;
import br.com.ralratro.mobitsplaza.R;
import model.Promocao;

/**
 * Explica a impressão dos cupons no totem e segue para a digitação do código do totem.
 */
public class InstrucaoImpressaoActivity extends AnalyticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easypromo_instrucao_impressao);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void continuar(View view) {
        Intent intent = new Intent(this, CodigoImpressaoActivity.class);
        intent.putExtra("promocao", (Promocao) getIntent().getParcelableExtra("promocao"));
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

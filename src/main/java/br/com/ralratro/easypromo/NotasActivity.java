package br.com.ralratro.easypromo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import api.request2.BaseHttpTask;
import api.request2.PromoNotesRequest;
import app.common.AnalyticsActivity;
import app.model.PromoNote;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.R;
import model.Promocao;

/**
 * Lista das notas fiscais que o cliente enviou para a promoção, com o resultado da avaliação.
 */
public class NotasActivity extends AnalyticsActivity implements BaseHttpTask.Listener {

    private Promocao promocao;
    private PromoNotesRequest carregamento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easypromo_notas);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        promocao = getIntent().getParcelableExtra("promocao");
        carregar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reaberta depois de um novo envio: recarrega a lista.
        carregar();
    }

    private void carregar() {
        findViewById(R.id.notasCarregando).setVisibility(View.VISIBLE);
        findViewById(R.id.notasVazio).setVisibility(View.GONE);
        if (carregamento != null) carregamento.cancelRequest();
        carregamento = new PromoNotesRequest(this, this, promocao);
        carregamento.start();
    }

    public void adicionarNota(View view) {
        Intent intent = new Intent(this, TipoEnvioNotasActivity.class);
        intent.putExtra("promocao", promocao);
        startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSucceeded(BaseHttpTask task) {
        findViewById(R.id.notasCarregando).setVisibility(View.GONE);
        List<PromoNote> notas = (List<PromoNote>) task.getResult();
        LinearLayout lista = findViewById(R.id.notasLista);
        lista.removeAllViews();
        for (PromoNote nota : notas) {
            View linha = LayoutInflater.from(this).inflate(R.layout.easypromo_item_nota, lista, false);
            ((TextView) linha.findViewById(R.id.notaEnviadaEm)).setText(getString(R.string.easypromoNotaEnviadaEm, nota.getEnviadoEm()));
            String situacao;
            if (nota.isAprovada()) {
                situacao = getString(R.string.easypromoNotaAprovada);
            } else if (nota.getMotivoReprovacao() != null) {
                situacao = getString(R.string.easypromoNotaReprovada, nota.getMotivoReprovacao());
            } else {
                situacao = getString(R.string.easypromoNotaEmAnalise);
            }
            ((TextView) linha.findViewById(R.id.notaSituacao)).setText(situacao);
            lista.addView(linha);
        }
        findViewById(R.id.notasVazio).setVisibility(notas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestFailed(BaseHttpTask task) {
        findViewById(R.id.notasCarregando).setVisibility(View.GONE);
        ErroConexaoException erro = task.getError() instanceof ErroConexaoException ? (ErroConexaoException) task.getError() : null;
        if (erro != null && erro.getCodigo() == -401) {
            setResult(401, new Intent());
            finish();
            return;
        }
        TextView vazio = findViewById(R.id.notasVazio);
        vazio.setText(ErroConexaoException.getMessageResId(erro != null ? erro.getCodigo() : -500));
        vazio.setVisibility(View.VISIBLE);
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
    protected void onDestroy() {
        if (carregamento != null) carregamento.cancelRequest();
        super.onDestroy();
    }
}

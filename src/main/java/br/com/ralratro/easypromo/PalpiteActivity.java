package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.request2.BaseHttpTask;
import api.request2.ResponseStatusRequest;
import app.common.AnalyticsActivity;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.R;
import model.Promocao;

/**
 * Pergunta do status do cliente (palpite): envia a resposta e volta com RESULT_OK para a
 * promoção ser atualizada.
 */
public class PalpiteActivity extends AnalyticsActivity implements BaseHttpTask.Listener {

    private Promocao promocao;
    private EditText respostaField;
    private ProgressDialog progressDialog;
    private ResponseStatusRequest envio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easypromo_palpite);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        promocao = getIntent().getParcelableExtra("promocao");
        ((TextView) findViewById(R.id.palpiteTitulo)).setText(promocao.getStatusPerguntaTitulo());
        ((TextView) findViewById(R.id.palpiteMensagem)).setText(promocao.getStatusPerguntaMensagem());
        ((TextView) findViewById(R.id.palpiteDetalhes)).setText(promocao.getStatusPerguntaDetalhes());
        respostaField = findViewById(R.id.palpiteResposta);
    }

    public void enviar(View view) {
        String resposta = respostaField.getText().toString().trim();
        if (resposta.isEmpty()) {
            respostaField.setError(getString(R.string.easypromoCampoObrigatorio));
            return;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.easypromoCarregando), true);
        progressDialog.setCancelable(false);
        envio = new ResponseStatusRequest(this, this, promocao, resposta);
        envio.start();
    }

    @Override
    public void onRequestSucceeded(BaseHttpTask task) {
        if (progressDialog != null) progressDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRequestFailed(BaseHttpTask task) {
        if (progressDialog != null) progressDialog.dismiss();
        ErroConexaoException erro = task.getError() instanceof ErroConexaoException ? (ErroConexaoException) task.getError() : null;
        if (erro != null && erro.getCodigo() == -401) {
            setResult(401, new Intent());
            finish();
        } else if (erro != null && erro.getCodigo() == -400) {
            Toast.makeText(this, erro.getMensagem(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, ErroConexaoException.getMessageResId(erro != null ? erro.getCodigo() : -500), Toast.LENGTH_SHORT).show();
        }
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
        if (envio != null) envio.cancelRequest();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}

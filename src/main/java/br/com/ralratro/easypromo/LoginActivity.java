package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Map;

import api.request2.BaseHttpTask;
import api.request2.EmailRequest;
import api.request2.IdentifyCustomerRequest;
import app.common.AnalyticsActivity;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.R;

/**
 * Identifica o cliente pelo CPF. Cliente já cadastrado segue para o código de acesso enviado ao
 * e-mail; cliente novo informa o e-mail e segue para o código e o cadastro.
 */
public class LoginActivity extends AnalyticsActivity implements BaseHttpTask.Listener {

    private EditText cpfField;
    private EditText emailField;
    private ProgressDialog progressDialog;
    private BaseHttpTask currentTask;
    /**
     * Sessão devolvida pela identificação de um CPF sem cadastro, usada no envio do e-mail.
     */
    private String sessao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easypromo_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        cpfField = findViewById(R.id.loginCpf);
        emailField = findViewById(R.id.loginEmail);
    }

    public void continuar(View view) {
        String cpf = cpfField.getText().toString().replaceAll("[^0-9]", "");
        if (cpf.isEmpty()) {
            cpfField.setError(getString(R.string.easypromoCampoObrigatorio));
            return;
        }
        mostrarProgresso();
        currentTask = new IdentifyCustomerRequest(this, this, cpf);
        currentTask.start();
    }

    public void enviarEmail(View view) {
        String email = emailField.getText().toString().trim();
        if (email.isEmpty()) {
            emailField.setError(getString(R.string.easypromoCampoObrigatorio));
            return;
        }
        mostrarProgresso();
        currentTask = new EmailRequest(this, this, sessao, email);
        currentTask.start();
    }

    private void mostrarProgresso() {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.easypromoCarregando), true);
        progressDialog.setCancelable(false);
    }

    private void abrirCodigo(Map<String, String> resultado, boolean cadastro) {
        Intent intent = new Intent(this, AutenticacaoActivity.class);
        intent.putExtra("token", resultado.get("token"));
        intent.putExtra("email", resultado.get("email"));
        intent.putExtra("contato", resultado.get("contato"));
        intent.putExtra("cadastro", cadastro);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestSucceeded(BaseHttpTask task) {
        if (progressDialog != null) progressDialog.dismiss();
        if (task instanceof IdentifyCustomerRequest) {
            abrirCodigo(((IdentifyCustomerRequest) task).getResult(), false);
        } else if (task instanceof EmailRequest) {
            abrirCodigo(((EmailRequest) task).getResult(), true);
        }
    }

    @Override
    public void onRequestFailed(BaseHttpTask task) {
        if (progressDialog != null) progressDialog.dismiss();
        ErroConexaoException erro = task.getError() instanceof ErroConexaoException ? (ErroConexaoException) task.getError() : null;
        if (task instanceof IdentifyCustomerRequest && erro != null && erro.getCodigo() == -404) {
            // CPF sem cadastro: pede o e-mail para enviar o código de acesso.
            sessao = ((IdentifyCustomerRequest) task).getToken();
            findViewById(R.id.loginAreaEmail).setVisibility(View.VISIBLE);
        } else if (erro != null && erro.getCodigo() == -400) {
            Toast.makeText(this, erro.getMensagem(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, ErroConexaoException.getMessageResId(erro != null ? erro.getCodigo() : -500), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode != RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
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
        if (currentTask != null) currentTask.cancelRequest();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}

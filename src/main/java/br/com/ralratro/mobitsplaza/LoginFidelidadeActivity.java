package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import app.account.IdRes;
import app.account.StringIds;
import app.model.Customer;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.LoyaltyGuestRequest;
import app.request.LoyaltyJoinRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;
import resources.LayoutIds;

/**
 * Entrada do programa de fidelidade para quem ainda não participa dele (sem sessão ou sem código
 * de modalidade): conhecer o programa, participar ou entrar como convidado. Quem não está logado
 * passa antes pelo cadastro; a participação e o convite pedem o aceite do regulamento. Concluída a
 * adesão, abre o programa e devolve RESULT_OK.
 */
public class LoginFidelidadeActivity extends BaseActivity implements ConnectionListener {

    private static final int REQUEST_LOGIN = 101;
    private static final int REQUEST_REGULAMENTO = 102;
    private static final int REQUEST_CONHECA = 103;

    private Activity activity = this;

    private BaseRequestTask requisicao;
    private ProgressDialog progressDialog;

    /**
     * Participar (false) ou entrar como convidado (true), guardado enquanto o cadastro e o
     * regulamento estão abertos.
     */
    private boolean convidado;

    public void conhecerPrograma(View view) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ConhecaFidelidadeActivity.class).getClass());
        startActivityForResult(intent, REQUEST_CONHECA);
    }

    public void participar(View view) {
        convidado = false;
        continuarAdesao();
    }

    public void entrarComoConvidado(View view) {
        convidado = true;
        continuarAdesao();
    }

    /**
     * Sem sessão abre o cadastro; com sessão e já participante abre o programa; senão pede o aceite
     * do regulamento.
     */
    private void continuarAdesao() {
        if (!ShoppingSession.isLoggedIn(this)) {
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(CadastrarContaActivity.class).getClass());
            startActivityForResult(intent, REQUEST_LOGIN);
        } else if (!new Customer(this).getModalityCode().isEmpty()) {
            abrirPrograma();
        } else {
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(AceiteRegulamentoFidelidadeActivity.class).getClass());
            startActivityForResult(intent, REQUEST_REGULAMENTO);
        }
    }

    private void enviarAdesao() {
        String cookie = ShoppingSession.getCookie(this);
        if (convidado) {
            requisicao = new LoyaltyGuestRequest(this, cookie);
        } else {
            requisicao = new LoyaltyJoinRequest(this, cookie);
        }
        requisicao.startRequest();
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.loadingMessage), true);
        progressDialog.setCancelable(false);
    }

    private void abrirPrograma() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ProgramaDeFidelidadeActivity.class).getClass());
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        requisicao = null;

        if (task.getError().getCode() == -401) {
            new AlertDialog.Builder(this).setTitle(StringIds.sessionExpiredTitle).setMessage(StringIds.sessionExpiredMessage).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    initPresenter(activity);
                }
            }).setCancelable(false).show();
            ShoppingSession.logout(this);
        } else if (task.getError().getMessage() != null && !task.getError().getMessage().isEmpty()) {
            Snackbar.make(findViewById(IdRes.loginFidelidadeLayout), task.getError().getMessage(), Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(findViewById(IdRes.loginFidelidadeLayout), StringIds.connectionErrorMessage, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        requisicao = null;

        Customer customer = (Customer) task.getResult();
        // 208 (já participa) também chega aqui, com o cliente no corpo
        if (customer != null) {
            customer.save(this);
        }
        abrirPrograma();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_LOGIN) {
            continuarAdesao();
        } else if (requestCode == REQUEST_REGULAMENTO) {
            enviarAdesao();
        } else if (requestCode == REQUEST_CONHECA) {
            // A tela de conhecer o programa devolve OK quando o cliente já aderiu por ela
            abrirPrograma();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityLoginFidelidade);
    }

    @Override
    protected void onDestroy() {
        if (requisicao != null) {
            requisicao.detach();
            requisicao = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(this, getString(StringIds.telaLoginFidelidade));
    }
}

/*
 * Shows a screen that offers to start or skip a login step and reports each choice and outcome as
 * an analytics event. Skipping finishes with RESULT_CANCELED. Starting shows a blocking progress
 * dialog and sends an NtkRequest built from the session cookie, the stored customer NTK data and
 * the token from RalratroPlazaApplication. The request reports back through the ConnectionListener
 * callbacks. They hide the dialog, log a "login_concluido" event and then either log the session
 * in, open registration, or show a toast.
 */
package app.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.model.Customer;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.NtkRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

public class LoginActivity2 extends BaseActivity implements ConnectionListener {

    private TextView cancelLink;
    private Button startButton;
    /**
     * Created only by startLogin, so hideProgress relies on a login request having been started
     * first.
     */
    protected ProgressDialog progressDialog;

    /**
     * Logs the cancel event with the tutorial category, then finishes with RESULT_CANCELED so the
     * caller can tell that the user backed out.
     */
    private void cancelTutorial() {

        Bundle params = new Bundle();

        params.putString("categoria", prepareAnalyticsValue(getString(R.string.categoria_evento_tutorial)));

        getAnalytics().logEvent("cancelar_tutorial", params);

        setResult(RESULT_CANCELED);

        finish();
    }

    /**
     * Logs the start event first and then begins the request, so the event is recorded even if the
     * request later fails.
     */
    private void startTutorial() {

        Bundle params = new Bundle();

        params.putString("categoria", prepareAnalyticsValue(getString(R.string.categoria_evento_tutorial)));

        getAnalytics().logEvent("exibir_tutorial_iniciado", params);

        startLogin();
    }

    private void hideProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Kept so onDestroy can detach a request that is still running; null until the start button is
     * pressed.
     */
    private NtkRequest loginPresenter;

    /**
     * The dialog is made non-cancelable so the user cannot dismiss it while the request runs; only
     * the callbacks close it, through hideProgress.
     */
    private void startLogin() {

        progressDialog = ProgressDialog.show(this, null, getString(R.string.progresso_aguarde), true);
        progressDialog.setCancelable(false);

        loginPresenter = new NtkRequest(this, ShoppingSession.getCookie(this));
        loginPresenter.setNtkJson(ShoppingSession.getCustomerNtk(this));
        loginPresenter.setToken(RalratroPlazaApplication.getGcmToken(this));
        loginPresenter.startRequest();
    }

    /**
     * Clears the stored customer data first, so registration starts without the previous
     * customer's data.
     */
    private void openRegistration() {

        ShoppingSession.clearCustomerData(this);

        // The target class is the runtime class of the instance the API client returns for
        // CadastroContaActivity, so that class is what gets launched.
        Intent registerIntent = new Intent(this, RalratroPlazaApplication.getApiClient()
                .getInstance(CadastroContaActivity.class).getClass());
        registerIntent.putExtra(CadastroContaActivity.extraNtk, true);

        // Request code 1 is the value that onActivityResult checks for.
        startActivityForResult(registerIntent, 1);
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask presenter) {

        hideProgress();

        // Code -409 shows the server's own message in a long toast and logs the "login encontrado"
        // label; all other errors log the "nao encontrado" label and show the generic connection
        // error.
        if (presenter.getError().getCode() == -409) {
            Toast.makeText(this, presenter.getError().getMessage(), Toast.LENGTH_LONG).show();

            Bundle params = new Bundle();

            params.putString("categoria", prepareAnalyticsValue(getString(R.string.categoria_evento_tutorial)));
            params.putString("sucesso", prepareAnalyticsValue(getString(R.string.label_evento_tutorial_sim)));
            params.putString("mensagem", prepareAnalyticsValue(getString(R.string.label_evento_tutorial_login_encontrado)));

            getAnalytics().logEvent("login_concluido", params);

            return;
        }

        Bundle params = new Bundle();

        params.putString("categoria", prepareAnalyticsValue(getString(R.string.categoria_evento_tutorial)));
        params.putString("sucesso", prepareAnalyticsValue(getString(R.string.label_evento_tutorial_sim)));
        params.putString("mensagem", prepareAnalyticsValue(getString(R.string.label_evento_tutorial_login_nao_encontrado)));

        getAnalytics().logEvent("login_concluido", params);

        Toast.makeText(this, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the returned customer before branching, so the data is stored on both the registration
     * path and the login path.
     */
    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask presenter) {

        hideProgress();

        Customer customer = (Customer) presenter.getResult();
        customer.save(this);

        // An id of 0 means the customer still has to register
        if (customer.getId() == 0) {

            Bundle params = new Bundle();

            params.putString("categoria", prepareAnalyticsValue(getString(R.string.categoria_evento_tutorial)));
            params.putString("sucesso", prepareAnalyticsValue(getString(R.string.label_evento_tutorial_sim)));
            params.putString("mensagem", prepareAnalyticsValue(getString(R.string.label_evento_tutorial_cadastro)));

            getAnalytics().logEvent("login_concluido", params);

            // Registration is launched and this screen finishes right away, without waiting for a
            // result.
            openRegistration();

            finish();
            return;
        }

        // A known customer is logged with the "nao" success label and no message, and the session
        // is logged in with the cookie the request returned.
        Bundle params = new Bundle();

        params.putString("categoria", prepareAnalyticsValue(getString(R.string.categoria_evento_tutorial)));
        params.putString("sucesso", prepareAnalyticsValue(getString(R.string.label_evento_tutorial_nao)));

        getAnalytics().logEvent("login_concluido", params);

        ShoppingSession.login(this, presenter.getCookie());

        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // For the registration request only: a RESULT_OK is passed on to this screen's caller, and
        // the screen closes whatever the result was.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Wires the start button to startTutorial and the cancel link to cancelTutorial; nothing is
     * sent until one of them is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_login2);

        cancelLink = (TextView) findViewById(R.id.link_cancelar_tutorial);
        startButton = (Button) findViewById(R.id.iniciar_tutorial);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTutorial();
            }
        });

        cancelLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTutorial();
            }
        });
    }

    @Override
    protected void onDestroy() {

        // The null check covers the case where no request was started; clearing the field drops
        // the reference after detaching.
        if (loginPresenter != null) {
            loginPresenter.detach();
            loginPresenter = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Logs the screen view on every resume, so returning to this screen counts again.
        AnalyticsHelper.logScreen(this, getString(R.string.tela_tutorial_login));
    }
}

/*
 * Signs a user in by sending the typed email and password as plain values in an EmailLoginRequest.
 * The returned token then goes out in an NtkRequest, with the session cookie and push token, to
 * link the account. Both ConnectionListener callbacks close the shared progressDialog first, then
 * dispatch on the request type and log analytics for each outcome. A linked customer with id 0
 * goes to registration, while a linked customer or a successful registration returns the session
 * cookie under "tokenUsuario" and finishes. Errors end in an alert or a toast, with no retry.
 */
package app.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.EsqueciMinhaSenhaNTKDialogFragment;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.BaseActivity;

import app.util.ShoppingSession;

import app.request.BaseRequestTask;
import app.request.ForgotPasswordRequest;
import app.request.NtkRequest;
import app.request.EmailLoginRequest;
import app.request.ConnectionListener;

import app.model.Customer;

import app.util.AnalyticsHelper;

public class NtkLoginActivity extends BaseActivity implements ConnectionListener {

    /**
     * Assigned by each request-starting method before its request begins; dismissProgress expects
     * it to be set.
     */
    protected ProgressDialog progressDialog;
    private EditText emailField;
    private EditText passwordField;
    private String validationMessage;
    private NtkRequest linkAccountRequest;
    private ForgotPasswordRequest recoverPasswordRequest;
    private EmailLoginRequest loginRequest;

    /**
     * Returns true when a field is empty. With only the password empty, validationMessage holds
     * just the password message with no leading newline.
     */
    private boolean validateFields() {
        validationMessage = "";
        boolean result = false;
        if (emailField.length() == 0) {
            result = true;
            if (!validationMessage.equalsIgnoreCase(""))
                validationMessage += "\n";
            validationMessage += getString(StringIds.emailRequired);
        }
        if (passwordField.length() == 0) {
            result = true;
            if (!validationMessage.equalsIgnoreCase(""))
                validationMessage += "\n";
            validationMessage += getString(StringIds.passwordRequired);
        }
        return result;
    }

    /**
     * Has no null check, so it relies on sendLogin, linkAccount or recoverPassword having created
     * the dialog before any callback runs.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.loginNtk);
        emailField = (EditText) findViewById(IdRes.ntkEmail);
        passwordField = (EditText) findViewById(IdRes.ntkPassword);
    }

    /**
     * Opens the dialog itself and passes email and password exactly as typed, with no signing.
     */
    private void sendLogin() {
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.waitMessage), true);
        progressDialog.setCancelable(false);
        loginRequest = new EmailLoginRequest(this, emailField.getText().toString(), passwordField.getText().toString());
        loginRequest.startRequest();
    }

    /**
     * Called from the login success callback after its dialog was dismissed; the token becomes the
     * link request's JSON, sent with the session cookie and push token.
     */
    private void linkAccount(String token) {
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.waitMessage), true);
        progressDialog.setCancelable(false);
        linkAccountRequest = new NtkRequest(this, ShoppingSession.getCookie(this));
        linkAccountRequest.setNtkJson(token);
        linkAccountRequest.setToken(RalratroPlazaApplication.getGcmToken(this));
        linkAccountRequest.startRequest();

    }

    /**
     * Request code 1 is the one onActivityResult checks for.
     */
    private void openRegistration() {
        Object registrationActivity = RalratroPlazaApplication.getInstance().getImplementation(CadastroContaActivity.class);
        Intent intent = new Intent(this, registrationActivity.getClass());
        intent.putExtra(CadastroContaActivity.extraNtk, true);
        startActivityForResult(intent, 1);
    }

    public void onClickLogin(View view) {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
        getAnalytics().logEvent("login_iniciado", params);

        // validateFields returns true on failure, so the toast branch is the error case.
        if (validateFields()) {
            Toast toast = Toast.makeText(this, validationMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            sendLogin();
        }
    }

    public void onClickEsqueciSenha(View view) {
        // The dialog is shown without the typed email.
        EsqueciMinhaSenhaNTKDialogFragment esqueciMinhaSenhaDialog = EsqueciMinhaSenhaNTKDialogFragment.newInstance();
        esqueciMinhaSenhaDialog.show(getSupportFragmentManager(), "EsqueciMinhaSenhaNTKDialogFragment");
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
        getAnalytics().logEvent("recuperar_senha", params);
    }

    /**
     * Sends the plain email with no signing; the outcome returns through the connection callbacks
     * as a ForgotPasswordRequest.
     */
    public void recoverPassword(String email) {
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.waitMessage), true);
        progressDialog.setCancelable(false);
        recoverPasswordRequest = new ForgotPasswordRequest(this, email);
        recoverPasswordRequest.startRequest();
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {
        dismissProgress();
        // A link error with code -409 is logged, shown and returns early, skipping the code-based
        // dialogs below; other link errors only log and then fall through.
        if (task instanceof NtkRequest) {
            if (task.getError().getCode() == -409) {
                Bundle params = new Bundle();
                params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
                params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
                params.putString("mensagem", prepareAnalyticsValue(task.getError().getMessage()));
                getAnalytics().logEvent("login_concluido", params);
                Toast.makeText(this, task.getError().getMessage(), Toast.LENGTH_LONG).show();
                return;
            } else {
                Bundle params = new Bundle();
                params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
                params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
                getAnalytics().logEvent("vinculo_login_concluido", params);
            }
        } else if (task instanceof EmailLoginRequest) {
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
            params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
            getAnalytics().logEvent("login_concluido", params);
        } else if (task instanceof ForgotPasswordRequest) {
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
            params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
            params.putString("mensagem", prepareAnalyticsValue(getString(StringIds.errorCodeMessage, task.getError().getCode())));
            getAnalytics().logEvent("recuperar_senha_concluido", params);
        }
        // Applies to every task type: -401 shows a fixed invalid-credentials alert, -422 an alert
        // with the server's message, and any other code a short connection error toast.
        if (task.getError().getCode() == -401) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(StringIds.invalidCredentials))
                    .setPositiveButton(getString(StringIds.ok), new DialogInterface.OnClickListener() {
                        // Empty listener; pressing the button only closes the alert.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            alertDialog.show();
        } else if (task.getError().getCode() == -422) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(task.getError().getMessage())
                    .setPositiveButton(getString(StringIds.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            alertDialog.show();
        } else {
            Toast.makeText(this, StringIds.connectionError, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        dismissProgress();
        if (task instanceof EmailLoginRequest) {
            // linkAccount opens a new dialog, which is why the login dialog was closed first; the
            // success event is logged after the link request starts.
            linkAccount((String) task.getResult());
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
            params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsSuccess)));
            getAnalytics().logEvent("login_concluido", params);
        }
        if (task instanceof ForgotPasswordRequest) {
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
            params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsSuccess)));
            getAnalytics().logEvent("recuperar_senha_concluido", params);
            Toast toast = Toast.makeText(this, StringIds.passwordRecoverySent, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (task instanceof NtkRequest) {
            Customer customer = (Customer) task.getResult();
            // Saved before the id check, so a customer with id 0 is stored too and then sent to
            // registration.
            customer.save(this);
            if (customer.getId() == 0) {
                Bundle params = new Bundle();
                params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
                params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
                getAnalytics().logEvent("login_concluido", params);
                openRegistration();
                return;
            }
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
            params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsSuccess)));
            getAnalytics().logEvent("login_concluido", params);
            // Only a non-empty cookie replaces the session; otherwise the stored cookie is the one
            // returned.
            if (task.getCookie() != null && !task.getCookie().equalsIgnoreCase("")) {
                ShoppingSession.login(this, task.getCookie());
            }
            Intent loginResult = new Intent();
            loginResult.putExtra("tokenUsuario", ShoppingSession.getCookie(this));
            setResult(RESULT_OK, loginResult);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged-out screen name when the stored cookie is empty, logged-in otherwise.
        if (ShoppingSession.getCookie(this).equalsIgnoreCase(""))
            AnalyticsHelper.logScreen(this, this.getString(StringIds.screenLoginLoggedOut));
        else
            AnalyticsHelper.logScreen(this, this.getString(StringIds.screenLoginLoggedIn));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration returning RESULT_OK completes the login; any other outcome keeps this
        // screen open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent loginResult = new Intent();
                loginResult.putExtra("tokenUsuario", ShoppingSession.getCookie(this));
                setResult(RESULT_OK, loginResult);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Detaches and drops each outstanding request; those never started are null and skipped.
        if (loginRequest != null) {
            loginRequest.detach();
            loginRequest = null;
        }
        if (recoverPasswordRequest != null) {
            recoverPasswordRequest.detach();
            recoverPasswordRequest = null;
        }
        if (linkAccountRequest != null) {
            linkAccountRequest.detach();
            linkAccountRequest = null;
        }
        super.onDestroy();
    }
}

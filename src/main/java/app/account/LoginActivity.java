/*
 * Drives a two-step sign-in. Typed credentials are checked locally, signed with a key from
 * RequestSigner and sent as an AuthUserRequest. The token that request returns then goes out in a
 * MobilicidadeRequest, with the session cookie and push token, to link the account. Every request
 * reports back through the ConnectionListener callbacks, which dispatch on the task's type and
 * share one ProgressDialog field that each request step opens and the callbacks close.
 * retryRequest, the RetryHandler.Callback method, resends a login or recovery request. A linked
 * customer with id 0 is sent to registration, and each successful path ends by returning the
 * session cookie under "tokenUsuario" and finishing.
 */
package app.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import br.com.ralratro.mobitsplaza.CadastrarContaActivity;
import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.EsqueciMinhaSenhaMobilicidadeDialogFragment;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.BaseActivity;

import app.util.ShoppingSession;

import app.request.RecoveryPasswordRequest;
import app.request.MobilicidadeRequest;
import app.request.AuthUserRequest;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;

import app.security.RequestSigner;

import app.model.Customer;

import app.util.AnalyticsHelper;

/**
 * Activity que executa o login do usuário.
 */
public class LoginActivity extends BaseActivity implements ConnectionListener,
        RetryHandler.Callback {
    /**
     * Bound in onCreate; emailField is disabled there when the launching intent prefills it.
     */
    private EditText emailField;
    private EditText passwordField;
    /**
     * Text built by validateFields and shown as a toast by entrar; it is reset on every
     * validation.
     */
    private String validationMessage;
    private AuthUserRequest loginRequest;
    private MobilicidadeRequest linkAccountRequest;
    private RecoveryPasswordRequest recoverPasswordRequest;
    /**
     * Created in onCreate with this activity as both context and callback; it classifies login and
     * recovery errors, and its counters are reset on every successful request.
     */
    private RetryHandler connectionHelper;
    /**
     * Shared by all request steps: each step assigns a new non-cancelable dialog here, and
     * dismissProgress closes whichever one is current.
     */
    private ProgressDialog progressDialog;
    /**
     * Email of the last recovery attempt, kept so retryRequest can resend it; null until
     * recoverPassword has run.
     */
    private String lastEmail;

    /**
     * Returns true when at least one field is empty, which is the failure case, and leaves the
     * reasons in validationMessage. A newline is added only before the second message, so with
     * both fields empty the result is the email message, a newline, then the password message.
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
     * The null check covers a callback that arrives before any dialog was opened, and isShowing
     * keeps dismiss from being called on a dialog already closed.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.loginMobilicidade);
        emailField = (EditText) findViewById(IdRes.mobilicidadeEmail);
        passwordField = (EditText) findViewById(IdRes.mobilicidadePassword);
        connectionHelper = new RetryHandler(this, this);
        // With the "emailmobilicidade" extra present and non-empty the email field is locked; with
        // it missing or empty the field stays editable.
        if (getIntent() != null) {
            emailField.setText(getIntent().getStringExtra("emailmobilicidade"));
            if (emailField.getText().length() > 0)
                emailField.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Chooses the logged-out screen name when the stored session cookie is empty and the
        // logged-in one otherwise.
        if (ShoppingSession.getCookie(this).equalsIgnoreCase(""))
            AnalyticsHelper.logScreen(this, this.getString(StringIds.screenLoginLoggedOut));
        else
            AnalyticsHelper.logScreen(this, this.getString(StringIds.screenLoginLoggedIn));
    }

    /**
     * Opens no progress dialog itself: entrar opens it first, and a retried login reuses the one
     * still showing. The password never goes to AuthUserRequest directly; it appears only in the
     * signed string, which joins email, password and app key in that order.
     */
    private void sendLogin() {
        try {
            String data = "email=" + emailField.getText().toString() + "&password=" + passwordField.getText().toString() + "&appKey=" + getString(StringIds.appKey);
            String pk = RequestSigner.getKey(this);
            String signature = RequestSigner.sign(data, pk);
            loginRequest = new AuthUserRequest(this, this, emailField.getText().toString(), signature);
            loginRequest.startRequest();
        } catch (Exception ex) {
            // Any failure while reading the key, signing or starting the request closes the dialog
            // and shows a short centered error toast; nothing is retried from here.
            dismissProgress();
            Toast toast = Toast.makeText(this, StringIds.requestError, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            ex.printStackTrace();

        }
    }

    /**
     * Runs after a successful login, once the callback has dismissed the login dialog, and opens
     * its own. The login token becomes the request's JSON, sent alongside the current session
     * cookie and the push token held by the application.
     */
    private void linkAccount(String token) {
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.waitMessage), true);
        progressDialog.setCancelable(false);
        linkAccountRequest = new MobilicidadeRequest(this, ShoppingSession.getCookie(this));
        linkAccountRequest.setMobilicidadeJson(token);
        linkAccountRequest.setToken(RalratroPlazaApplication.getGcmToken(this));
        linkAccountRequest.startRequest();

    }

    /**
     * The registration class is resolved at runtime through the application, and request code 1 is
     * the one onActivityResult waits for.
     */
    private void openRegistration() {
        Object registrationActivity = RalratroPlazaApplication.getInstance().getImplementation(CadastroContaActivity.class);
        Intent intent = new Intent(this, registrationActivity.getClass());
        intent.putExtra(CadastroContaActivity.extraMobilcidade, true);
        startActivityForResult(intent, 1);
    }

    /**
     * Quando o usuário clicar no botão da UI para executar o login começa a validação dos dados digitados
     * e caso não tenha nenhum erro executa o Request ( {@link AuthUserRequest} ) de login
     */
    public void entrar(View view) {
        // The start event is logged even when validation then fails.
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
        getAnalytics().logEvent("login_iniciado", params);
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window of the clicked view before any toast or dialog
        // appears.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (validateFields()) {
            Toast toast = Toast.makeText(this, validationMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // The dialog is opened here rather than in sendLogin, so a retried login does not
            // stack a second one.
            progressDialog = ProgressDialog.show(this, null, getString(StringIds.waitMessage), true);
            progressDialog.setCancelable(false);
            sendLogin();
        }
    }

    @Override
    public void retryRequest(BaseRequestTask task) {
        // Two independent checks: a task of any other type is ignored, and the recovery retry
        // reuses lastEmail.
        if (task instanceof AuthUserRequest) {
            sendLogin();
        }
        if (task instanceof RecoveryPasswordRequest) {
            recoverPassword(lastEmail);
        }
    }

    /**
     * Works like sendLogin but signs only the email and app key and passes just the signature. It
     * opens its own dialog, so the same path serves a first attempt and a retry. Failures while
     * signing or starting close the dialog and show a short error toast.
     */
    public void recoverPassword(String email) {
        lastEmail = email;
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.recoveringPasswordMessage), true);
        progressDialog.setCancelable(false);
        try {
            String data = "email=" + email + "&appKey=" + getString(StringIds.appKey);
            String pk = RequestSigner.getKey(this);
            String signature = RequestSigner.sign(data, pk);
            recoverPasswordRequest = new RecoveryPasswordRequest(this, this, signature);
            recoverPasswordRequest.startRequest();
        } catch (Exception ex) {
            dismissProgress();
            Toast toast = Toast.makeText(this, StringIds.requestError, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            ex.printStackTrace();
        }
    }

    @Override
    public void showToast(String message) {
        // Long, centered toast; handleLoginResult uses it to show the server's error text.
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Always closes the dialog first. Only when the helper returns -1 does this log a failed
     * recovery, with a message built from the error code, and show the server message; other
     * return values get no further handling here.
     */
    private void handleRecoverResult(BaseRequestTask task) {
        dismissProgress();
        if (connectionHelper.handleRecoverPasswordError(task, getString(StringIds.loginErrorTitle)) == -1) {
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));

            params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
            params.putString("mensagem", prepareAnalyticsValue(getString(StringIds.errorCodeMessage, task.getError().getCode())));
            getAnalytics().logEvent("recuperar_senha_concluido", params);
            Toast.makeText(this, task.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike recovery, the dialog stays open when the helper returns 4 and is closed for every
     * other value. With -1 the server message is shown. Error code -404 also logs a failed login
     * and opens the account creation screen with startActivity, so its result never reaches
     * onActivityResult; any other code logs the failure with the message.
     */
    private void handleLoginResult(BaseRequestTask task) {
        int result = connectionHelper.handleRecoverPasswordError(task, getString(StringIds.loginErrorTitle));
        if (result != 4) {
            dismissProgress();
            if (result == -1) {
                showToast(task.getError().getMessage());
                if (task.getError().getCode() == -404) {
                    Bundle params = new Bundle();
                    params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
                    params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
                    getAnalytics().logEvent("login_concluido", params);
                    Object activity = RalratroPlazaApplication.getInstance().getImplementation(CadastrarContaActivity.class);
                    startActivity(new Intent(this, activity.getClass()));
                } else {
                    Bundle params = new Bundle();
                    params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
                    params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
                    params.putString("mensagem", prepareAnalyticsValue(task.getError().getMessage()));
                    getAnalytics().logEvent("login_concluido", params);
                }
            }
        }
    }

    /**
     * Called after the dialog is already closed. Only error codes -400 and -409 log a failed link
     * and show the server message; any other code gives no feedback.
     */
    private void handleLinkResult(BaseRequestTask task) {
        if (task.getError().getCode() == -400) {
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
            params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
            getAnalytics().logEvent("vinculo_login_concluido", params);
            Toast.makeText(this, task.getError().getMessage(), Toast.LENGTH_LONG).show();
        } else if (task.getError().getCode() == -409) {
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
            params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
            getAnalytics().logEvent("vinculo_login_concluido", params);
            Toast.makeText(this, task.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(String eventName, String category, String sucess, String message) {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(category));
        params.putString("sucesso", prepareAnalyticsValue(sucess));
        params.putString("mensagem", prepareAnalyticsValue(message));
        getAnalytics().logEvent(eventName, params);
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {
        // Login errors go to handleLoginResult, which decides itself whether to close the dialog;
        // every other task type has it closed here or in handleRecoverResult. Unknown task types
        // get a short generic connection error toast.
        if (task instanceof AuthUserRequest) {
            handleLoginResult(task);
        } else if (task instanceof RecoveryPasswordRequest) {
            handleRecoverResult(task);
        } else {
            dismissProgress();
            if (task instanceof MobilicidadeRequest) {
                handleLinkResult(task);
            } else {
                Toast.makeText(this, StringIds.connectionError, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        // Any success closes the current dialog and resets the helper's counters before
        // dispatching.
        dismissProgress();
        connectionHelper.resetCounters();
        if (task instanceof AuthUserRequest) {
            // The login result is cast to the token string; linkAccount opens a fresh dialog,
            // which is why the previous one was dismissed above.
            linkAccount((String) task.getResult());
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
            params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsSuccess)));
            getAnalytics().logEvent("login_concluido", params);
        } else if (task instanceof MobilicidadeRequest) {
            Customer customer = (Customer) task.getResult();
            // The customer is saved even when its id is 0. An id of 0 logs a failed login and
            // sends the user to registration; this activity then finishes only if registration
            // returns RESULT_OK.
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
            getAnalytics().logEvent("vinculo_login_concluido", params);
            // The session is updated only when the response carries a non-empty cookie; otherwise
            // the cookie already stored is the one returned to the caller.
            if (task.getCookie() != null && !task.getCookie().equalsIgnoreCase("")) {
                ShoppingSession.login(this, task.getCookie());
            }
            Intent loginResult = new Intent();
            loginResult.putExtra("tokenUsuario", ShoppingSession.getCookie(this));
            setResult(RESULT_OK, loginResult);
            finish();
        } else if (task instanceof RecoveryPasswordRequest) {
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
            params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsSuccess)));
            getAnalytics().logEvent("recuperar_senha_concluido", params);
            Toast toast = Toast.makeText(this, StringIds.passwordRecoverySent, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the registration started with request code 1 finishes with
        // the session cookie; a cancelled registration leaves the login screen open.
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
        // Each outstanding request is detached and released, and the helper's pending request
        // cancelled, before the activity goes away; requests never started are still null and
        // skipped.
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
        if (connectionHelper != null) {
            connectionHelper.cancelRequest();
        }
        super.onDestroy();
    }

    public void recuperarSenha(View view) {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryLogin)));
        getAnalytics().logEvent("recuperar_senha", params);
        // The dialog is prefilled with whatever is currently typed in the email field, which may
        // be empty.
        EsqueciMinhaSenhaMobilicidadeDialogFragment esqueciMinhaSenhaDialog = EsqueciMinhaSenhaMobilicidadeDialogFragment.newInstance();
        esqueciMinhaSenhaDialog.setEmail(emailField.getText().toString());
        esqueciMinhaSenhaDialog.show(getSupportFragmentManager(), "EsqueciMinhaSenhaMobilicidadeDialogFragment");
    }
}

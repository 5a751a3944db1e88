/*
 * Runs the check of an e-mailed access code. The launching intent supplies the token, the e-mail
 * shown to the user, a "cadastro" registration flag and an optional contact line. confirmar sends
 * the typed code with an AccessCodeRequest, and reenviar asks for a new code with an
 * UpdateAccessCodeRequest. Both answers come back through the BaseHttpTask.Listener callbacks,
 * which close the progress dialog, log analytics and either finish, move on to CadastroActivity or
 * show an alert. currentTask keeps the request in flight so that onDestroy can cancel it.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.util.LinkifyCompat;

import app.analytics.BundleBuilder;
import analytics.ScreenLogger;
import app.analytics.ScreenTracker;
import app.common.AnalyticsActivity;
import app.common.Config;
import common.LayoutIds;
import app.common.ViewIds;

import api.request2.AccessCodeRequest;
import api.request2.BaseHttpTask;
import api.request2.UpdateAccessCodeRequest;

import br.com.ralratro.easypromo.componente.EditTextCustomFont;
import br.com.ralratro.easypromo.componente.TextViewCustomFont;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.Map;
import java.util.regex.Pattern;

import model.ClientSession;

public class AutenticacaoActivity extends AnalyticsActivity implements BaseHttpTask.Listener {
    /**
     * Sent with every request; a successful resend replaces it, so the next confirmation uses the
     * newest token.
     */
    private String token;
    private String email;
    /**
     * Set from the "cadastro" extra, default false. It picks the analytics category, the screen
     * name, which notice is visible and where a successful check leads.
     */
    private boolean cadastro;
    private TextViewCustomFont emailText;
    private EditTextCustomFont codeInput;
    /**
     * Shared by the request starters and both callbacks. The callbacks read it without a null
     * check, so they rely on confirmar or reenviar having shown it first.
     */
    private ProgressDialog progressDialog;
    /**
     * Only the latest request is kept: starting another overwrites the reference, and onDestroy
     * cancels whatever it still points to.
     */
    private BaseHttpTask currentTask;
    private String categoria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityAutenticacao);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(Config.TOOLBAR_TITLE);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        email = intent.getStringExtra("email");
        cadastro = intent.getBooleanExtra("cadastro", false);
        // Resolved once here and reused by the events of confirmar, reenviar and both callbacks.
        categoria = getString(cadastro ? Config.CATEGORY_CADASTRO : Config.CATEGORY_EMAIL);

        codeInput = (EditTextCustomFont) findViewById(ViewIds.codeInput);

        emailText = (TextViewCustomFont) findViewById(ViewIds.emailSentText);
        emailText.setText(getString(Config.EMAIL_SENT_FORMAT, email));

        TextViewCustomFont contactText = (TextViewCustomFont) findViewById(ViewIds.contactText);
        if (cadastro) {
            findViewById(ViewIds.registrationNotice).setVisibility(View.VISIBLE);
            contactText.setVisibility(View.GONE);
        } else {
            // The contact line exists only outside registration mode; a null or empty "contato"
            // extra leaves the view as the layout defines it.
            String contato = intent.getStringExtra("contato");
            if (contato != null && !contato.isEmpty()) {
                contactText.setText(getString(Config.CONTACT_FORMAT, contato));
                // Link web addresses, e-mail addresses and phone numbers in the contact text
                LinkifyCompat.addLinks(contactText, 7);
                LinkifyCompat.addLinks(contactText, Pattern.compile(""), "");
            }
        }
    }

    public void confirmar(View view) {
        String code = codeInput.getText().toString();
        // The screen log runs before validation, so it is recorded even when the empty-code check
        // stops the request.
        ScreenLogger.logScreen(this);
        // An empty code sets a field error and returns before any analytics event, dialog or
        // request.
        if (code.isEmpty()) {
            codeInput.setError(getString(Config.EMPTY_CODE_ERROR));
            return;
        }

        Bundle itemParams = BundleBuilder.create(this)
                .putString("categoria", categoria)
                .build();
        getAnalytics().logEvent("validar_codigo_iniciado", itemParams);

        // Indeterminate and non-cancelable, so it stays up until onRequestSucceeded or
        // onRequestFailed dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(Config.VALIDATING_MESSAGE), true);
        progressDialog.setCancelable(false);

        SharedPreferences prefs = getSharedPreferences(getString(Config.PREFS_NAME), Context.MODE_PRIVATE);
        // The stored "gcmToken" preference goes with the code; it is null when it was never saved.
        currentTask = new AccessCodeRequest(this, this, token, code, prefs.getString("gcmToken", null));
        currentTask.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used to start CadastroActivity after a successful check. Only
        // RESULT_OK from it is passed on and closes this screen; any other result leaves the user
        // here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request and drops the reference before the activity is destroyed.
        if (currentTask != null) {
            currentTask.cancelRequest();
            currentTask = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without setResult, so the caller gets RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenTracker.logScreenView(this, getString(cadastro ? Config.SCREEN_CADASTRO : Config.SCREEN_CODE));
    }

    @Override
    public void onRequestFailed(BaseHttpTask request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Stays empty unless the error is an ErroConexaoException with code -400, whose server
        // message is then both logged and shown. For example, code -500 leaves erro empty and the
        // generic error text is shown.
        String erro = "";
        if (request.getError() instanceof ErroConexaoException) {
            final ErroConexaoException error = (ErroConexaoException) request.getError();
            // Code -401 returns early with no analytics event. Its non-cancelable dialog has one
            // button, which ends the screen through finishUnauthorized.
            if (error.getCodigo() == -401) {
                new AlertDialog.Builder(this)
                        .setTitle(Config.UNAUTHORIZED_TITLE)
                        .setMessage(Config.UNAUTHORIZED_MESSAGE)
                        .setPositiveButton(Config.BUTTON_OK, (dialog, which) -> finishUnauthorized(dialog, which))
                        .setCancelable(false)
                        .create()
                        .show();
                return;
            } else if (error.getCodigo() == -400) {
                erro = error.getMensagem();
            }
        }

        Bundle itemParams = BundleBuilder.create(this)
                .putString("categoria", categoria)
                .putStringResource("sucesso", Config.STATUS_FAILURE)
                .putString("erro", erro)
                .build();

        // The same failure bundle is logged under the event name that matches the type of the
        // failed request.
        if (request instanceof AccessCodeRequest) {
            getAnalytics().logEvent("validar_codigo_concluido", itemParams);
        } else if (request instanceof UpdateAccessCodeRequest) {
            getAnalytics().logEvent("enviar_item_concluido", itemParams);
        }

        showAlert(erro.isEmpty() ? getString(Config.GENERIC_ERROR) : erro);
    }

    @Override
    public void onRequestSucceeded(BaseHttpTask request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Bundle itemParams = BundleBuilder.create(this)
                .putString("categoria", categoria)
                .putStringResource("sucesso", Config.STATUS_SUCCESS)
                .build();

        if (request instanceof UpdateAccessCodeRequest) {
            getAnalytics().logEvent("enviar_item_concluido", itemParams);

            // A resend keeps the screen open and takes the returned token and e-mail, so the next
            // confirmar sends them.
            Map<String, String> result = ((UpdateAccessCodeRequest) request).getResult();
            token = result.get("token");
            email = result.get("email");
            emailText.setText(getString(Config.EMAIL_SENT_FORMAT, email));
            Toast.makeText(this, Config.CODE_RESENT_TOAST, Toast.LENGTH_LONG).show();
        } else if (request instanceof AccessCodeRequest) {
            getAnalytics().logEvent("validar_codigo_concluido", itemParams);

            ClientSession session = ((AccessCodeRequest) request).getResult();
            // In registration mode the session is only read to prefill CadastroActivity and is not
            // saved. This screen closes later in onActivityResult when that activity returns
            // RESULT_OK.
            if (cadastro) {
                Intent intent = new Intent(this, CadastroActivity.class);
                intent.putExtra("cpf", session.getCpf());
                intent.putExtra("email", session.getEmail());
                intent.putExtra("dataNascimento", session.getBirthDate());
                intent.putExtra("nome", session.getName());
                intent.putExtra("genero", session.getGender());
                startActivityForResult(intent, 1);
            } else {
                // Outside registration mode the session is saved, then RESULT_OK tells the caller
                // the check passed.
                session.save();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    public void reenviar(View view) {
        Bundle itemParams = BundleBuilder.create(this)
                .putString("categoria", categoria)
                .build();
        getAnalytics().logEvent("enviar_item_iniciado", itemParams);

        progressDialog = ProgressDialog.show(this, null, getString(Config.VALIDATING_MESSAGE), true);
        progressDialog.setCancelable(false);

        // Clears any code typed so far, because a new one is being sent.
        codeInput.getText().clear();

        currentTask = new UpdateAccessCodeRequest(this, this, token);
        currentTask.start();
    }

    public void trocarEmail(View view) {
        // Logs with the registration category whatever the mode, then finishes without setting a
        // result.
        Bundle itemParams = BundleBuilder.create(this)
                .putStringResource("categoria", Config.CATEGORY_CADASTRO)
                .build();
        getAnalytics().logEvent("editar_item", itemParams);
        finish();
    }

    private void showAlert(String message) {
        new AlertDialog.Builder(this)
                .setTitle(Config.ALERT_TITLE)
                .setMessage(message)
                .setPositiveButton(Config.BUTTON_OK, null)
                .create()
                .show();
    }

    private void finishUnauthorized(DialogInterface dialogInterface, int i) {
        // Result code 401 with an empty intent differs from the RESULT_CANCELED returned by other
        // exits, so the caller can tell them apart.
        setResult(401, new Intent());
        finish();
    }
}

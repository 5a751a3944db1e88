/*
 * Both requests report to the same two ConnectionListener callbacks, which tell them apart with
 * instanceof. onClickEntrar checks the fields and then starts LoginRequest2 under a non-cancelable
 * progress dialog. recoverPassword does the same with PasswordRecoveryRequest. Every login
 * outcome, success or failure, is logged as a "login_concluido" event. On create, the login
 * field's hint and input type are set to the configured login mode.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.model.Customer;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.LoginRequest2;
import app.request.PasswordRecoveryRequest;
import app.util.AnalyticsHelper;
import app.util.IntentHelper;
import app.util.ShoppingSession;

/**
 * Sign-in with e-mail or CPF (as the app is configured) and password, opened by
 * CadastrarContaActivity with request code 1. On success the session is stored and the screen
 * closes with RESULT_OK. "Esqueci minha senha" opens EsqueciSenhaDialogFragment, which calls
 * recoverPassword.
 */
public class EntrarContaActivity extends BaseActivity implements ConnectionListener
{
	private EditText loginField;
	private EditText passwordField;

	/**
	 * A single dialog field serves both requests, and hideProgress dismisses whichever one is
	 * current.
	 */
	private ProgressDialog progressDialog;

	private LoginRequest2 loginRequest;
	private PasswordRecoveryRequest recoveryRequest;

	/**
	 * Null-safe, so the callbacks and onDestroy can call it whether or not a dialog was ever
	 * shown.
	 */
	private void hideProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	private void showMessage(int title, String message)
	{
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * The message for an empty login follows the same order as EsqueciSenhaDialogFragment: e-mail
	 * mode first, then CPF, then the combined mode.
	 */
	private String getEmptyLoginMessage()
	{
		if (RalratroPlazaApplication.usaLoginPorEmail())
		{
			return getString(R.string.erro_email_entrar_vazio);
		}
		else if (RalratroPlazaApplication.usaLoginPorCpf())
		{
			return getString(R.string.erro_cpf_entrar_vazio);
		}
		return getString(R.string.erro_cpf_dialog_entrar_vazio);
	}

	/**
	 * success is a string resource id, either analytics_sucesso or analytics_falha. The "meio"
	 * value is always analytics_email, whatever the login mode.
	 */
	private void logLogin(int success)
	{
		Bundle loginEvent = new Bundle();
		loginEvent.putString("categoria", prepareAnalyticsValue(getString(R.string.analytics_login)));
		loginEvent.putString("sucesso", prepareAnalyticsValue(getString(success)));
		loginEvent.putString("meio", prepareAnalyticsValue(getString(R.string.analytics_email)));
		getAnalytics().logEvent("login_concluido", loginEvent);
	}

	public void onClickEntrar(View view)
	{
		// Errors are collected so both can show in one alert. With both fields empty, the message
		// is the empty-login text, a newline, and then passwordRequired.
		String error = "";
		if (loginField.length() == 0)
		{
			error = getEmptyLoginMessage();
		}
		if (passwordField.length() == 0)
		{
			// The newline is added only when a login error already exists, so a password error on
			// its own has no leading blank line.
			error += (error.isEmpty() ? "" : "\n") + getString(R.string.passwordRequired);
		}
		if (!error.isEmpty())
		{
			showMessage(R.string.titulo_erro, error);
			return;
		}

		// The keyboard is hidden before the dialog opens, so it does not stay over the screen
		// during the request.
		IntentHelper.hideKeyboard(this);

		progressDialog = ProgressDialog.show(this, null, getString(R.string.mensagem_aguarde), true);
		progressDialog.setCancelable(false);

		// The stored session cookie goes with the request, and the cookie from the answer replaces
		// it on success.
		loginRequest = new LoginRequest2(this, ShoppingSession.getCookie(this));
		// The login is trimmed but the password is not, so spaces inside the password are kept.
		loginRequest.setLogin(loginField.getText().toString().trim());
		loginRequest.setPassword(passwordField.getText().toString());
		// The push token is sent with the credentials.
		loginRequest.setToken(RalratroPlazaApplication.getGcmToken(this));
		loginRequest.startRequest();
	}

	public void onClickEsqueciSenha(View view)
	{
		EsqueciSenhaDialogFragment.newInstance().show(getSupportFragmentManager(), "EsqueciSenhaDialogFragment");
	}

	/**
	 * Called by EsqueciSenhaDialogFragment with the e-mail or CPF the user typed.
	 */
	public void recoverPassword(String login)
	{
		// No checks on login here: the dialog fragment supplies whatever the user typed. The new
		// dialog replaces the field's earlier reference.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.recoveringPasswordMessage), true);
		progressDialog.setCancelable(false);

		recoveryRequest = new PasswordRecoveryRequest(this, login, ShoppingSession.getCookie(this));
		recoveryRequest.startRequest();
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask request)
	{
		hideProgress();

		String message = request.getError().getMessage();

		// Any failing request that is not a LoginRequest2 is handled as a password recovery
		// failure.
		if (request instanceof LoginRequest2)
		{
			logLogin(R.string.analytics_falha);

			// 401 means a wrong login or password; 400 carries the server's own text.
			if (request.getError().getCode() == -401 || message == null || message.isEmpty())
			{
				// For example, code -401 always shows invalidCredentials, even if the server sent
				// text. Code -400 with an empty message shows mensagem_erro_generico, and -400
				// with text shows that text.
				message = getString(request.getError().getCode() == -401 ? R.string.invalidCredentials : R.string.mensagem_erro_generico);
			}
			showMessage(R.string.erro_login_titulo, message);
		}
		else
		{
			if (message == null || message.isEmpty())
			{
				message = getString(R.string.recoverPasswordFailedMessage);
			}
			showMessage(R.string.titulo_erro, message);
		}
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask request)
	{
		hideProgress();

		if (request instanceof LoginRequest2)
		{
			logLogin(R.string.analytics_sucesso);

			// The customer is saved before the session is marked logged in with the cookie
			// returned by the request.
			Customer customer = (Customer) request.getResult();
			customer.save(this);
			ShoppingSession.login(this, request.getCookie());

			// RESULT_OK tells the opening screen, which used request code 1, that sign-in
			// succeeded.
			setResult(RESULT_OK);
			finish();
		}
		else if (request instanceof PasswordRecoveryRequest)
		{
			// The server answers with the lines to show, e.g. where the instructions were sent.
			String message = (String) request.getResult();
			if (message == null || message.isEmpty())
			{
				message = getString(R.string.passwordRecoverySent);
			}
			showMessage(R.string.title_recover_senha, message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrar_conta);

		loginField = (EditText) findViewById(R.id.entrar_login);
		passwordField = (EditText) findViewById(R.id.entrar_senha);

		// The login field follows the configured login mode, like the forgot-password dialog.
		if (RalratroPlazaApplication.usaLoginPorEmail())
		{
			loginField.setHint(R.string.entrar_hint_email);
			loginField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		else if (RalratroPlazaApplication.usaLoginPorCpf())
		{
			loginField.setHint(R.string.entrar_hint_cpf);
			loginField.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else
		{
			// The combined mode keeps a text keyboard so both CPF digits and e-mail letters can be
			// typed.
			loginField.setHint(R.string.entrar_hint_cpf_email);
			loginField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Both requests are detached, because either may still be pending when the screen closes.
		if (loginRequest != null)
		{
			loginRequest.detach();
			loginRequest = null;
		}
		if (recoveryRequest != null)
		{
			recoveryRequest.detach();
			recoveryRequest = null;
		}
		hideProgress();

		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the screen view is logged again each time the user returns, not
		// only on first open.
		AnalyticsHelper.logScreen(this, getString(R.string.tela_entrar_conta));
	}
}

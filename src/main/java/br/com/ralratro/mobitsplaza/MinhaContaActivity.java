/*
 * Shows the stored customer's name and e-mail and sends each account action to its own screen,
 * started through the class the API client resolves. Edit and delete use request codes 1 and 3, so
 * onActivityResult can refresh the header or close. Password and partners use 0 and are only
 * checked for a lost session. Log out asks for confirmation, shows a progress dialog the user
 * cannot cancel and starts a LogoutRequest. Either callback of that request ends the local session
 * through encerrarSessao, and onDestroy detaches a request that is still pending.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.model.Customer;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.LogoutRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

/**
 * Account hub for a signed-in customer, opened from the menu with request code 2: edit profile,
 * change password, partner consents, delete account and log out. Leaving the account (log out or
 * deletion) closes the screen with RESULT_OK.
 */
public class MinhaContaActivity extends BaseActivity implements ConnectionListener
{
	/**
	 * Request codes that onActivityResult compares against; the 0 used for password and partners
	 * matches neither, so those screens only trigger the logged-in check.
	 */
	private static final int EDITAR_CONTA = 1;
	private static final int EXCLUIR_CONTA = 3;

	private TextView nomeText;
	private TextView emailText;

	private ProgressDialog progressDialog;
	private LogoutRequest logoutRequest;

	/**
	 * Builds a fresh Customer from local storage on every call, so after a successful edit the
	 * header shows whatever is stored at that moment; needs the views found in onCreate.
	 */
	private void preencherCliente()
	{
		Customer customer = new Customer(this);
		nomeText.setText(customer.getName());
		emailText.setText(customer.getEmail());
	}

	/**
	 * The class of the instance returned by the API client's resolve is what gets started, not
	 * tela itself, so a resolved subclass replaces the named screen.
	 */
	private void abrir(Class<?> tela, int requestCode)
	{
		Intent intent = new Intent(getApplicationContext(),
				RalratroPlazaApplication.getApiClient().resolve(tela).getClass());
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The local session ends whatever the server answers: the device token is only unregistered on
	 * a best-effort basis.
	 */
	private void encerrarSessao()
	{
		// The dialog is closed before finish so it is not left showing over a finishing activity.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		ShoppingSession.logout(this);
		// RESULT_OK is the signal to the caller that the user has left the account.
		setResult(RESULT_OK);
		finish();
	}

	public void onClickEditarConta(View view)
	{
		abrir(EditarContaActivity.class, EDITAR_CONTA);
	}

	public void onClickTrocarSenha(View view)
	{
		abrir(TrocarSenhaContaActivity.class, 0);
	}

	public void onClickParceiros(View view)
	{
		abrir(ParceirosActivity.class, 0);
	}

	public void onClickExcluirConta(View view)
	{
		abrir(ExcluirContaActivity.class, EXCLUIR_CONTA);
	}

	public void onClickSair(View view)
	{
		new AlertDialog.Builder(this)
				.setTitle(R.string.minha_conta_sair_titulo)
				.setMessage(R.string.minha_conta_sair_mensagem)
				.setPositiveButton(R.string.minha_conta_sair, (dialog, which) -> sair())
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void sair()
	{
		// Not cancelable, so the screen stays blocked until one of the two callbacks runs
		// encerrarSessao.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.mensagem_aguarde), true);
		progressDialog.setCancelable(false);

		logoutRequest = new LogoutRequest(this, ShoppingSession.getCookie(this),
				RalratroPlazaApplication.getGcmToken(this));
		// The result arrives in conexaoRetornouComErro or conexaoRetornouComSucesso; both lead to
		// the same local logout.
		logoutRequest.startRequest();
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask request)
	{
		// A failed server call still logs out locally, so the user is never stuck signed in
		// because of the network.
		encerrarSessao();
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask request)
	{
		encerrarSessao();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A deleted account (RESULT_OK) or an expired session (1, after the screen logged out)
		// leaves nothing to show here.
		if (!ShoppingSession.isLoggedIn(this)
				|| (requestCode == EXCLUIR_CONTA && resultCode == RESULT_OK))
		{
			// Same RESULT_OK that encerrarSessao gives, so the caller handles a deletion and an
			// expired session the same way as a log out.
			setResult(RESULT_OK);
			finish();
		}
		else if (requestCode == EDITAR_CONTA && resultCode == RESULT_OK)
		{
			// Only a successful edit reloads the header; a cancelled edit keeps the current text.
			preencherCliente();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minha_conta);

		nomeText = (TextView) findViewById(R.id.minha_conta_nome);
		emailText = (TextView) findViewById(R.id.minha_conta_email);

		preencherCliente();
	}

	@Override
	protected void onDestroy()
	{
		if (logoutRequest != null)
		{
			// Detached before the field is cleared, so a response that is still pending no longer
			// reaches this finishing activity.
			logoutRequest.detach();
			logoutRequest = null;
		}
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Logged on every resume, including a return from the sub-screens, not only on first
		// display.
		AnalyticsHelper.logScreen(this, getString(R.string.minha_conta));
	}
}

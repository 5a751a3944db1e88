/*
 * There are three ways to open the screen. A normal open adds EspetaculoFragment right away with
 * the Movie from the intent. A deep-link open first fetches the full Movie by key with
 * ShowByKeyRequest, logs a "ver_item" event and then adds the fragment. After recreation, the
 * screen reuses the fragment that was restored. The fragment calls back through EspetaculoListener
 * to open links, each logged before opening, and the share menu item is passed on to it.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import app.account.StyleIds;
import app.model.Movie;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.ShowByKeyRequest;
import app.util.ShoppingSession;

/**
 * Shows one espetaculo. A normal open passes the full Movie in the "espetaculo" extra. A deep-link
 * open ("veioDeDeep") passes one that only has its key, and the full record is fetched first.
 */
public class EspetaculoActivity extends BaseActivity implements EspetaculoFragment.EspetaculoListener, ConnectionListener {

	/**
	 * Starts as the intent's Movie, which holds only a key on a deep-link open, and is replaced by
	 * the fetched record on success.
	 */
	protected Movie espetaculo;
	protected boolean veioDeDeepLink;
	protected ProgressDialog progressDialog;
	private ShowByKeyRequest conexao;

	/**
	 * The dialog can be cancelled. Cancelling detaches and drops the request, so no fragment is
	 * added and the screen stays empty.
	 */
	private void iniciarCarregamento() {
		progressDialog = ProgressDialog.show(this, null, getString(R.string.loadingMessage), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (conexao != null) {
					conexao.detach();
					conexao = null;
				}
			}
		});
		// Only the key of the Movie from the intent is used for the fetch.
		conexao = new ShowByKeyRequest(this, ShoppingSession.getCookie(this), espetaculo.getKey());
		conexao.startRequest();
	}

	/**
	 * commitAllowingStateLoss lets the commit go through even after the state was saved, which can
	 * happen when the network answer arrives late. The fragment may then be missing after a later
	 * restore.
	 */
	protected void mostrarFragmentoEspetaculo() {
		EspetaculoFragment fragment = RalratroPlazaApplication.getApiClient().createFragment(EspetaculoFragment.class);
		Bundle args = new Bundle();
		args.putParcelable("espetaculo", espetaculo);
		fragment.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.espetaculo_fragment_container, fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void abrirUrl(String url) {
		// Values are truncated to 100 characters by prepareAnalyticsValue before logging, and the
		// URL is opened after the event is logged.
		Bundle bundle = new Bundle();
		bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.cat_teatro)));
		bundle.putString("url", prepareAnalyticsValue(url));
		bundle.putString("item_nome", prepareAnalyticsValue(espetaculo.getName()));
		getAnalytics().logEvent("abrir_navegador", bundle);
		openUrl(url);
	}

	@Override
	public void abrirPaginaPadrao() {
		// Uses abrirUrl, so the default page gets the same "abrir_navegador" event as any other
		// link.
		abrirUrl(getString(R.string.url_default));
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask request) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(this, StyleIds.alertDialog);
		errorDialog.setTitle(getString(R.string.errorTitle));
		errorDialog.setMessage(getString(R.string.connectionErrorMessage));
		// The dialog cannot be cancelled, so the only way out is OK, which closes the screen.
		errorDialog.setCancelable(false);
		errorDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			dialog.cancel();
			finish();
		});
		errorDialog.create().show();
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask request) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The fetched Movie replaces the key-only one before the event and the fragment use its
		// name and details.
		espetaculo = (Movie) request.getResult();
		Bundle bundle = new Bundle();
		bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.deepLinkCategory)));
		bundle.putString("item_tipo", prepareAnalyticsValue(getString(R.string.itemEspetaculo)));
		bundle.putString("item_nome", prepareAnalyticsValue(espetaculo.getName()));
		getAnalytics().logEvent("ver_item", bundle);
		mostrarFragmentoEspetaculo();
	}

	@Override
	public void onBackPressed() {
		// Back always returns RESULT_OK, whether or not the movie was loaded.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_espetaculo);

		Intent intent = getIntent();
		espetaculo = intent.getParcelableExtra("espetaculo");
		veioDeDeepLink = intent.getBooleanExtra("veioDeDeep", false);

		// After recreation the fragment manager has already restored the fragment. Its arguments
		// give back the Movie, so there is no second fetch and no duplicate fragment.
		EspetaculoFragment existente = (EspetaculoFragment) getSupportFragmentManager().findFragmentById(R.id.espetaculo_fragment_container);
		if (existente != null) {
			espetaculo = existente.getArguments().getParcelable("espetaculo");
		} else if (espetaculo != null) {
			if (veioDeDeepLink) {
				iniciarCarregamento();
			} else {
				mostrarFragmentoEspetaculo();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (conexao != null) {
			conexao.detach();
			conexao = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated before super, so BaseActivity's toolbar controller can add its own
		// items to the same menu.
		getMenuInflater().inflate(R.menu.menu_espetaculo, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_compartilhar) {
			EspetaculoFragment fragment = (EspetaculoFragment) getSupportFragmentManager().findFragmentById(R.id.espetaculo_fragment_container);
			// The item is still consumed when no fragment exists yet, for example while a
			// deep-link fetch is running.
			if (fragment != null) {
				fragment.compartilhar();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

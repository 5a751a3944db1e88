/*
 * Shows one promotion, either from the Promo in the intent or after fetching it by key for a deep
 * link. onCreate first looks for a PromocaoFragment restored by the fragment manager; if one
 * exists, it takes the promotion from that fragment's arguments instead of starting over. Before a
 * fragment is added, abrirPromocaoIntegrada is tried, and when it starts another screen this one
 * finishes. The fetch is tied to a cancelable progress dialog. Activity results and destruction
 * are forwarded to the early-registration integrator once abrirAntecipado has created it.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import app.account.StyleIds;
import app.helper.AppStateHelper;
import app.model.Customer;
import app.model.Promo;
import app.model.Store;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.PromoRequest;
import app.util.ShoppingSession;

import br.com.ralratro.mobitsplaza.antecipado.IntegradorCadastroAntecipado;

/**
 * Shows one promotion in PromocaoFragment. The "promocao" extra carries the Promo; a deep-link open
 * ("veioDeDeep") carries only its key and the promotion is fetched first. An integrated (Easy Promo)
 * promotion opens in the Easy Promo screens instead.
 */
public class PromocaoActivity extends BaseActivity implements PromocaoFragment.PromocaoListener, ConnectionListener {

	protected Promo promocao;
	protected boolean veioDaLoja;
	protected boolean veioDeDeepLink;
	protected ProgressDialog progressDialog;
	private PromoRequest conexao;
	private IntegradorCadastroAntecipado integradorAntecipado;

	/**
	 * Requires promocao to be non-null, since only its key is sent. Cancelling the dialog detaches
	 * and drops the request, so no fragment is ever added.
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
		conexao = new PromoRequest(this, ShoppingSession.getCookie(this), promocao.getKey());
		conexao.startRequest();
	}

	/**
	 * An integrated promotion goes to the Easy Promo screens and this screen closes. Returns false
	 * when there is no such screen for it.
	 */
	private boolean abrirPromocaoIntegrada() {
		// A non-integrated promotion returns false and the caller shows the fragment.
		if (!promocao.isIntegrated()) {
			return false;
		}
		Customer customer = new Customer(this);
		// Built from the promotion id, the session cookie and the stored customer's CPF.
		Intent intent = AppStateHelper.buildPromoIntent(this, promocao.getId(), true, ShoppingSession.getCookie(this), customer.getCpf());
		if (intent == null) {
			// No target screen: the caller falls back to the regular fragment.
			return false;
		}
		startActivity(intent);
		// Finished so that back from the Easy Promo screens does not return to an empty screen.
		finish();
		return true;
	}

	protected void mostrarFragmentoPromocao() {
		PromocaoFragment fragment = RalratroPlazaApplication.getApiClient().createFragment(PromocaoFragment.class);
		Bundle args = new Bundle();
		args.putParcelable("promocao", promocao);
		fragment.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.promocao_fragment_container, fragment);
		// May run from the request callback after the activity saved its state, where a plain
		// commit would throw.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Required by PromocaoListener; nothing to do on a standalone screen.
	 */
	@Override
	public void onPromocaoDestroyed() {
	}

	@Override
	public void onPromocaoRetomada(int posicaoNaLista) {
	}

	@Override
	public void abrirLoja(Store loja) {
		// Marked "veioDaPromo" so the store screen knows it was opened from a promotion.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(LojaActivity.class).getClass());
		intent.putExtra("loja", loja);
		intent.putExtra("veioDaPromo", true);
		startActivity(intent);
	}

	@Override
	public void abrirAntecipado() {
		integradorAntecipado = IntegradorCadastroAntecipado.getIntegradorCadastroAntecipado(this, IntegradorCadastroAntecipado.ANTECIPADO_PROMOCAO);
		integradorAntecipado.iniciar();
	}

	@Override
	public boolean isLojaVisivel() {
		// Returns the "veioDaLoja" extra as it was passed in.
		return veioDaLoja;
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask request) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(this, StyleIds.alertDialog);
		errorDialog.setTitle(getString(R.string.errorTitle));
		errorDialog.setMessage(getString(R.string.connectionErrorMessage));
		errorDialog.setCancelable(false);
		// The only button closes the screen; there is no retry.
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
		// Replaces the key-only Promo from the intent with the full one, which the fragment and
		// the integrated check then use.
		promocao = (Promo) request.getResult();
		Bundle bundle = new Bundle();
		bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.deepLinkCategory)));
		bundle.putString("item_tipo", prepareAnalyticsValue(getString(R.string.itemPromocao)));
		bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(promocao.getId())));
		getAnalytics().logEvent("ver_item", bundle);
		if (!abrirPromocaoIntegrada()) {
			mostrarFragmentoPromocao();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The integrator exists only after abrirAntecipado; until then results are ignored here.
		if (integradorAntecipado != null) {
			integradorAntecipado.onActivityResult(requestCode, resultCode);
		}
	}

	@Override
	public void onBackPressed() {
		// Every back press reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promocao_shopping);

		Intent intent = getIntent();
		promocao = intent.getParcelableExtra("promocao");
		veioDaLoja = intent.getBooleanExtra("veioDaLoja", false);
		veioDeDeepLink = intent.getBooleanExtra("veioDeDeep", false);

		PromocaoFragment existente = (PromocaoFragment) getSupportFragmentManager().findFragmentById(R.id.promocao_fragment_container);
		// A restored fragment already shows the promotion, so nothing is fetched or added again;
		// with no promotion and no fragment the screen stays empty.
		if (existente != null) {
			promocao = existente.getArguments().getParcelable("promocao");
		} else if (promocao != null) {
			// Only a deep link fetches first; the integrated check then runs in
			// conexaoRetornouComSucesso.
			if (veioDeDeepLink) {
				iniciarCarregamento();
			} else if (!abrirPromocaoIntegrada()) {
				mostrarFragmentoPromocao();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (conexao != null) {
			conexao.detach();
			conexao = null;
		}
		if (integradorAntecipado != null) {
			integradorAntecipado.onDestroy();
		}
		super.onDestroy();
	}
}

/*
 * Shows the signed-in user's issued coupons. onCreate either sends a signed-out user to account
 * registration or starts loading. carregarCupons requests the coupons with the session cookie
 * behind a cancelable progress dialog, and the ConnectionListener callbacks either pass the result
 * to a ListarMeusCuponsFragment or handle the error. The list reloads from the refresh menu item,
 * on a matching new intent, after registration succeeds and when CupomActivity returns result 2.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import app.account.IdRes;
import account.LayoutIds;
import app.account.LayoutRes;
import app.account.ResourceIds;
import app.account.StringIds;
import app.adapters.ExpandableVoucherAdapter;
import app.model.Voucher;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.IssuedCouponsRequest;
import app.util.AnalyticsHelper;
import app.util.CardStatus;
import app.util.ShoppingSession;

import java.util.ArrayList;

public class ListarMeusCuponsActivity extends BaseActivity implements ConnectionListener, ListarMeusCuponsFragment.OnCupomSelecionadoListener {

	private Activity atividade;
	private ProgressDialog dialogoProgresso;
	private IssuedCouponsRequest requisicao;
		
	private ArrayList<CardStatus> cupons;
	
	public ListarMeusCuponsActivity() {
		atividade = this;
	}

	/**
	 * The activity itself is the request's listener, so the result comes back through
	 * conexaoRetornouComSucesso or conexaoRetornouComErro. Cancelling the dialog detaches the
	 * request and clears the field.
	 */
	private void carregarCupons() {
		requisicao = new IssuedCouponsRequest(this, this, ShoppingSession.getCookie(this));
		requisicao.startRequest();

		dialogoProgresso = ProgressDialog.show(this, null, getString(StringIds.carregando), true);
		dialogoProgresso.setCancelable(true);
		dialogoProgresso.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialogo) {
				if (requisicao != null) {
					requisicao.detach();
					requisicao = null;
				}
			}
		});
	}

	/**
	 * Request code 4000 ties the registration result to onActivityResult.
	 */
	private void abrirCadastroConta() {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().getActivityInstance(CadastrarContaActivity.class).getClass());
		intent.putExtra("index_tela", 109);
		startActivityForResult(intent, 4000);
	}
	
	private void exibirCupons() {
		// An empty result shows the coupon warning view instead of building a fragment.
		if (cupons.size() == 0) {
			showPrimaryView(null);
			showSecondaryView(IdRes.avisoMeusCupons, null);
		} else {
			mostrarFragmentCupons(cupons);
		}
	}
	
	protected void recarregarCupons() {
		// Resets the screen before the request starts; every reload in this class, and the only
		// call to carregarCupons, goes through here.
		showPrimaryView(IdRes.avisoMeusCupons);
		hideContentView();
		carregarCupons();
	}

	protected void mostrarFragmentCupons(final ArrayList<CardStatus> secoes) {
		// The cast requires the returned instance to be a ListarMeusCuponsFragment. The fragment
		// starts at position 0, with the coupon CupomActivity sent back ("cupom") highlighted.
		Fragment fragment = (ListarMeusCuponsFragment) RalratroPlazaApplication.getApiClient().getInstance(ListarMeusCuponsFragment.class);

		Bundle args = new Bundle();
		args.putParcelableArrayList("secoesCupons", secoes);
		args.putParcelable("cupomEmitido", getIntent().getParcelableExtra("cupom"));
		fragment.setArguments(args);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(IdRes.containerMeusCupons, fragment);
		transaction.commitAllowingStateLoss();
	}
	
	// ConnectionListener implementation
	
	/**
	 * Trata o erro retornado ao carregar os cupons.
	 * 
	 */
	@Override
	public void conexaoRetornouComErro(final BaseRequestTask request) {
		// The progress dialog is closed first, whatever the error code.
		if (dialogoProgresso.isShowing()) {
			dialogoProgresso.dismiss();
		}

		// Codes -1000 and -1002 only hide the coupon warning view; no message is shown.
		if (request.getError().getCode() == -1000 || request.getError().getCode() == -1002) {
			hideSecondaryView(IdRes.avisoMeusCupons);
		} else if (request.getError().getCode() == -401) {
			// A -401 code shows a non-cancelable dialog whose OK button calls initPresenter. The
			// session is logged out straight away, before the user answers the dialog.
			new AlertDialog.Builder(this)
					.setTitle(StringIds.tituloErroAutenticacao).setMessage(StringIds.mensagemErroAutenticacao).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					initPresenter(ListarMeusCuponsActivity.this);
				}
			})
					.setCancelable(false).show();

			ShoppingSession.logout(this);
		} else {
			// Every other code shows the erroCarregarCupons string rather than the request's own
			// error message.
			Snackbar.make(findViewById(IdRes.raizMeusCupons), StringIds.erroCarregarCupons, Snackbar.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void conexaoRetornouComSucesso(final BaseRequestTask request) {
		// The result must be a list of CardStatus sections; the fragment is built before the
		// dialog is dismissed.
		cupons = (ArrayList<CardStatus>) request.getResult();

		exibirCupons();
		if (dialogoProgresso.isShowing()) {
			dialogoProgresso.dismiss();
		}
	}
	
	// OnCupomSelecionadoListener implementation
	
	@Override
	public void onCupomSelecionado(final Voucher cupom, final int index, final ExpandableVoucherAdapter adapter) {
		// Log analytics
		Bundle params = new Bundle();
		// The category is the screen name, and the coupon's id and name are sent as the item, each
		// passed through prepareAnalyticsValue.
		params.putString("categoria", prepareAnalyticsValue(getString(StringIds.telaMeusCupons)));
		params.putString("item_id", prepareAnalyticsValue(String.valueOf(cupom.getCoupon().getId())));
		params.putString("item_nome", prepareAnalyticsValue(cupom.getCoupon().getName()));
		getAnalytics().logEvent("selecionar_item_na_lista", params);
		
		Intent intent =
				new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().getActivityInstance(CupomActivity.class).getClass());
		intent.putExtra("cupomEmitido", cupom);

		// Request code 1 pairs with onActivityResult, where result code 2 from CupomActivity
		// triggers a reload.
		startActivityForResult(intent, 1);
	}
	
	// BaseActivity implementation

	@Override
	protected int getHeaderBackgroundRes() {
		return ResourceIds.fundoCabecalhoMeusCupons;
	}

	@Override
	protected int getHeaderTitleRes() {
		return StringIds.tituloMeusCupons;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activityListarMeusCupons);
		bindHeader();

		if (!ShoppingSession.isLoggedIn(this)) {
			// A signed-out user is sent to registration, and no request is made until
			// onActivityResult sees its result.
			abrirCadastroConta();
		} else {
			recarregarCupons();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(LayoutRes.menuListarMeusCupons, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// Detaches a pending request and dismisses the dialog before the activity is torn down.
		if (requisicao != null) {
			requisicao.detach();
		}
		if (dialogoProgresso != null) {
			dialogoProgresso.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(final Intent intent) {
		boolean recarregar = intent.getBooleanExtra("veioDeFramework", false) || intent.hasExtra("cupom");
		// Coupons reload only when the intent carries "veioDeFramework" set to true, or a coupon
		// from CupomActivity to highlight.
		setIntent(intent);
		if (recarregar) {
			recarregarCupons();
		}
		super.onNewIntent(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The reload item logs an analytics event before reloading and consumes the click by
		// returning true.
		if (item.getItemId() == IdRes.menuRecarregar) {
			// Log analytics
			Bundle params = new Bundle();
			params.putString("categoria", prepareAnalyticsValue(getString(StringIds.telaMeusCupons)));
			getAnalytics().logEvent("recarregar_lista", params);
			
			recarregarCupons();
			
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.logScreen(this, getString(StringIds.telaMeusCupons));
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only result code 2 from the coupon screen reloads; other results leave the list as it
		// is.
		case 1:
			if (resultCode == 2) {
				recarregarCupons();
			}
			break;
		// RESULT_OK reloads the coupons now that registration is done, and RESULT_CANCELED
		// finishes this screen; other codes do nothing.
		case 4000:
			if (resultCode == Activity.RESULT_OK) {
				recarregarCupons();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		}
	}
}

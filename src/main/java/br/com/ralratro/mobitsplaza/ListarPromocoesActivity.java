package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.material.snackbar.Snackbar;

import app.adapters.StoreListAdapter2;
import app.helper.AppStateHelper;
import app.model.Customer;
import app.model.Promo;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.PromosRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import java.util.List;

/**
 * Loads the promotion list and opens the chosen one: integrated (Easy Promo) promotions in the Easy
 * Promo screens, the others in PromocaoActivity.
 */
public class ListarPromocoesActivity extends BaseActivity implements ConnectionListener {
	protected PromosRequest promosTask;
	protected ProgressDialog progressDialog;
	private List<Promo> promocoes;

	protected void carregarPromocoes() {
		showPrimaryView(R.id.lista_promocoes);
		hideContentView();

		promosTask = new PromosRequest(this, this, ShoppingSession.getCookie(this));
		promosTask.startRequest();

		progressDialog = ProgressDialog.show(this, null, getString(R.string.loadingMessage), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (promosTask != null) {
					promosTask.detach();
					promosTask = null;
				}
			}
		});
	}

	protected void abrirPromocao(Promo promocao) {
		Bundle bundle = new Bundle();
		bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.itemPromocao)));
		bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(promocao.getId())));
		getAnalytics().logEvent("selecionar_item_na_lista", bundle);

		Intent intent = null;
		if (promocao.isIntegrated()) {
			Customer customer = new Customer(this);
			intent = AppStateHelper.buildPromoIntent(this, promocao.getId(), true, ShoppingSession.getCookie(this), customer.getCpf());
		}
		if (intent == null) {
			intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(PromocaoActivity.class).getClass());
			intent.putExtra("promocao", promocao);
		}
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask requestTask) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		promocoes = (List<Promo>) requestTask.getResult();
		if (promocoes.size() == 0) {
			showPrimaryView(null);
			showSecondaryView(R.id.lista_promocoes, null);
		} else {
			ListView lista = findViewById(R.id.lista_promocoes);
			lista.setAdapter(new StoreListAdapter2(this, promocoes));
		}
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask requestTask) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (requestTask.getError().getCode() == -1000 || requestTask.getError().getCode() == -1002) {
			hideSecondaryView(R.id.lista_promocoes);
		} else {
			Snackbar.make(findViewById(R.id.root_layout), requestTask.getError().getMessage(), Snackbar.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_promocoes);

		ListView lista = findViewById(R.id.lista_promocoes);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				abrirPromocao(promocoes.get(position));
			}
		});
		carregarPromocoes();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.logScreen(this, getString(R.string.menuPromocoes));
	}

	@Override
	protected void onDestroy() {
		if (promosTask != null) {
			promosTask.detach();
			promosTask = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuReload) {
			carregarPromocoes();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

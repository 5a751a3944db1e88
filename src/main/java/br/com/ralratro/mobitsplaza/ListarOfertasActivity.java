package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import app.account.StringIds;
import app.model.Offer2;
import app.model.Store;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.StoreOffersRequest;
import app.util.ShoppingSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Vitrine de uma loja: busca as ofertas da loja do extra "loja" e as lista num
 * ListarOfertasFragment; uma oferta abre a galeria de fotos. "veioDaLoja" decide para onde o
 * botão de voltar leva.
 */
public class ListarOfertasActivity extends BaseActivity implements ConnectionListener, ListarOfertasFragment.OnOfertaSelecionadaListener {
	protected Store loja;
	protected boolean veioDaLoja;
	protected ProgressDialog progressDialog;
	private StoreOffersRequest ofertasTask;

	protected void carregarOfertas() {
		ofertasTask = new StoreOffersRequest(this, loja, ShoppingSession.getCookie(this));
		ofertasTask.startRequest();

		progressDialog = ProgressDialog.show(this, null, getString(StringIds.carregando), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (ofertasTask != null) {
					ofertasTask.detach();
					ofertasTask = null;
				}
			}
		});
	}

	protected void exibirOfertas(ArrayList<Offer2> ofertas) {
		ListarOfertasFragment fragment = RalratroPlazaApplication.getApiClient().createFragment(ListarOfertasFragment.class);

		Bundle args = new Bundle();
		args.putParcelableArrayList("ofertas", ofertas);
		fragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.lista_ofertas, fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask requestTask) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		ArrayList<Offer2> ofertas = new ArrayList<Offer2>((List<Offer2>) requestTask.getResult());
		if (ofertas.isEmpty()) {
			showSecondaryView(R.id.lista_ofertas, null);
		} else {
			showPrimaryView(R.id.lista_ofertas);
			exibirOfertas(ofertas);
		}
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask requestTask) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// Sem conexão (-1000) mostra a view offline; os demais erros, a mensagem do erro.
		if (requestTask.getError().getCode() == -1000) {
			hideSecondaryView(R.id.lista_ofertas);
		} else {
			Snackbar.make(findViewById(R.id.raizListarOfertas), requestTask.getError().getMessage(), Snackbar.LENGTH_LONG).show();
		}
	}

	@Override
	public void onOfertaSelecionada(Offer2 oferta, int posicao) {
		Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_oferta)));
		analyticsBundle.putString("item_id", prepareAnalyticsValue(String.valueOf(oferta.getId())));
		analyticsBundle.putString("item_nome", prepareAnalyticsValue(oferta.getName()));
		getAnalytics().logEvent("selecionar_item_na_lista", analyticsBundle);

		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(GaleriaFotosOfertaActivity.class).getClass());
		intent.putExtra("oferta", oferta);
		intent.putExtra("veioDaListaOfertas", true);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_ofertas);

		Intent intent = getIntent();
		if (intent != null) {
			loja = intent.getParcelableExtra("loja");
			veioDaLoja = intent.getBooleanExtra("veioDaLoja", false);
		}

		// Sem loja não há vitrine para buscar.
		if (loja != null) {
			setMenuTitle(loja.getName());
			carregarOfertas();
		}
	}

	@Override
	protected void onDestroy() {
		if (ofertasTask != null) {
			ofertasTask.detach();
			ofertasTask = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Vindo da loja, voltar fecha a vitrine; senão abre a loja e fecha esta tela.
		if (item.getItemId() == android.R.id.home) {
			if (veioDaLoja) {
				onBackPressed();
			} else {
				Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(LojaActivity.class).getClass());
				intent.putExtra("loja", loja);
				startActivity(intent);
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

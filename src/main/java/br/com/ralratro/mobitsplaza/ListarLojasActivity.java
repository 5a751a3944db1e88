/*
 * Lists the stores of one area, saves the server result in a local LojaDao and rebuilds the list
 * fragment for each sort or search. onCreate reads an optional "area" extra, takes the initial
 * sort from the activity's manifest meta-data and starts a StoreListRequest. On success the saved
 * stores for this area are deleted and replaced by the result, then the list or the empty view is
 * shown. On errors -1000 and -1002 the saved stores are counted instead. Every build of the list
 * goes through aplicarFiltro, which also logs the sort and sets the subtitle; subclasses can
 * override isAlimentacao, getAreaAtual and temMenuAlternativo.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import com.google.android.material.snackbar.Snackbar;

import app.adapters.StoreExpandableAdapter;
import dao.LojaDao;
import app.model.Store;
import navigation.LinkSpan;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.HeaderRequest;
import app.request.StoreListRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import java.util.ArrayList;

public class ListarLojasActivity extends BaseActivity implements ConnectionListener, ListarLojasFragment.OnLojaSelecionadaListener {
	protected ProgressDialog progressDialog;
	protected MenuItem searchMenuItem;
	private HeaderRequest lojasTask;
	protected LojaDao lojasDao;
	/**
	 * Current sort type; it holds a value from tipos_ordenacao and is changed by the sort dialog.
	 */
	protected int ordenacao;
	protected SearchView searchView;

	/**
	 * Stays null unless the intent has a non-empty "area" extra.
	 */
	protected String area;

	/**
	 * Only the plaza string passes through unchanged; any other value, null included, becomes the
	 * loja string. Example: area "X" gives getString(R.string.loja).
	 */
	public String getArea() {
		String aux = "";
		if (getString(R.string.plaza).equals(area)) {
			aux = area;
		} else {
			aux = getString(R.string.loja);
		}
		return aux;
	}

	protected String getAreaAtual() {
		return getArea();
	}

	protected boolean isAlimentacao() {
		return false;
	}

	private void carregarLojas() {
		showPrimaryView(R.id.conteudo_lojas);
		iniciarCarregamento();
	}

	/**
	 * A DAO failure counts as zero stores, so mostrarListaOuVazio takes the no-list branch.
	 */
	private int contarLojas(boolean filtrada) {
		try {
			return lojasDao.contar(filtrada, getArea());
		} catch (ErroAoListarEntidadesException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private void atualizarSubtitulo(String subtitulo) {
		// The subtitle is set only when the navigation type is not bottom navigation.
		if (getNavigationType() != getResources().getInteger(R.integer.menu_bottom_navigation)) {
			String label = getString(R.string.link_subtitle);

			SpannableString subtitle = new SpannableString(getString(R.string.format_subtitle, subtitulo));
			// The link span covers the whole subtitle and is added only when the link label
			// resource is not empty.
			if (!label.isEmpty()) {
				subtitle.setSpan(new LinkSpan(this, label), 0, subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			getSupportActionBar().setSubtitle(subtitle);
		}
	}

	private void fecharBusca() {		
		if (searchView != null) {
			// searchView is null until the options menu exists; the search is collapsed only when
			// it is expanded.
			if (!searchView.isIconified()) {
				searchMenuItem.collapseActionView();
			}
		}		
	}

	/**
	 * Starts from the tipo_ordenacao resource and replaces it with the TIPO_ORDENACAO meta-data
	 * value. If the activity has no meta-data bundle, the exception is caught and the resource
	 * value is kept.
	 */
	private int lerOrdenacaoInicial() {
		int resultado = getResources().getInteger(R.integer.tipo_ordenacao);

		try {
			PackageManager pm = getPackageManager();
			ComponentName cn = getComponentName();
			ActivityInfo ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
			resultado = ai.metaData.getInt("TIPO_ORDENACAO");

			// A missing key makes getInt return 0, and 0 is then checked against the visible types
			// like any other value.
			int[] tipos = getResources().getIntArray(R.array.tipos_ordenacao);

			boolean visivel = false;
			for (int tipo : tipos) {
				if (tipo == resultado) {
					visivel = true;
					break;
				}
			}

			// A value that is not in the visible list is replaced by the first visible type; the
			// exception is thrown only so it gets logged. Example: types {2, 5, 7} and meta-data 3
			// gives 2.
			if (!visivel) {
				resultado = tipos[0];
				throw new Exception("A ordenação inicial escolhida não está na lista de opções visíveis.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultado;
	}

	private void mostrarOrdenacao() {
		final int[] tipos = getResources().getIntArray(R.array.tipos_ordenacao);
		final String[] opcoes = getResources().getStringArray(R.array.opcoes_ordenacao);
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);

		alerta.setTitle(getResources().getString(R.string.a_list_stores_dialog_sort_by_title));
		alerta.setItems(opcoes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is an index into opcoes, so the tipos_ordenacao and opcoes_ordenacao
				// arrays must line up by position.
				ordenacao = tipos[which];

				// The current search text is kept when the sort changes.
				aplicarFiltro(ordenacao, searchView != null ? searchView.getQuery().toString() : null);
			}
		});
		alerta.create().show();
	}

	protected void iniciarCarregamento() {
		// The request is scoped by the food flag and the resolved area, the same pair used when
		// the DAO is cleared and counted.
		lojasTask = new StoreListRequest(this, isAlimentacao(), getArea(), ShoppingSession.getCookie(this));
		lojasTask.startRequest();

		progressDialog = ProgressDialog.show(this, null, getString(R.string.dialog_message_client_connection), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (lojasTask != null) {
					lojasTask.detach();
					lojasTask = null;
				}
			}
		});

	}

	/**
	 * Each call replaces the fragment; it receives only the area, food flag, sort and search text,
	 * not the stores.
	 */
	protected void criarFragmentDeLista(int ordenacao, String busca) {
		Log.e("tester", "criarFragmentsDeLista");
		ListarLojasFragment fragment = (ListarLojasFragment) RalratroPlazaApplication.getApiClient().createFragment(ListarLojasFragment.class);

		Bundle args = new Bundle();
		args.putString("area", getArea());
		args.putBoolean("alimentacao", isAlimentacao());
		args.putInt("ordenacao", ordenacao);
		args.putString("busca", busca);
		fragment.setArguments(args);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.lista_lojas, fragment);
		transaction.commitAllowingStateLoss();
	}

	protected void mostrarVazio() {
		bindHeader();
		showSecondaryView(R.id.conteudo_lojas, null);
	}

	/**
	 * filtrada is passed to the DAO count; with no saved stores the secondary view is hidden
	 * instead of showing a list.
	 */
	protected void mostrarListaOuVazio(boolean filtrada) {
		if (contarLojas(filtrada) > 0) {
			exibirLista(ordenacao);
		} else {
			hideSecondaryView(R.id.conteudo_lojas);
		}
	}

	/**
	 * Any sort value other than alfabetica and localizacao is logged and labelled as segment.
	 */
	protected void registrarOrdenacao(int ordenacao) {
		Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", prepareAnalyticsValue(getString(R.string.shops_analytics_category)));
		analyticsBundle.putString("area", prepareAnalyticsValue(getAreaAtual()));
		
		String ordenacaoNome = null;
		
		if (ordenacao == getResources().getInteger(R.integer.alfabetica)) {
			ordenacaoNome = getString(R.string.a_alphabetical_order);
			analyticsBundle.putString("ordenacao", prepareAnalyticsValue("A-Z"));
		} else if (ordenacao == getResources().getInteger(R.integer.localizacao)) {
			ordenacaoNome = getString(R.string.a_order_by_location);
			analyticsBundle.putString("ordenacao", prepareAnalyticsValue("piso"));
		} else {
			ordenacaoNome = getString(R.string.a_order_by_segment);
			analyticsBundle.putString("ordenacao", prepareAnalyticsValue("segmento"));
		}
		
		getAnalytics().logEvent("ordenar_lista", analyticsBundle);
		atualizarSubtitulo(ordenacaoNome);
	}

	protected void exibirLista(int ordenacao) {
		aplicarFiltro(ordenacao, null);
	}

	/**
	 * Every list build, including each keystroke in the search box, logs an ordenar_lista event
	 * and resets the subtitle.
	 */
	protected void aplicarFiltro(int ordenacao, String busca) {
		criarFragmentDeLista(ordenacao, busca);
		registrarOrdenacao(ordenacao);
	}

	/**
	 * A storage failure shows a snackbar and leaves the view as it was; a saved but empty result
	 * shows the empty view.
	 */
	protected void processarLojas(ArrayList<Store> lojas) {
		if (substituirLojas(lojas)) {
			if (!lojas.isEmpty()) {
				exibirLista(ordenacao);
			} else {
				mostrarVazio();
			}
		} else {
			Snackbar.make(findViewById(R.id.root), R.string.e_ao_carregar_dados_no_dispositivo, Snackbar.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes the stores for this food flag and area before inserting; a failed delete skips the
	 * insert and returns false.
	 */
	protected boolean substituirLojas(ArrayList<Store> lojas) {
		try {
			lojasDao.excluir(isAlimentacao(), getArea());
		} catch (ErroAoExcluirEntidadeException e) {
			e.printStackTrace();
			return false;
		}
		return lojasDao.inserir(lojas);
	}

	protected void verificarArea() {
		// Only the plaza area changes the menu title.
		if (area != null && area.length() > 0 && getString(R.string.plaza).equals(area)) {
			setMenuTitle(getString(R.string.sc_title));
		}
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask requestTask) {
		fecharBusca();

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		String message = requestTask.getError().getMessage();

		// Only StoreListRequest errors are handled; the search is closed and the dialog dismissed
		// for any request.
		if (requestTask instanceof StoreListRequest) {
			if (requestTask.getError().getCode() == -1000 || requestTask.getError().getCode() == -1002) {
				mostrarListaOuVazio(false);
			} else {
				Log.e(getClass().getSimpleName(), getResources().getString(R.string.e_listar_lojas) + requestTask.getError());
				Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask requestTask) {
		fecharBusca();

		if (requestTask instanceof StoreListRequest) {
			// Unchecked cast: the result must be an ArrayList of Store.
			processarLojas((ArrayList<Store>) requestTask.getResult());
		}

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// -1 has the same value as Activity.RESULT_OK.
		setResult(-1);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_lojas);

		if (getIntent() != null) {
			String aux = getIntent().getStringExtra("area");
			// A missing or empty extra leaves area null, so getArea resolves to the loja string.
			if ((aux != null) && (!aux.isEmpty())) {
				area = getIntent().getStringExtra("area");
			}
		}

		// The DAO and the sort must be set before carregarLojas, because the request callbacks use
		// both.
		verificarArea();
		lojasDao = new LojaDao(getApplicationContext());
		ordenacao = lerOrdenacaoInicial();

		carregarLojas();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.lista_lojas, menu);

		searchMenuItem = menu.findItem(R.id.pesquisar);
		// searchView is set only here, which is why fecharBusca and mostrarOrdenacao check it for
		// null.
		searchView = ((SearchView) searchMenuItem.getActionView());

		searchView.setQueryHint(getString(R.string.search_box_hint));
		searchView.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES);
		searchView.setIconifiedByDefault(true);
		searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String query) {
				// Each change of the text rebuilds the list with the current sort. Submitting
				// returns true without filtering again.
				aplicarFiltro(ordenacao, query);
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String newText) {
				return true;
			}
		});	
		
		// Opening the search box logs a buscar_conteudo event with the current area.
		searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Bundle analyticsBundle = new Bundle();
				analyticsBundle.putString("categoria", prepareAnalyticsValue(getString(R.string.shops_analytics_category)));
				analyticsBundle.putString("area", prepareAnalyticsValue(getAreaAtual()));
				getAnalytics().logEvent("buscar_conteudo", analyticsBundle);
			}
		});
		
		// Subclasses that return true get the secondary action bar menu instead of the main and
		// waze menus.
		if (temMenuAlternativo()) {
			inflater.inflate(R.menu.main_activity_secondary_actionbar, menu);
		} else {
			inflater.inflate(R.menu.main_activity, menu);
			inflater.inflate(R.menu.lista_lojas_waze, menu);		
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	protected boolean temMenuAlternativo() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Detaching here keeps a late answer from reaching this destroyed activity through the
		// callbacks.
		if (lojasTask != null) {
			lojasTask.detach();
			lojasTask = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.recarregar) {
			Bundle analyticsBundle = new Bundle();
			analyticsBundle.putString("categoria", prepareAnalyticsValue(getString(R.string.shops_analytics_category)));
			analyticsBundle.putString("area", prepareAnalyticsValue(getAreaAtual()));
			getAnalytics().logEvent("recarregar_lista", analyticsBundle);
			
			carregarLojas();
			return true;
		} else if (item.getItemId() == R.id.ordenar) {
			mostrarOrdenacao();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onLojaSelecionada(Store loja, int posicao, StoreExpandableAdapter adapter) {
		Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", prepareAnalyticsValue(getString(R.string.shops_analytics_category)));
		analyticsBundle.putString("item_id", prepareAnalyticsValue(String.valueOf(loja.getId())));
		analyticsBundle.putString("item_nome", prepareAnalyticsValue(loja.getName()));
		analyticsBundle.putString("area", prepareAnalyticsValue(getAreaAtual()));
		getAnalytics().logEvent("selecionar_item_na_lista", analyticsBundle);

		// The launched class is the class of the instance the API client returns for LojaActivity.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(LojaActivity.class).getClass());
		intent.putExtra("loja", loja);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The screen is logged under the area name from getAreaAtual, not under a fixed screen
		// string.
		AnalyticsHelper.logScreen(this, getAreaAtual());
	}

	@Override
	protected int getHeaderResource() {
		return R.dimen.lista_lojas;
	}

	
	@Override
	protected int getTitleResource() {
		return R.string.a_stores;
	}
}

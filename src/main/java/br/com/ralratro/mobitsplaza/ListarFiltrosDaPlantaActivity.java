/*
 * Lets the user check and uncheck facility filters and sends the resulting list back to the
 * caller. onCreate reads the list from the EXTRA_FILTRAR extra and hands it to a
 * ListarFiltrosDaPlantaFragment. Each tap flips the recognized flag of one Facility, and the
 * "toggle all" item sets every flag the same way. Both paths update the menu title between "all"
 * and "none". The filter action returns filtros under EXTRA_FILTROS_SELECIONADOS with RESULT_OK
 * and closes the screen.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.adapters.CheckableListAdapter;
import app.model.Facility;
import app.util.AnalyticsHelper;

import java.util.ArrayList;

public class ListarFiltrosDaPlantaActivity extends BaseActivity implements ListarFiltrosDaPlantaFragment.OnFiltroSelecionadoListener {
	private Menu menu;
	private ArrayList<Facility> filtros;
	/**
	 * Key for the incoming list, used both for the intent extra and for the fragment's argument
	 * bundle.
	 */
	public static String EXTRA_FILTRAR = "filtrar";
	/**
	 * Key under which the result intent carries the filters back to the caller.
	 */
	public static String EXTRA_FILTROS_SELECIONADOS = "filtros_selecionados";
	private ListarFiltrosDaPlantaFragment fragment;
	
	@Override
	public void onFiltroSelecionado(Facility filtro, int posicao, CheckableListAdapter adapter) {
		// Flips the flag on the Facility the fragment passes, then refreshes the menu title and
		// redraws the list.
		filtro.setRecognized(!filtro.isRecognized());
		atualizarTitulo();
		adapter.notifyDataSetChanged();
	}
	
	private void atualizarTitulo() {
		// menu is set in onCreateOptionsMenu, so this must not run before the options menu has
		// been created.
		MenuItem item = menu.findItem(R.id.alternar_todos);
		if (todosSelecionados()) {
			item.setTitle(R.string.a_nenhum);
		} else {
			item.setTitle(R.string.a_todos);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_filtros);
		filtros = new ArrayList<Facility>();
		
		Intent intent = getIntent();
		if (intent != null) {
			filtros = intent.getParcelableArrayListExtra(EXTRA_FILTRAR);
		}
		
		mostrarFragment();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.lista_filtros_da_planta, menu);
		
		this.menu = menu;
		atualizarTitulo();
		return super.onCreateOptionsMenu(menu);
	}

	private void mostrarFragment() {
		fragment = (ListarFiltrosDaPlantaFragment) RalratroPlazaApplication.getApiClient().createFragment(ListarFiltrosDaPlantaFragment.class);

		Bundle args = new Bundle();
		args.putParcelableArrayList(EXTRA_FILTRAR, filtros);
		fragment.setArguments(args);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.lista_filtros_da_planta, fragment);
		transaction.commit();
	}
	
	private void alternarTodos() {
		boolean recognize = !todosSelecionados();
		for (int i = 0; i < filtros.size(); i++) {
			filtros.get(i).setRecognized(recognize);
		}
		atualizarTitulo();
		// A new adapter is built over the changed list so the check marks are redrawn.
		fragment.reload(filtros);
	}

	/**
	 * An empty list counts as all selected, because no entry fails the test.
	 */
	private boolean todosSelecionados() {
		for (Facility filtro : filtros) {
			if (!filtro.isRecognized()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.filtrar) {
			Bundle analyticsBundle = new Bundle();
			analyticsBundle.putString("categoria", prepareAnalyticsValue(getString(R.string.filters_analytics_event)));
			getAnalytics().logEvent("filtrar_lista", analyticsBundle);
			
			Intent intent = new Intent();
			// The whole list goes back, checked and unchecked alike; the caller reads the
			// recognized flags.
			intent.putExtra(EXTRA_FILTROS_SELECIONADOS, filtros);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		} else if (item.getItemId() == R.id.alternar_todos) {
			alternarTodos();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.logScreen(this, getString(R.string.filters_analytics_screen));
	}
}

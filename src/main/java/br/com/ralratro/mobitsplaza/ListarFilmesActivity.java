/*
 * Loads the movie list from the server and shows it in a list fragment, opening a detail screen
 * when a movie is picked. onCreate calls atualizarFilmes, which starts a MovieListRequest with the
 * session cookie and shows a cancellable progress dialog. The request answers through
 * conexaoRetornouComSucesso or conexaoRetornouComErro, and both dismiss the dialog. On success the
 * result replaces filmes, and exibirFilmes either shows the empty view or builds a
 * ListarFilmesFragment with the list as its "filmes" argument. Cancelling the dialog or destroying
 * the activity detaches the pending request and drops the reference.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import app.adapters.StoreListAdapter;
import app.model.Movie2;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.MovieListRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import java.util.ArrayList;

public class ListarFilmesActivity extends BaseActivity implements ConnectionListener, ListarFilmesFragment.OnFilmeSelecionadoListener {
	/**
	 * Pending request, set to null after a cancel or in onDestroy; both places check for null
	 * before detaching, so detaching twice cannot happen.
	 */
	protected MovieListRequest filmesTask;
	protected ProgressDialog progressDialog;
	/**
	 * Last list received; onCreate sets it to an empty list, so exibirFilmes never reads the size
	 * of a null list.
	 */
	private ArrayList<Movie2> filmes;
	
	/**
	 * Used both by onCreate and by the reload menu item, so each reload starts a new request and
	 * opens a new progress dialog.
	 */
	protected void atualizarFilmes() {
		showPrimaryView(R.id.conteudo_filmes);
		hideContentView();
		iniciarCarregamento();
	}

	protected void iniciarCarregamento() {
		// The request is started before the dialog exists; the callbacks test isShowing before
		// dismissing the dialog.
		filmesTask = new MovieListRequest(this, ShoppingSession.getCookie(this));
		filmesTask.startRequest();

		progressDialog = ProgressDialog.show(this, null, getString(R.string.dialog_message_client_connection), true);
		progressDialog.setCancelable(true);
		// Cancelling only detaches the request; the content view stays hidden as atualizarFilmes
		// left it, and no list is built.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (filmesTask != null) {
					filmesTask.detach();
					filmesTask = null;
				}
			}
		});
	}

	protected void mostrarLista(ArrayList<Movie2> filmes) {
		// The fragment comes from the API client rather than a constructor; the movies reach it
		// only through its argument bundle.
		ListarFilmesFragment fragment = (ListarFilmesFragment) RalratroPlazaApplication.getApiClient().createFragment(ListarFilmesFragment.class);

		Bundle args = new Bundle();
		args.putParcelableArrayList("filmes", filmes);
		fragment.setArguments(args);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.lista_filmes, fragment);
		// commitAllowingStateLoss lets the replace run even when the request finishes after the
		// activity state was saved, where a plain commit would throw.
		transaction.commitAllowingStateLoss();
	}

	protected void exibirFilmes() {
		// An empty result shows the secondary view of conteudo_filmes instead of building a
		// fragment with no rows.
		if (filmes.size() == 0) {
			showPrimaryView(null);
			showSecondaryView(R.id.conteudo_filmes, null);
		} else {
			mostrarLista(filmes);
		}
	}
	
	@Override
	public void onFilmeSelecionado(Movie2 filme, int posicao, StoreListAdapter adapter) {
		Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", prepareAnalyticsValue(getString(R.string.movies_analytics_category)));
		analyticsBundle.putString("item_nome", prepareAnalyticsValue(filme.getName()));
		getAnalytics().logEvent("selecionar_item_na_lista", analyticsBundle);

		// The launched class is the class of the instance the API client returns for
		// FilmeActivity, not FilmeActivity itself.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(FilmeActivity.class).getClass());
		intent.putExtra("filme", filme);
		startActivity(intent);
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask requestTask) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Log.e(getClass().getSimpleName(), getResources().getString(R.string.e_conectar_servidor));

		// Error codes -1000 and -1002 only hide the secondary view; any other code shows the error
		// message in a long snackbar.
		if (requestTask.getError().getCode() == -1000 || requestTask.getError().getCode() == -1002) {
			hideSecondaryView(R.id.conteudo_filmes);
		} else {
			Snackbar snackbar = Snackbar.make(findViewById(R.id.root_layout), requestTask.getError().getMessage(), Snackbar.LENGTH_LONG);
			snackbar.show();
		}
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask requestTask) {
		// Unchecked cast: the request result must be an ArrayList of Movie2, or a
		// ClassCastException follows.
		filmes = (ArrayList<Movie2>) requestTask.getResult();
		exibirFilmes();	
		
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
		setContentView(R.layout.activity_lista_filmes);
		filmes = new ArrayList<Movie2>();
		bindHeader();
		atualizarFilmes();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Detaching here keeps a late answer from reaching this destroyed activity through the
		// callbacks.
		if (filmesTask != null) {
			filmesTask.detach();
			filmesTask = null;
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
			analyticsBundle.putString("categoria", prepareAnalyticsValue(getString(R.string.movies_analytics_category)));
			getAnalytics().logEvent("recarregar_lista", analyticsBundle);
			
			atualizarFilmes();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.logScreen(this, getString(R.string.movies_analytics_screen));
	}
	
	@Override
	protected int getHeaderResource() {
		return R.dimen.lista_filmes;
	}

	
	@Override
	protected int getTitleResource() {
		return R.string.a_movies;
	}
}

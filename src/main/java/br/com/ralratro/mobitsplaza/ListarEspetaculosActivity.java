/*
 * Shows a list of Movie items fetched from the network. onCreate and the reload menu item both go
 * through reloadList, which shows the loading view, hides the content and starts a ShowsRequest
 * with the session cookie under a cancelable progress dialog. The ConnectionListener callbacks
 * dismiss the dialog. They then place a ListarEspetaculosFragment holding the result, show an
 * empty-state view, or report the error. The fragment calls back into onEspetaculoSelected, which
 * opens EspetaculoActivity for the chosen item, and the task and progressDialog fields are shared
 * by the fetch, the callbacks and onDestroy.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import app.account.IdRes;
import res.LayoutIds;
import app.account.LayoutRes;
import app.account.ResourceIds;
import app.account.StringIds;
import app.adapters.EventListAdapter;
import app.model.Movie;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.ShowsRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import java.util.ArrayList;

public class ListarEspetaculosActivity extends BaseActivity implements
		ConnectionListener, ListarEspetaculosFragment.EspetaculoSelectedListener {

	/**
	 * Starts empty in onCreate and is replaced wholesale by each request result; showListOrEmpty
	 * reads it to choose between the list and the empty view.
	 */
	private ArrayList<Movie> espetaculos;
	/**
	 * Kept so that cancelling the dialog or destroying the activity can detach it; it is set to
	 * null afterwards so onDestroy skips it.
	 */
	protected ShowsRequest task;
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityListarEspetaculos);
		espetaculos = new ArrayList<Movie>();

		bindHeader();
		// The first fetch runs on every creation of the activity, including recreation, since
		// nothing is restored from savedInstanceState.
		reloadList();
	}

	protected void fetchEspetaculos() {
		String cookie = ShoppingSession.getCookie(this);
		task = new ShowsRequest(this, cookie);
		task.startRequest();
		progressDialog = ProgressDialog.show(this, null,
				getString(StringIds.loadingMessage), true);
		progressDialog.setCancelable(true);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Detaches the request from this listener when the user cancels the dialog
						// and clears the field, so onDestroy does not detach it again.
						task.detach();
						task = null;
					}
				});
	}

	protected void showListFragment(ArrayList<Movie> espetaculos) {
		ListarEspetaculosFragment e = RalratroPlazaApplication.getApiClient()
				.createFragment(ListarEspetaculosFragment.class);
		Bundle args = new Bundle();
		// The key "espetaculos" must match the one ListarEspetaculosFragment.onCreate reads.
		args.putParcelableArrayList("espetaculos", espetaculos);
		e.setArguments(args);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(IdRes.fragmentContainerEspetaculos,
				e);
		// commitAllowingStateLoss lets the swap run even if the response arrives after the
		// activity state was saved, at the cost of the transaction possibly being lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	protected void showListOrEmpty() {
		// With an empty result the fragment container is left as is and the listaEspetaculos
		// secondary view is shown instead.
		if (espetaculos.size() == 0) {
			showPrimaryView(null);
			showSecondaryView(IdRes.listaEspetaculos,
					null);
		} else {
			showListFragment(espetaculos);
		}
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask task) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		@SuppressWarnings("unchecked")
		ArrayList<Movie> espetaculos = (ArrayList<Movie>) task.getResult();
		this.espetaculos = espetaculos;
		showListOrEmpty();
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask task) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Log.e(getClass().getSimpleName(),
				getResources().getString(
						StringIds.errorMessageLog));
		// Codes -1000 and -1002 only hide the secondary view with no message; any other code shows
		// the error's own message in a short Snackbar.
		if (task.getError().getCode() == -1000
				|| task.getError().getCode() == -1002) {
			hideSecondaryView(IdRes.listaEspetaculos);
		} else {
			Snackbar.make(findViewById(IdRes.rootEspetaculos),
					task.getError().getMessage(), BaseTransientBottomBar.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(LayoutRes.menuMain, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (task != null) {
			task.detach();
			task = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.logScreen(this,
				getString(StringIds.espetaculosScreen));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == IdRes.menuReload) {
			Bundle bundle = new Bundle();
			// Logs a reload event tagged with the category name before refetching.
			bundle.putString("categoria", this.prepareAnalyticsValue(getString(StringIds.espetaculosCategory)));
			getAnalytics().logEvent("recarregar_lista", bundle);

			reloadList();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void reloadList() {
		showPrimaryView(IdRes.listaEspetaculos);
		hideContentView();
		fetchEspetaculos();
	}

	@Override
	public void onBackPressed() {
		// Sets result code -1 for the caller before the default back handling finishes the
		// activity.
		setResult(-1);
		super.onBackPressed();
	}

	@Override
	protected int getHeaderTitleRes() {
		return StringIds.espetaculosTitle;
	}

	@Override
	protected int getHeaderBackgroundRes() {
		return ResourceIds.espetaculosHeaderBackground;
	}

	@Override
	public void onEspetaculoSelected(Movie espetaculo, int posicao, EventListAdapter adapter) {
		// The target class is taken from the instance the API client returns, so whichever
		// EspetaculoActivity class it provides is the one launched.
		Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication
				.getApiClient().createActivity(EspetaculoActivity.class)
				.getClass());
		i.putExtra("espetaculo", espetaculo);
		startActivity(i);
	}

}

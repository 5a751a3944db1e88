/*
 * Shows a list of Event items fetched from the network and opens EventoActivity for a tapped one.
 * onCreate and the reload menu item both call reloadList, which shows the loading view and starts
 * an EventsRequest with the session cookie under a cancelable progress dialog. The
 * ConnectionListener callbacks dismiss the dialog. On success they hand the result to a
 * ListarEventosFragment or show an empty view, and on error they hide the view or show a Snackbar.
 * Selection analytics are logged here in onEventoSelected rather than in the fragment.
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
import app.adapters.ShopListAdapter;
import app.model.Event;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.EventsRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import java.util.ArrayList;

public class ListarEventosActivity extends BaseActivity implements ConnectionListener, ListarEventosFragment.EventoSelectedListener
{
	/**
	 * Bundle key shared with ListarEventosFragment, which reads the list under this same key;
	 * because it is a mutable static, changing it affects both sides.
	 */
	public static String EVENTOS_KEY = "eventos";
	
	/**
	 * Replaced by each successful response; showListOrEmpty decides from its size.
	 */
	protected ArrayList<Event> eventos;
	private EventsRequest task;
	protected ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityListarEventos);
		
		eventos = new ArrayList<Event>();
		
		bindHeader();
		reloadList();
	}

	
	protected void fetchEventos()
	{
		String cookie = ShoppingSession.getCookie(this);
		task = new EventsRequest(this, cookie);
		task.startRequest();
		progressDialog = ProgressDialog.show(this, null, getString(StringIds.loadingMessage), true);
		progressDialog.setCancelable(true);
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// The null check covers a cancel after the task was already cleared.
				if (task != null)
				{
					task.detach();
					task = null;
				}
			}
		});
	}
	
	protected void showListFragment(ArrayList<Event> eventos)
	{
		ListarEventosFragment l = RalratroPlazaApplication.getApiClient().createFragment(ListarEventosFragment.class);
		Bundle args = new Bundle();
		// Stored under EVENTOS_KEY so the fragment's onCreate finds it.
		args.putParcelableArrayList(EVENTOS_KEY, eventos);
		l.setArguments(args);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(
				IdRes.fragmentContainerEventos, l);
		// Allows the commit even when the response arrives after the activity state was saved; the
		// transaction may then be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	protected void showListOrEmpty()
	{
		// An empty response leaves the container alone and shows the listaEventos secondary view.
		if (eventos.size() == 0)
		{
			showPrimaryView(null);
			showSecondaryView(IdRes.listaEventos, null);
		}
		else
		{
			showListFragment(eventos);
		}
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask task)
	{
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		@SuppressWarnings("unchecked")
		ArrayList<Event> eventos = (ArrayList<Event>) task.getResult();
		this.eventos = eventos;
		showListOrEmpty();
		
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask task)
	{
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		// Appends the error object to the logged resource message.
		Log.e(getClass().getSimpleName(), getResources().getString(StringIds.eventosErrorLog) + task.getError());
		// Codes -1000 and -1002 only hide the secondary view; any other code shows the error
		// message in a long Snackbar.
		if (task.getError().getCode() == -1000 || task.getError().getCode() == -1002)
		{
			hideSecondaryView(IdRes.listaEventos);
		}
		else
		{
			Snackbar.make(findViewById(IdRes.rootEventos),
					task.getError().getMessage(), BaseTransientBottomBar.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(LayoutRes.menuMain, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// The null checks let the activity be destroyed before any fetch, or after a cancel has
		// already detached the task.
		if (task != null)
		{
			task.detach();
			task = null;
		}
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsHelper.logScreen(this, getString(StringIds.eventosScreen));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == IdRes.menuReload)
		{
			Bundle bundle = new Bundle();
	        // Logs a reload event tagged with the events category before refetching.
	        bundle.putString("categoria", this.prepareAnalyticsValue(getString(StringIds.eventosCategory)));
	        getAnalytics().logEvent("recarregar_lista", bundle);
			
			reloadList();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shows the loading view and hides the content before the fetch, so the old list is not
	 * visible while the new one loads.
	 */
	private void reloadList()
	{
		showPrimaryView(IdRes.listaEventos);
		hideContentView();
		fetchEventos();
	}
	
	@Override
	public void onBackPressed()
	{
		// Sets result code -1 for the caller before the default back handling.
		setResult(-1);
		super.onBackPressed();
	}
	
	@Override
	protected int getHeaderTitleRes()
	{
		return StringIds.eventosTitle;
	}

	@Override
	protected int getHeaderBackgroundRes()
	{
		return ResourceIds.eventosHeaderBackground;
	}

	@Override
	public void onEventoSelected(Event event, int posicao, ShopListAdapter adapter)
	{
        // Category and event name are passed through prepareAnalyticsValue before logging the
        // selection.
        Bundle bundle = new Bundle();
        bundle.putString("categoria", this.prepareAnalyticsValue(getString(StringIds.eventosCategory)));
        bundle.putString("item_nome", this.prepareAnalyticsValue(event.getName()));
        getAnalytics().logEvent("selecionar_item_na_lista", bundle);
		
		// The launched class is taken from the instance the API client creates for EventoActivity.
		Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(EventoActivity.class).getClass());
		i.putExtra("evento", event);
		startActivity(i);
	}
}

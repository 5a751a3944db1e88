/*
 * Lists the user's favorite stores from local storage, grouped into sections, and opens a store on
 * tap. onResume reloads the favorites from FavoritosDao each time, converts each Favorito to a
 * Store and shows a ListarFavoritosFragment or an empty view. A tap starts a StoreRequest, and on
 * success LojaActivity opens with the fetched store. On failure it offers to remove the favorite
 * for code -404, or else opens a copy stored in LojaDao before showing an error. lojaSelecionada,
 * lojaPendente, task and progressDialog carry state from the tap to these callbacks.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import app.account.IdRes;
import res.LayoutIds;
import app.account.ResourceIds;
import app.account.StringIds;
import app.adapters.CategoryExpandableAdapter;
import app.model.Store;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.StoreRequest;
import app.util.AnalyticsHelper;
import app.util.CardSection;
import app.util.ShoppingSession;

import app.database.Favorito;
import app.database.FavoritosDao;
import dao.LojaDao;

import java.util.ArrayList;
import java.util.List;

public class ListarFavoritosActivity extends BaseActivity implements ListarFavoritosFragment.FavoritoSelectedListener, ConnectionListener
{
	private ArrayList<Store> lojas;
	/**
	 * Store last tapped; the error path looks up its local copy by id.
	 */
	private Store lojaSelecionada;
	private StoreRequest task;
	/**
	 * Created anew on each loadFavoritos and reused by the removal dialog, which relies on
	 * onResume having loaded the list first.
	 */
	private FavoritosDao favoritosDao;
	/**
	 * Store of the running request; the removal dialog deletes the favorite with its id.
	 */
	private Store lojaPendente;
	protected ProgressDialog progressDialog;
	/**
	 * Result of the last tryOpenLoja lookup, null when nothing was found.
	 */
	protected Store lojaEncontrada;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityListarFavoritos);
		
		// No list is loaded here; onResume loads it, so it is also refreshed when LojaActivity
		// returns.
		bindHeader();
	}

	protected void fetchLoja(Store loja)
	{
		this.lojaPendente = loja;
		String cookie = ShoppingSession.getCookie(this);
		task = new StoreRequest(this, loja, cookie);
		task.startRequest();
		progressDialog = ProgressDialog.show(this, null, getString(StringIds.loadingMessage), true);
		progressDialog.setCancelable(true);
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (task != null)
				{
					task.detach();
					task = null;
				}
			}
		});
	}
	
	protected void showSecoesFragment(ArrayList<CardSection> secoes)
	{
		ListarFavoritosFragment f = RalratroPlazaApplication.getApiClient().createFragment(ListarFavoritosFragment.class);
		Bundle args = new Bundle();
		// The key "secoes" must match the one ListarFavoritosFragment.onCreate reads.
		args.putParcelableArrayList("secoes", secoes);
		f.setArguments(args);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(
				IdRes.secoesContainer, f);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	protected void openLoja(Store loja)
	{
		Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication
				.getApiClient().createActivity(LojaActivity.class)
				.getClass());
		i.putExtra("loja", loja);
		// Request code 1 is what onActivityResult checks to decide whether to close this screen
		// too.
		i.putExtra("veioDeFavoritos", true);
		startActivityForResult(i, 1);
	}

	protected void loadFavoritos()
	{
		favoritosDao = new FavoritosDao(getApplicationContext());
		// Stays null if listing throws, so the empty view is shown after the error Snackbar.
		List<Favorito> favoritos = null;
		try
		{
			favoritos = favoritosDao.listar();
		}
		catch (ErroAoListarEntidadesException e1)
		{
			e1.printStackTrace();
			Log.e(ListarFavoritosActivity.class.getSimpleName(), getResources().getString(StringIds.favoritosLoadErrorLog));
			Snackbar.make(findViewById(IdRes.favoritosRoot), StringIds.favoritosLoadErrorMessage, 0).show();
		}
		if (favoritos == null || favoritos.size() == 0)
		{
			showSecondaryView(IdRes.favoritosEmpty, null);
		}
		else
		{
			this.lojas = new ArrayList<Store>();
			for (Favorito f : favoritos)
			{
				Store l = new Store();
				l.setId(f.getKey());
				l.setName(f.getName());
				l.setImage(f.getImage());
				// Only id, name, image and favorite flag are copied; flag 1 becomes true and any
				// other value false.
				l.setFavorito(f.getFlag() == 1);
				lojas.add(l);
			}
			ArrayList<CardSection> secoes = new ArrayList<CardSection>();
			// Hides the empty view before the sections are shown.
			showPrimaryView(IdRes.favoritosEmpty);
			showSecoesFragment(toSecoes(lojas));
		}
		
	}

	protected ArrayList<CardSection> toSecoes(ArrayList<Store> lojas2)
	{
		return CardSection.groupByInitial(lojas2);
	}

	@Override
	public void onFavoritoSelected(Store loja, int posicao, CategoryExpandableAdapter adapter)
	{
		this.lojaSelecionada = loja;
		fetchLoja(loja);
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask task)
	{
		// The store screen is started before the dialog is dismissed.
		openLoja((Store) task.getResult());
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask task)
	{
		String erro = task.getError().getMessage();
		Log.e(getClass().getSimpleName(), getResources().getString(StringIds.favoritosErrorLog) + task.getError());
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		// For code -404 a dialog asks to remove the favorite; OK deletes it by lojaPendente's id
		// and reloads the list even if the delete failed, while cancel does nothing.
		if (task.getError().getCode() == -404)
		{
			
			erro = getResources().getString(StringIds.confirmRemoveMessage);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(ListarFavoritosActivity.this);
			builder.setTitle(getResources().getString(StringIds.confirmRemoveTitle));
			builder.setMessage(erro);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						favoritosDao.excluir(lojaPendente.getId());
					} catch (ErroAoExcluirEntidadeException e) {				
						Snackbar.make(findViewById(IdRes.favoritosRoot), StringIds.deleteErrorMessage, 0).show();
					}
					loadFavoritos();
					
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			
		} else if (!tryOpenLoja(this.lojaSelecionada)) {
			if (task.getError().getCode() == -1000)
			{
				Snackbar.make(findViewById(IdRes.favoritosRoot), StringIds.connectionErrorMessage, 0).show();
			}
			else
			{
				Snackbar.make(findViewById(IdRes.favoritosRoot), erro, BaseTransientBottomBar.LENGTH_LONG).show();
			}
			
		}
	}
	
	/**
	 * Returns true after opening the store when LojaDao finds it by id; a lookup exception is
	 * printed and treated like not found.
	 */
	public boolean tryOpenLoja(Store loja) {
		LojaDao dao = new LojaDao(getApplicationContext());
		this.lojaEncontrada = null;
		try {
			this.lojaEncontrada = dao.buscarPorId(loja.getId());
		} catch (ErroAoBuscarEntidadeException e) {
			e.printStackTrace();
		}
		if (this.lojaEncontrada != null) {
			openLoja(this.lojaEncontrada);
			return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 4 from the store screen started with request 1 closes this list as well.
		if (requestCode == 1 && resultCode == 4) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy()
	{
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
		// Reloading on every resume makes the list reflect any change to the stored favorites
		// since the last visit.
		loadFavoritos();
		AnalyticsHelper.logScreen(this, getString(StringIds.favoritosScreen));
	}
	
	@Override
	protected int getHeaderTitleRes() {
		return StringIds.favoritosTitle;
	}

	@Override
	protected int getHeaderSubtitleRes() {
		return StringIds.favoritosSubtitle;
	}

	@Override
	protected int getHeaderBackgroundRes() {
		return ResourceIds.favoritosHeaderBackground;
	}
}

/*
 * Lists the stores that carry one tag, read from the launching intent's "tag" extra.
 * iniciarCarregamento fetches them with the session cookie behind a cancelable progress dialog.
 * processarLojas keeps a non-empty result in lojas. criarFragmentDeLista hands that list, with the
 * area, ordering and search, to a ListarLojasComTagFragment. The request is detached when the
 * dialog is cancelled or the activity is destroyed.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.account.IdRes;
import app.account.StringIds;
import app.model.Store;
import app.request.TaggedStoreListRequest;
import app.util.ShoppingSession;

import java.util.ArrayList;

public class ListarLojasComTagActivity extends ListarLojasActivity {

	private TaggedStoreListRequest carregador;
	private ArrayList<Store> lojas;
	protected String tag;
	
	/**
	 * Looks up a string resource named from the tag with hyphens turned into underscores, e.g. tag
	 * "moda-casa" gives "actionbar_moda_casa". The tag must be non-null and have such a resource.
	 */
	private String getTituloActionBar(final String tag) {
		return getString(getResources().getIdentifier("actionbar_" + tag.replace("-", "_"), "string", getPackageName()));
	}

	@Override
	protected void iniciarCarregamento() {
		carregador = new TaggedStoreListRequest(this, tag, ShoppingSession.getCookie(this));
		carregador.startRequest();
		progressDialog = ProgressDialog.show(this, null, getString(StringIds.carregando), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// Clearing the field after detaching means onDestroy will not detach the same
				// request again.
				if (carregador != null) {
					carregador.detach();
					carregador = null;
				}
			}
		});
	}
	
	@Override
	protected void criarFragmentDeLista(final int ordenacao, final String busca) {
		// The cast requires getInstance to return a ListarLojasComTagFragment. Its buscarLojas
		// reads the "lojas" argument set below instead of querying the database.
		ListarLojasFragment fragment = (ListarLojasComTagFragment) RalratroPlazaApplication.getApiClient().getInstance(ListarLojasComTagFragment.class);

		Bundle args = new Bundle();
		args.putString("area", getArea());
		args.putBoolean("alimentacao", isAlimentacao());
		args.putInt("ordenacao", ordenacao);
		args.putString("busca", busca);
		args.putParcelableArrayList("lojas", lojas);
		fragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.replace(IdRes.containerListaLojas, fragment);

		// commitAllowingStateLoss lets the swap happen even after the activity state has been
		// saved, at the cost of the transaction being lost if that state is restored.
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	protected void mostrarListaOuVazio(final boolean zoom) {
		// A non-empty list is shown in the current ordering, and a null list hides the list
		// warning view. An empty list changes nothing here.
		if (lojas != null) {
			if (lojas.size() > 0) {
				exibirLista(ordenacao);
			}
		} else {
			hideSecondaryView(IdRes.avisoListaLojas);
		}
	}
	
	protected String getTag() {
		return tag;
	}
	
	@Override
	protected void processarLojas(final ArrayList<Store> lojas) {
		// An empty result leaves any earlier lojas untouched and shows the empty state instead.
		if (!lojas.isEmpty()) {
			this.lojas = lojas;
			exibirLista(ordenacao);
		} else {
			mostrarVazio();
		}
	}
	
	// BaseActivity implementation
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		if (getIntent() != null) {
			// The tag is read before super.onCreate so it is already set if the base class uses
			// getTag or iniciarCarregamento while creating.
			tag = getIntent().getStringExtra("tag");
		}
		super.onCreate(savedInstanceState);
		setMenuTitle(getTituloActionBar(tag));
	}

	@Override
	protected void onDestroy() {
		if (carregador != null) {
			carregador.detach();
			carregador = null;
		}
		super.onDestroy();
	}
}

package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.material.snackbar.Snackbar;

import app.model.StoreInfo;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.ServiceListRequest;
import app.util.ShoppingSession;

import java.util.ArrayList;

/**
 * Loads the mall services from the server. Subclasses show the list in containerServicos.
 */
public abstract class ListarServicosDoShoppingActivity extends BaseActivity implements ConnectionListener {
	protected ServiceListRequest servicosTask;
	protected ProgressDialog progressDialog;

	protected abstract void mostrarLista(ArrayList<StoreInfo> servicos);

	protected void carregarServicos() {
		showPrimaryView(R.id.containerServicos);
		hideContentView();

		servicosTask = new ServiceListRequest(this, ShoppingSession.getCookie(this));
		servicosTask.startRequest();

		progressDialog = ProgressDialog.show(this, null, getString(R.string.loadingMessage), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (servicosTask != null) {
					servicosTask.detach();
					servicosTask = null;
				}
			}
		});
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask requestTask) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		@SuppressWarnings("unchecked")
		ArrayList<StoreInfo> servicos = (ArrayList<StoreInfo>) requestTask.getResult();
		if (servicos.size() == 0) {
			showPrimaryView(null);
			showSecondaryView(R.id.containerServicos, null);
		} else {
			mostrarLista(servicos);
		}
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask requestTask) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (requestTask.getError().getCode() == -1000 || requestTask.getError().getCode() == -1002) {
			hideSecondaryView(R.id.containerServicos);
		} else {
			Snackbar.make(findViewById(R.id.root_layout), requestTask.getError().getMessage(), Snackbar.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_servicos_do_shopping);
		carregarServicos();
	}

	@Override
	protected void onDestroy() {
		if (servicosTask != null) {
			servicosTask.detach();
			servicosTask = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}

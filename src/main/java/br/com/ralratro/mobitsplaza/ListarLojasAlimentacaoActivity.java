/*
 * Specializes the store-list screen for the food area. It reports itself as food, uses the food
 * header background, keeps the area only when it matches the food area string, and retitles the
 * menu for that area. When the store-list request fails, it dismisses the progress dialog. It then
 * either falls back to the list-or-empty display or logs the error and shows it in a Snackbar.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.util.Log;

import com.google.android.material.snackbar.Snackbar;

import app.account.IdRes;
import app.account.ResourceIds;
import app.account.StringIds;
import app.request.BaseRequestTask;
import app.request.StoreListRequest;

public class ListarLojasAlimentacaoActivity extends ListarLojasActivity {

	private StoreListRequest requisicao;
	
	@Override
	public String getArea() {
		// Any area other than the food one, including null, falls back to the default food area
		// string, so the list is always built for a food area.
		if (getString(StringIds.areaAlimentacao).equals(area)) {
			return area;
		} else {
			return getString(StringIds.areaAlimentacaoPadrao);
		}
	}
	
	@Override
	protected int getHeaderBackgroundRes() {
		return ResourceIds.fundoCabecalhoAlimentacao;
	}
	
	@Override
	protected boolean isAlimentacao() {
		return true;
	}
	
	@Override
	protected void verificarArea() {
		// The menu title changes only for a non-empty area equal to the food area string; any
		// other area keeps the inherited title.
		if (area != null && area.length() > 0 && getString(StringIds.areaAlimentacao).equals(area)) {
			setMenuTitle(getString(StringIds.tituloAlimentacao));
		}
	}
	
	/**
	 * Trata o erro retornado pela requisição de lojas.
	 * 
	 */
	@Override
	public void conexaoRetornouComErro(final BaseRequestTask request) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String mensagem = request.getError().getMessage();

		// Errors from requests other than StoreListRequest only close the dialog.
		if (request instanceof StoreListRequest) {
			// Codes -1000 and -1002 are not reported to the user and go to
			// mostrarListaOuVazio(true). Every other code is logged and shown with the request's
			// own message.
			if (request.getError().getCode() == -1000 || request.getError().getCode() == -1002) {
				mostrarListaOuVazio(true);
			} else {
				Log.e(getClass().getSimpleName(), getResources().getString(StringIds.logErroConexao) + request.getError());
				Snackbar.make(findViewById(IdRes.raizListarLojas), mensagem, Snackbar.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	// BaseActivity implementation

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		if (requisicao != null) {
			requisicao.detach();
			requisicao = null;
		}
		super.onDestroy();
	}
}

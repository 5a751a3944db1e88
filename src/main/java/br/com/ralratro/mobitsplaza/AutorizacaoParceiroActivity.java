/*
 * Base screen that asks the user to authorize a partner, with subclasses supplying the company,
 * partner, user name, gender, icon, terms URL and analytics names. onCreate fills the two texts
 * and ties the authorize button to the terms checkbox. If there is no session cookie, it also
 * opens the account screen for a result. The click handlers log an analytics event with the
 * category and optional item name, then call autorizar or finish. The account screen's result is
 * handled in onActivityResult: a cancel finishes the screen, and success closes it with RESULT_OK
 * only when isAutorizado reports true.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;

import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

public abstract class AutorizacaoParceiroActivity extends BaseActivity{

	public enum Genero {
		MASCULINO, FEMININO 
	}
	protected abstract String getNomeEmpresa();
	protected abstract Genero getGenero();
	protected abstract int getIconeParceiro();
	protected abstract String getNomeUsuario();
	protected abstract String getNomeParceiro();
	protected abstract boolean isAutorizado();
	protected abstract String getNomeTela();
	protected abstract int getIndexTela();
	protected abstract String getUrlTermoDeUso();
	protected abstract String getCategoria();
	protected abstract String getNomeItem();

	/**
	 * The button is enabled exactly when the box is checked. The listener calls this, and onCreate
	 * calls it once directly so a checkbox state restored by the framework is reflected before any
	 * click.
	 */
	private static void atualizarBotaoAutorizar(Button btAutorizar, CheckBox cbAutorizar, View view) {
		btAutorizar.setEnabled(cbAutorizar.isChecked());
	}
	
	protected String getTextoTermosAutorizacao() {
		return getString(StringIds.texto_termos_autorizacao, getNomeEmpresa(), getNomeParceiro());
	}

	/**
	 * Only MASCULINO selects the masculine string; the feminine string is used for every other
	 * value, including null.
	 */
	protected String getTextoGeneroAutorizacao() {
		if (getGenero() == Genero.MASCULINO) {
			return getString(StringIds.texto_autorizacao_masculino, getNomeUsuario(), getNomeParceiro());
		} else {
			return getString(StringIds.texto_autorizacao_feminino, getNomeUsuario(), getNomeParceiro());
		}
	}

	// Usando onClick
	public void irParaTermoDeUso(View view) {
		// item_nome is added only for a non-empty name, so getNomeItem must not return null here
		// or isEmpty throws.
		Bundle bundle = new Bundle();
		bundle.putString("categoria", getCategoria());
		if (!getNomeItem().isEmpty()) {
			bundle.putString("item_nome", getNomeItem());
		}
		getAnalytics().logEvent("exibir_termos", bundle);
		// The concrete terms activity class is resolved through the API client's
		// getImplementation, and the screen is told through VERTERMO and URL which document to
		// show.
		Intent i = new Intent(getApplicationContext(),RalratroPlazaApplication.getApiClient().getImplementation(TermoDeUsoActivity.class).getClass());
		i.putExtra("VERTERMO", true);
		i.putExtra("URL", getUrlTermoDeUso());
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 4000 is the request code onCreate uses when it launches account creation. On RESULT_OK
		// while isAutorizado is still false, the screen stays open for a manual authorization;
		// other result codes are ignored.
		if (requestCode == 4000) {
			if (resultCode == RESULT_OK) { // Login/cadastro ok
				if (isAutorizado()) { // Usuario cadastrou, pode autorizar
					setResult(RESULT_OK);
					finish();
				}
			} else if (resultCode == RESULT_CANCELED) { // Login /cadastro cancelou, nao autorizado
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	// Usando onClick
	public void onClickAutorizar(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("categoria", getCategoria());
		if (!getNomeItem().isEmpty()) {
			bundle.putString("item_nome", getNomeItem());
		}
        getAnalytics().logEvent("autorizar_parceiro", bundle);
		autorizar();
	}

	protected abstract void autorizar() ;
		// Usando onClick
	public void onClickCancelar(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("categoria", getCategoria());
		if (!getNomeItem().isEmpty()) {
			bundle.putString("item_nome", getNomeItem());
		}
        getAnalytics().logEvent("cancelar_autorizar_parceiro", bundle);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_autorizacao_parceiro);

		ImageView imgIconeParceiro = (ImageView) findViewById(IdRes.imagem_icone_parceiro);
		imgIconeParceiro.setBackground(getDrawable(getIconeParceiro()));
		

		TextViewCustomFont tvAutorizacao = (TextViewCustomFont) findViewById(IdRes.texto_autorizacao);
		tvAutorizacao.setText(getTextoGeneroAutorizacao());

		tvAutorizacao = (TextViewCustomFont) findViewById(IdRes.texto_termos_autorizacao);
		tvAutorizacao.setText(getTextoTermosAutorizacao());

		// An empty cookie means no session, so account creation is launched on top with
		// index_tela. Its outcome returns through onActivityResult with request code 4000.
		if (ShoppingSession.getCookie(this).equals("")) {
			Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().getImplementation(CadastrarContaActivity.class).getClass());
			i.putExtra("index_tela", getIndexTela());
			startActivityForResult(i, 4000);
		}
		

		final Button btAutorizar = (Button) findViewById(IdRes.bt_autorizar);
		// Without a terms URL the terms block is hidden and the button is enabled at once. With
		// one, the button follows the checkbox state, including a restored state.
		if (getUrlTermoDeUso() == null || getUrlTermoDeUso().equals("")) {
			((LinearLayout)findViewById(IdRes.layout_termo_de_uso)).setVisibility(View.GONE);
			btAutorizar.setEnabled(true);
		} else {
			final CheckBox cbAutorizar = (CheckBox) findViewById(IdRes.cb_autorizar);
			cbAutorizar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					atualizarBotaoAutorizar(btAutorizar, cbAutorizar, view);
				}
			});
			atualizarBotaoAutorizar(btAutorizar, cbAutorizar, cbAutorizar);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the terms or account screen logs the screen
		// again.
		AnalyticsHelper.logScreen(this, getNomeTela());
	}

}

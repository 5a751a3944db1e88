package integracao;

import android.content.Intent;

import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.R;

import app.model.Promo;
import app.util.ShoppingSession;

/**
 * Abre a promoção no aplicativo BePromos (Besistemas). Sem o aplicativo instalado, abre a página
 * dele na loja.
 */
public class IntegradorBePromos {

	private final BaseActivity activity;

	private final int requestCode;

	private Promo promocao;

	public IntegradorBePromos(BaseActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public void setPromocao(Promo promocao) {
		this.promocao = promocao;
	}

	public void iniciarIntegracao() {
		String pacote = activity.getString(R.string.package_aplicativo_bepromos);
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pacote);
		if (intent != null) {
			// Mesmos extras que o integrador do Easy Promo passa para a tela da promoção
			intent.putExtra("promocao", promocao.getId());
			intent.putExtra("tokenUsuario", ShoppingSession.getCookie(activity));
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.openUrl(activity.getString(R.string.storeUrlPrefix) + pacote);
		}
	}
}

package app.helper;

import android.content.Context;
import android.content.Intent;

import br.com.ralratro.mobitsplaza.integradoreasypromo.Integrador;

/**
 * Entry from the mall app into the Easy Promo screens.
 */
public class AppStateHelper {

    /**
     * The Easy Promo module is built into this app, so its screens can always be opened.
     */
    public static boolean isAvailable() {
        return true;
    }

    /**
     * Intent for the promotion screen of the given promotion, carrying the user's session token
     * and CPF. No logout callback is registered.
     */
    public static Intent buildPromoIntent(Context context, int idPromocao, boolean ehEasyPromo, String tokenUsuario, String cpfUsuario) {
        return Integrador.intentIrParaPromocao(context, idPromocao, ehEasyPromo, tokenUsuario, cpfUsuario, null);
    }
}

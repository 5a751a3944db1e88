package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the loyalty program cookie in its own "fidelidade" preferences, apart from
 * ShoppingSession's login cookie.
 */
public class LoyaltySession {
    /**
     * Retorna um String contendo o cookie. Se o usuário não estiver logado, retorna uma
     * string vazia.
     *
     * @param ctx o contexto
     */
    public static String getCookie(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("fidelidade", 0);
        return prefs.getString("cookie_fidelidade",  "");
    }

    /**
     * Desloga um usuário do programa de fidelidade, removendo o cookie de shared preferences.
     * @param ctx o contexto
     */
    public static void clearCookie(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("fidelidade", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("cookie_fidelidade");
        // commit writes synchronously, so getCookie returns "" once this returns.
        editor.commit();
    }
}

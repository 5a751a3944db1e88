package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.Customer;
import br.com.ralratro.mobitsplaza.BaseActivity;

/**
 * Login state is the presence of the cookie in the "conta_shopping" preferences; customer data
 * lives in separate preference files.
 */
public class ShoppingSession {
    /**
     * Retorna true se o usuário estiver logado.
     *
     * @param ctx o contexto
     */
    public static boolean isLoggedIn(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("conta_shopping", 0);
        // Presence alone counts, so a stored empty cookie still reads as logged in.
        return prefs.getString("cookie_conta_shopping", null) != null;
    }

    /**
     * Retorna um String contendo o cookie. Se o usuário não estiver logado, retorna uma
     * string vazia.
     *
     * @param ctx o contexto
     */
    public static String getCookie(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("conta_shopping", 0);
        return prefs.getString("cookie_conta_shopping",  "");
    }

    /**
     * Retorna um JSONObject contendo os dados do cliente. Se não houver, retorna um JSONObject vazio.
     * @param ctx o contexto
     * @return o JSONObject
     */
    public static JSONObject getCustomer(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("cliente", 0);
        JSONObject cliente;
        try {
            // A missing entry reads as "", which fails to parse and yields the empty object.
            cliente = new JSONObject(prefs.getString("cliente_objeto", ""));
        } catch (JSONException e) {
            e.printStackTrace();
            cliente = new JSONObject();
        }
        return cliente;
    }

    /**
     * Retorna uma String contendo os dados do cliente em formato do novo ntk. Se não houver, retorna uma
     * string vazia.
     * @param ctx o contexto
     * @return a String
     */
    public static String getCustomerNtk(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("cliente_ntk", 0);
        return prefs.getString("cliente_ntk_objeto", "");
    }

    /**
     * Desloga um usuário, removendo o cookie de shared preferences.
     * @param ctx o contexto
     */
    public static void logout(Context ctx) {
        // The context must be a BaseActivity, or the analytics cast below throws after the cookie
        // has already been removed.
        SharedPreferences prefs = ctx.getSharedPreferences("conta_shopping", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("cookie_conta_shopping");
        // commit writes synchronously, so isLoggedIn is false once this returns. Customer data is
        // left alone; clearCustomerData removes it.
        editor.commit();

        ((BaseActivity)ctx).getAnalytics().setUserId(null);
    }

    /**
     * Limpa os dados do novo ntk, removendo o objeto salvo em shared preferences.
     * @param ctx o contexto
     */
    public static void clearCustomerData(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("cliente_ntk", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("cliente_ntk_objeto");
        editor.commit();
    }

    /**
     * Salva o cookie recebido da API e notifica o Analytics do login.
     *
     * @param ctx o contexto
     * @param cookie String contendo o cookie recebido da API.
     */
    public static void login(Context ctx, String cookie) {
        // The context must be a BaseActivity for the analytics call below.
        SharedPreferences prefs = ctx.getSharedPreferences("conta_shopping", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cookie_conta_shopping", cookie);
        // The cookie is written synchronously before Customer is built and the analytics user id
        // is set.
        editor.commit();

        Customer customer = new Customer(ctx);
        ((BaseActivity)ctx).getAnalytics().setUserId(customer.getUuid());
    }
}

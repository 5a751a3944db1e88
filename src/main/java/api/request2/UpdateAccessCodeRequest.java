/*
 * Asks the server to refresh a customer's access code for a session through a form POST of the
 * session value. The returned session is read into a map of token and email, available through
 * getResult. A 400 reply becomes an ErroConexaoException with code -400 carrying the server's
 * messages; other statuses go to the base check. JSON exceptions leave unchanged through
 * sneakyThrow.
 */
package api.request2;

import android.content.Context;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccessCodeRequest extends BaseHttpTask {

    private final String session;

    public UpdateAccessCodeRequest(Context context, Listener listener, String session) {
        super(context, listener);
        this.session = session;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/easy_promo/v2/clientes/codigo_de_acesso/atualizar.json";
    }

    @Override
    protected String getBody() {
        // Session "s1" gives "sessao=s1"; the value is inserted as given.
        return String.format("sessao=%s", session);
    }

    @Override
    protected Object parseResponse(String responseBody) {
        // The map is empty when "sessao" is missing or null. Otherwise "email" is always set, to
        // "" when null, and "token" only when non-null. {"sessao":{"email":"e"}} yields just
        // email=e.
        Map<String, String> resultado = new HashMap<String, String>();

        try {
            JSONObject jsonResPredictor = new JSONObject(responseBody);
            if (!jsonResPredictor.isNull("sessao")) {
                JSONObject jsonSession = jsonResPredictor.getJSONObject("sessao");

                if(!jsonSession.isNull("token")){
                    resultado.put("token", jsonSession.getString("token"));
                }
                if(!jsonSession.isNull("email")){
                    resultado.put("email", jsonSession.getString("email"));
                } else {
                    resultado.put("email", "");
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return resultado;
    }

    @Override
    protected void checkStatus(int statusCode, String responseBody) {
        switch (statusCode) {
            case 400:
                try {
                    JSONObject json = new JSONObject(responseBody);
                    StringBuilder sb = new StringBuilder();
                    // Verifico se tem o atributo erros senão pulo.
                    if (json.has("errors") && !json.isNull("errors")) {
                        // Busco o objeto erros.
                        JSONArray jsonErrors = json.getJSONArray("errors");
                        // Leio os valores de erros, retirando as virgulas.
                        for(int i = 0; i < jsonErrors.length() ; i++) {
                            if(!jsonErrors.isNull(i)) {
                                sb.append(jsonErrors.getString(i));
                                // A newline follows each non-null message except the one at the
                                // last index, so ["a","b"] gives "a\nb".
                                if(i < jsonErrors.length() - 1) {
                                    sb.append('\n');
                                }
                            }
                        }
                    }
                    // Thrown even when no errors were found, so case 400 never falls through into
                    // default.
                    throw sneakyThrow(new ErroConexaoException(-400, sb.toString()));
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }

            default:
                super.checkStatus(statusCode, responseBody);
        }
    }

    @Override
    public Map<String, String> getResult() {
        // The cast matches the Map<String, String> that parseResponse returns.
        return (Map<String, String>) super.getResult();
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}

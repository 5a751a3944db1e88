/*
 * Identifies a customer by CPF through a form-encoded POST and keeps the session token the server
 * returns, even when the reply is a 404. parseResponse fills a map of token, email and contact and
 * also stores the token in a field. checkStatus turns a 400 into an ErroConexaoException with the
 * server's messages. On a 404 it first saves any token found in the body and then throws with code
 * -404. Callers can therefore read getToken after either outcome.
 */
package api.request2;

import android.content.Context;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyCustomerRequest extends BaseHttpTask {

    /**
     * Starts empty and is overwritten only when a reply carries a non-null sessao.token, so it
     * stays empty if neither path found one.
     */
    private String token = "";
    private final String cpf;

    public IdentifyCustomerRequest(Context context, Listener listener, String cpf) {
        super(context, listener);
        this.cpf = cpf;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/easy_promo/v2/clientes/identificacao.json";
    }

    @Override
    protected String getBody() {
        // The CPF is inserted as given: "123" gives "cpf=123".
        return String.format("cpf=%s", cpf);
    }

    @Override
    protected Map<String, String> parseResponse(String responseBody) {
        // Once parsing succeeds, "email" and "contato" are always present, as an empty string when
        // null, while "token" is added only when present. A missing "sessao" skips token and email
        // but still sets "contato".
        Map<String, String> resultado = new HashMap<String, String>();

        try {
            JSONObject jsonResPredictor = new JSONObject(responseBody);
            if (!jsonResPredictor.isNull("sessao")) {
                JSONObject jsonSession = jsonResPredictor.getJSONObject("sessao");
                if(!jsonSession.isNull("token")){
                    this.token = jsonSession.getString("token");
                    resultado.put("token", this.token);
                }
                if(!jsonSession.isNull("email")){
                    resultado.put("email", jsonSession.getString("email"));
                } else {
                    resultado.put("email", "");
                }
            }
            if (!jsonResPredictor.isNull("contato")) {
                resultado.put("contato", jsonResPredictor.getString("contato"));
            } else {
                resultado.put("contato", "");
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return resultado;
    }

    @Override
    protected void checkStatus(int statusCode, String responseBody) {
        switch (statusCode) {
            case 400: {
                JSONObject json;
                try {
                    json = new JSONObject(responseBody);
                    StringBuilder sb = new StringBuilder();
                    // Verifico se tem o atributo erros senão pulo.
                    if (!json.isNull("errors")) {
                        // Busco o objeto erros.
                        JSONArray jsonErrors = json.getJSONArray("errors");
                        // Leio os valores de erros, retirando as virgulas.
                        for(int i = 0; i < jsonErrors.length() ; i++) {
                            if(!jsonErrors.isNull(i)) {
                                // Messages are appended with nothing between them and null entries
                                // are skipped, so ["a",null,"b"] becomes "ab".
                                sb.append(jsonErrors.getString(i));
                            }
                        }
                    }
                    // Always thrown, so the 400 case never falls through into the 404 case below.
                    throw sneakyThrow(new ErroConexaoException(-400, sb.toString()));
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }
            // Tratando retorno 404 (status not found).
            case 404: {
                JSONObject json;
                try {
                    json = new JSONObject(responseBody);
                    if (!json.isNull("sessao")) {
                        JSONObject jsonSession = json.getJSONObject("sessao");
                        if(!jsonSession.isNull("token")){
                            this.token = jsonSession.getString("token");
                        }
                    }
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
                // Thrown after the token is captured, so the caller still sees the failure. If the
                // 404 body cannot be parsed, the JSONException is raised instead of this one.
                throw sneakyThrow(new ErroConexaoException(-404));
            }
            default:
                super.checkStatus(statusCode, responseBody);
        }
    }

    @Override
    public Map<String, String> getResult() {
        return (Map<String, String>) super.getResult();
    }

    public String getToken() { return token;}

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

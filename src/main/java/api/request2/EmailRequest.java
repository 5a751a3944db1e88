/*
 * Sends a customer's session value and e-mail address as a form-encoded POST and turns the JSON
 * reply into a map of session fields. The BaseHttpTask overrides supply the method, the fixed path
 * and the body. checkStatus turns a 400 reply into an ErroConexaoException that carries the
 * server's error messages. parseResponse builds the map that getResult returns. Checked JSON and
 * encoding exceptions leave through sneakyThrow, so the overrides need no throws clause.
 */
package api.request2;

import android.content.Context;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailRequest extends BaseHttpTask {

    private final String session;

    private final String email;

    public EmailRequest(Context context, Listener listener, String session, String email) {
        super(context, listener);
        this.session = session;
        this.email = email;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/easy_promo/v2/clientes/email.json";
    }

    @Override
    protected String getBody() {
        try {
            return String.format("sessao=%s&email=%s",
                    session,
                    URLEncoder.encode(email, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; the
            // throw keyword lets the compiler see that the method ends here.
            throw sneakyThrow(e);
        }
    }

    @Override
    protected Object parseResponse(String responseBody) {
        // An absent or null "sessao" leaves the map empty. When it is present, "email" is always
        // set, to an empty string when null, while "token" is added only when non-null. For
        // {"sessao":{"token":"t"}} the result is token=t, email="".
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
                                if(i < jsonErrors.length() - 1) {
                                    sb.append('\n');
                                }
                            }
                        }
                    }
                    // Reached whether or not "errors" existed, so a 400 always throws, with an
                    // empty message when there were none. The case therefore never falls through
                    // into default. ["a","b"] gives "a\nb".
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

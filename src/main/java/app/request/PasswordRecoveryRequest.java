/*
 * Requests password recovery for a login by posting it as the form field "login" to
 * "/conta/recuperar_senha.json", with caching off. A success body is read as a JSON array of
 * messages and returned as one newline-joined String. A 400 becomes an ErroConexaoException built
 * from the "errors" array of an object body.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRecoveryRequest extends HeaderRequest {
    private String login;

    public PasswordRecoveryRequest(ConnectionListener apiClient, String login, String requestQueue) {
        super(apiClient, requestQueue);
        this.login = login;
    }

    @Override
    protected Object parseResponse(String response) {
        try {
            String errors = "";

            // The success body must be a top-level JSON array, not an object; an empty array
            // yields "", and ["sent"] yields "sent".
            JSONArray errorsJson = new JSONArray(response);
            for (int i = 0; i < errorsJson.length(); i++) {
                if (i != 0)
                    errors += "\n";
                errors += errorsJson.get(i).toString();
            }

            return errors;

        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    @Override
    protected void checkStatus(int status, String body) {
        try {
            // Only 400 is handled here; all other statuses go to HeaderRequest.checkStatus.
            if (status == 400)
                throw new ErroConexaoException(-400, parseErrors(body));

            super.checkStatus(status, body);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * Uses the same joining rule as parseResponse but reads the "errors" key of an object; a
     * missing key throws JSONException, which then replaces the -400 error.
     */
    private String parseErrors(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONArray errorsJson = json.getJSONArray("errors");
            String errors = "";

            for (int i = 0; i < errorsJson.length(); i++) {
                if (i != 0)
                    errors += "\n";
                errors += errorsJson.get(i).toString();
            }

            return errors;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    @Override
    protected HttpEntity getEntity() {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("login", login));
            return new UrlEncodedFormEntity(params, "UTF-8");
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/conta/recuperar_senha.json";
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

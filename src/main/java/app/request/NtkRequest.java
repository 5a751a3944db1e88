/*
 * Posts an "ntk_json" payload and a token as a form to "/conta/ntk.json" and converts the
 * response's "cliente" object into a Customer. setNtkJson and setToken fill the two form fields
 * and need to run before getEntity builds the body. checkStatus turns 401 into a bare error and
 * 409 into one carrying the joined server messages. A 400 is not handled here and goes to
 * HeaderRequest along with every other status, and caching is disabled.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Customer;

public class NtkRequest extends HeaderRequest {
    private String ntkJson;
    private String token;

    public NtkRequest(ConnectionListener apiClient, String queueId) {
        super(apiClient, queueId);
    }

    @Override
    protected Object parseResponse(String response) {
        try {
            // A null or missing "cliente" raises error -1001 before any Customer is built.
            if(new JSONObject(response).isNull("cliente"))
                throw new ErroConexaoException(-1001);
            JSONObject json = new JSONObject(response).getJSONObject("cliente");
            return new Customer(json);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    protected void checkStatus(int status, String body) {
        try {
            if(status == 401)
                throw new ErroConexaoException(-401);
            // A 409 body without a parseable "errors" array throws JSONException from parseErrors
            // instead of the -409 error.
            if(status == 409)
                throw new ErroConexaoException(-409, parseErrors(body));

            super.checkStatus(status, body);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * Newline-joins the entries of "errors", so three entries give "a\nb\nc"; entries that are not
     * strings use their toString form.
     */
    private String parseErrors(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONArray errorsJson = json.getJSONArray("errors");
            String errors = "";

            for(int i = 0; i < errorsJson.length(); i++) {
                if(i != 0)
                    errors += "\n";
                errors += errorsJson.get(i).toString();
            }

            return errors;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    public void setNtkJson(String ntkJson) {
        this.ntkJson = ntkJson;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected HttpEntity getEntity() {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("ntk_json", ntkJson));
            params.add(new BasicNameValuePair("token", token));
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
        return "/conta/ntk.json";
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

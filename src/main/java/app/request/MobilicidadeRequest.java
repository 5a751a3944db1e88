/*
 * Sends a "mobilicidade_json" payload and a token as a form POST to "/conta/mobilicidade.json" and
 * turns the "cliente" object of the reply into a Customer. Both setters must be called before
 * getEntity builds the body; otherwise those fields are still null when it runs. checkStatus maps
 * 400 and 409 to errors carrying the server's messages, maps 401 to a bare error and leaves other
 * statuses to HeaderRequest. Caching is off.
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

public class MobilicidadeRequest extends HeaderRequest {
    private String mobilicidadeJson;
    private String token;

    public MobilicidadeRequest(ConnectionListener apiClient, String requestQueue) {
        super(apiClient, requestQueue);
    }

    @Override
    protected Object parseResponse(String response) {
        try {
            // A null or absent "cliente" is reported as error code -1001 rather than as a parse
            // failure; the response is parsed a second time below to read it.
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
            // 400 and 409 bodies must carry an "errors" array; if parseErrors fails, its
            // JSONException replaces the intended connection error.
            if(status == 400)
                throw new ErroConexaoException(-400, parseErrors(body));
            if(status == 401)
                throw new ErroConexaoException(-401);
            if(status == 409)
                throw new ErroConexaoException(-409, parseErrors(body));

            super.checkStatus(status, body);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * Joins the "errors" array with newlines and no trailing separator, so ["x","y"] gives "x\ny"
     * and an empty array gives "".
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

    public void setMobilicidadeJson(String mobilicidadeJson) {
        this.mobilicidadeJson = mobilicidadeJson;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected HttpEntity getEntity() {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mobilicidade_json", mobilicidadeJson));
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
        return "/conta/mobilicidade.json";
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

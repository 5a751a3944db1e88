/*
 * Fetches /conta/me.json with a GET and returns a Customer built from its "cliente" object, with
 * useCache returning false. doInBackground and onPostExecute only pass through to the base class,
 * exposed as public.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Customer;

public class CurrentClientRequest extends HeaderRequest {

    public CurrentClientRequest(ConnectionListener apiClient, String appToken) {
        super(apiClient, appToken);
    }

    @Override
    protected Object parseResponse(String body) throws JSONException, ErroConexaoException {
        JSONObject jsonClient;
        // A null or absent "cliente" raises error -1001 instead of returning a Customer. The body
        // is parsed once for this check and again to read it.
        if (new JSONObject(body).isNull("cliente")) {
            throw new ErroConexaoException(-1001);
        } else {
            jsonClient = new JSONObject(body).getJSONObject("cliente");
        }
        return new Customer(jsonClient);
    }

    @Override
    public Integer doInBackground(Void... params) {
        return super.doInBackground(params);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected String getPath() {
        return "/conta/me.json";
    }

    @Override
    protected boolean useCache() {
        return false;
    }
}

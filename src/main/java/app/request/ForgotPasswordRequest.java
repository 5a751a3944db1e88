/*
 * Sends a forgotten-password request for one e-mail to a separate service. It extends
 * BaseRequestTask instead of HeaderRequest, takes no app token, and builds its URL from a
 * string-resource base plus "/esquecisenha". The POST body is JSON nested as
 * {"mob2all":{"user":{"email":...}}}, sent with only a Content-Type header from getHeaders. On
 * success parseResponse returns null; failures reported inside the body become
 * ErroConexaoException.
 */
package app.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.StringIds;

public class ForgotPasswordRequest extends BaseRequestTask {

    private String email;

    public ForgotPasswordRequest(ConnectionListener apiClient, String email) {
        super(apiClient);

        this.email = email;
    }

    @Override
    protected void checkStatus(int statusCode, String body) throws ErroConexaoException, JSONException {
        super.checkStatus(statusCode, body);
    }

    @Override
    protected Object parseResponse(String body) throws JSONException, ErroConexaoException {
        JSONObject response = new JSONObject(body);
        // A reply lacking a non-null "mobile2all" gives -1001. A false "response" gives -422, with
        // the server's "message" attached only when it is present and non-empty. A missing
        // "response" key makes getBoolean throw JSONException.
        if (response.isNull("mobile2all")) {
            throw new ErroConexaoException(-1001);
        } else if (!response.getBoolean("response")) {

            if ((response.isNull("message")) || (response.getString("message").equalsIgnoreCase(""))) {
                throw new ErroConexaoException(-422);
            } else {
                throw new ErroConexaoException(-422, response.getString("message"));
            }
        }

        return null;
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers;
        headers = new HashMap<>();

        headers.put("Content-Type", "application/json");

        return headers;
    }

    @Override
    protected HttpEntity getEntity() throws UnsupportedEncodingException, JSONException {
        JSONObject json = new JSONObject();
        JSONObject mobile2all = new JSONObject();
        JSONObject user = new JSONObject();

        user.put("email", email);
        mobile2all.put("user", user);
        json.put("mob2all", mobile2all);

        return new StringEntity(json.toString(), getCharset());
    }

    @Override
    protected String getUrl() {
        return RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.password_recovery_base_url) + getPath();
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/esquecisenha";
    }
}

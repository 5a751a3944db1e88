/*
 * Logs in with email and password by POSTing a JSON body
 * {"mob2all":{"user":{"email":..,"senha":..}}} to "/login". The request extends BaseRequestTask
 * directly, supplies its own Content-Type header and builds its own URL. Status 401 maps to code
 * -401, and 409 maps to -409 with the server's error list. Otherwise the reply must hold a
 * "mobile2all" object whose boolean "response" is true. On success the method returns that inner
 * object as a JSON string.
 */
package app.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;
import app.account.StringIds;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmailLoginRequest extends BaseRequestTask {
    String email, password;

    public EmailLoginRequest(ConnectionListener l, String email, String password) {
        super(l);
        this.email = email;
        this.password = password;
    }

    /**
     * Joins the "errors" array with a newline between entries, so ["x","y"] gives "x\ny" and an
     * empty array gives "". Entries go through toString, so non-string entries are accepted too.
     */
    @SneakyThrows
    private String parseErrors(String str) {
        JSONObject jsonStr = new JSONObject(str);
        JSONArray jsonArray = jsonStr.getJSONArray("errors");

        String s = "";

        for(int i = 0; i < jsonArray.length(); i++) {
            if(i != 0) {
                s += "\n";
            }
            s += jsonArray.get(i).toString();
        }

        return s;
    }

    @Override
    @SneakyThrows
    protected Object parseResponse(String result) {
        JSONObject jsonObj = new JSONObject(result);
        // Code -1001 covers both a missing and a null "mobile2all".
        if (jsonObj.isNull("mobile2all")) {
            throw new ErroConexaoException(-1001);
        }

        JSONObject response = jsonObj.getJSONObject("mobile2all");
        // getBoolean throws if "response" is absent or not a boolean.
        boolean success = response.getBoolean("response");
        if (!success) {
            // A null or empty message falls back to an exception carrying only the code -422.
            if (!response.isNull("message") && !response.getString("message").equalsIgnoreCase("")) {
                throw new ErroConexaoException(-422, response.getString("message"));
            } else {
                throw new ErroConexaoException(-422);
            }
        }
        return response.toString();
    }

    @Override
    @SneakyThrows
    protected void checkStatus(int statusCode, String response) {
        if (statusCode == 401) {
            throw new ErroConexaoException(-401);
        } else if (statusCode == 409){
            throw new ErroConexaoException(-409, parseErrors(response));
        } else {
            super.checkStatus(statusCode, response);
        }
    }

    @Override
    protected Map<String, String> getHeaders() {
        // The header map is new on each call and holds only Content-Type. It matches the JSON body
        // that getEntity builds.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    @SneakyThrows
    protected HttpEntity getEntity() {
        JSONObject emailLoginInJson = new JSONObject();
        JSONObject mob2allObj = new JSONObject();
        JSONObject userObj = new JSONObject();

        userObj.put("email", email);
        userObj.put("senha", password);
        mob2allObj.put("user", userObj);
        emailLoginInJson.put("mob2all", mob2allObj);
        // The JSON text is encoded with the charset given by the base class's getCharset.
        return new StringEntity(emailLoginInJson.toString(), getCharset());
    }

    // The base URL for this request comes from a string resource
    @Override
    protected String getUrl() {
        return RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.login_base_url) + getPath();
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/login";
    }
}

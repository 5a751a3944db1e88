/*
 * Describes a POST login call: getFullUrl joins the base URL and the login path, getHeaders adds
 * Basic credentials built from the framework's gateway user and password, and getBody sends an
 * empty JSON object. parseResponse reads the reply into a token plus its expiry.
 */
package api.request;

import android.content.Context;
import android.util.Base64;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

    public LoginRequest(RequestListener listener, Context context) {
        super(context, listener);
    }

    /**
     * Both "token" and "exp" must be present, or getString throws JSONException; the expiry is
     * kept as the raw string and is not parsed into a time.
     */
    @Override
    public AuthenticatedRequest.Token parseResponse(String responseBody) throws JSONException {
        JSONObject responseObject = new JSONObject(responseBody);

        String tokenJustFromApi = responseObject.getString("token");
        String expire = responseObject.getString("exp");

        AuthenticatedRequest.Token token = new AuthenticatedRequest.Token(tokenJustFromApi, expire);

        return token;
    }

    @Override
    public String getBaseUrl() {
        return getLinkcBaseUrl();
    }

    @Override
    public String getPath() {
        return "/auth/login";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getHeaders() {
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(context);
        // Basic auth uses Base64 of "apiKey:password" on one line (a header value holds no newline),
        // with bytes taken in the platform default charset.
        String keyAndPass = framework.getMBGaragemLinkc().getUsuarioGateway() + ":" + framework.getMBGaragemLinkc().getSenhaGateway();
        String auth = Base64.encodeToString(keyAndPass.getBytes(), Base64.NO_WRAP);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/vnd.linkc.com.br; version=1");
        headers.put("Authorization", String.format("Basic %s", auth));
        headers.put("Content-Type", "application/json");

        return headers;
    }

    @Override
    public HttpEntity getBody() {
        // The body is always the two characters "{}", so the credentials travel only in the
        // Authorization header.
        return new StringEntity(new JSONObject().toString(), getCharset());
    }

    /**
     * Plain concatenation, so a base URL ending in a slash would give a double slash before the
     * path.
     */
    @Override
    public String getFullUrl() {
        return getBaseUrl() + getPath();
    }
}

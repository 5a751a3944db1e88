/*
 * Logs in against the login API by posting an empty JSON object with Basic credentials taken from
 * string resources, and turns the reply into a TokenAuthRequest.LinkcToken. getUrl builds the
 * address from login_api_url plus /auth/login. The constructor is package-private, so only classes
 * in app.request can create this request.
 */
package app.request;

import android.app.Application;
import android.util.Base64;

import app.account.StringIds;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequestTask {

	private Application application;

	LoginRequest(ConnectionListener connectionListener, Application application) {
		super(connectionListener);
		this.application = application;
	}

	@Override
    protected TokenAuthRequest.LinkcToken parseResponse(String responseJson) throws JSONException {
		JSONObject jsonResponse = new JSONObject(responseJson);
		String token = jsonResponse.getString("token");
		String expirationAt = jsonResponse.getString("exp");
		return new TokenAuthRequest.LinkcToken(token, expirationAt);
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected String getPath() {
		return "/auth/login";
	}

	@Override
	protected Map<String, String> getHeaders() {
		String userPass = application.getString(StringIds.login_user) + ":" + application.getString(StringIds.login_password);
		// The login_user and login_password resources are joined by a colon and then
		// Base64-encoded without line breaks, giving a standard Basic credential.
		String basicAuth = Base64.encodeToString(userPass.getBytes(), Base64.NO_WRAP);

		Map<String, String> defaultHeaders = new HashMap<String, String>();
		// Requests version 1 of a vendor-specific media type.
		defaultHeaders.put("Accept", "application/vnd.linkc.com.br; version=1");
		defaultHeaders.put("Authorization", String.format("Basic %s", basicAuth));
		defaultHeaders.put("Content-Type", "application/json");

		return defaultHeaders;
	}

	@Override
	protected HttpEntity getEntity() throws UnsupportedEncodingException {
		JSONObject json = new JSONObject();
		// The body is the literal {}, encoded with the charset from getCharset, and sent under the
		// JSON Content-Type set in getHeaders.
		return new StringEntity(json.toString(), getCharset());
	}

	@Override
	protected String getUrl() {
		return application.getString(StringIds.login_api_url) + this.getPath();
	}
}

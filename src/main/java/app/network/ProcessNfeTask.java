/*
 * Posts a JSON object with the url, the html, the platform "android" and the app package name to
 * the processa_nfe endpoint, sending the API key in the x-api-key header. A success yields no
 * parsed result, so callers learn only that the request went through. A 400 reply becomes an error
 * whose message lists the server's error strings, and a 403 reply becomes -403.
 */
package app.network;

import android.content.Context;

import br.com.ralratro.mbleitornf.conexao.MBLErroConexaoException;

import g3.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessNfeTask extends HttpRequestTask {

	private final String urlKey = "url";
	private final String htmlKey = "html";
	private final String platformKey = "plataforma";
	private final String hostKey = "host";

	private String url;
	private String html;
	private String apiKey;

	public ProcessNfeTask(final Context context, ResponseCallback callback, String url, String html, String apiKey) {
		super(context, callback);
		this.url = url;
		this.html = html;
        this.apiKey = apiKey;
	}

	@Override
	public String getBaseUrl() {
		return this.context.getString(ServerConfig.baseUrl);
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("x-api-key", this.apiKey);
		headers.put("Content-Type", "application/json");
		return headers;
	}

	@Override
	public String getBody() throws UnsupportedEncodingException, JSONException {
		JSONObject body = new JSONObject();
		body.put(this.urlKey, this.url);
		body.put(this.htmlKey, this.html);
		body.put(this.platformKey, "android");
		body.put(this.hostKey, this.context.getApplicationContext().getPackageName());
		return new String(body.toString().getBytes(), getCharset());
	}

	@Override
	public String getPath() {
		// The path is the configured prefix resource followed by the fixed endpoint name.
		return this.context.getString(ServerConfig.pathPrefix) + "api.v1/processa_nfe.json";
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public Object parseResponse(String data) {
		return null;
	}

	@Override
	public void checkResponseCode(int responseCode, String responseBody) throws MBLErroConexaoException, JSONException {
		// The 400 body must be a JSON object, or JSONException makes doInBackground report -1001.
		// Its errors array is joined with newlines, so ["a", "b"] gives "a\nb"; a missing or null
		// errors entry gives an empty message.
		if (responseCode == 400) {
			StringBuilder message = new StringBuilder();
			JSONObject jsonObject = new JSONObject(responseBody);
			if (!jsonObject.isNull("errors")) {
				JSONArray errors = jsonObject.getJSONArray("errors");
				for (int i = 0; i < errors.length(); i++) {
					if (message.length() > 0) message.append("\n");
					message.append(errors.getString(i));
				}
			}
			throw new MBLErroConexaoException(-400, message.toString());
		} else if (responseCode == 403) {
			throw new MBLErroConexaoException(context, -403);
		}
		// Codes not handled here fall through to the base mapping of 401, 404 and 500.
		super.checkResponseCode(responseCode, responseBody);
	}

}

/*
 * Posts the url, the platform "android" and the app package name to the url_meta endpoint, sending
 * the API key in the x-api-key header. On success the response is parsed into a JSONObject that
 * becomes the task's result, and its "tipo" value is kept for getType. A 403 reply becomes error
 * -403 before the base status mapping runs.
 */
package app.network;

import android.content.Context;

import br.com.ralratro.mbleitornf.conexao.MBLErroConexaoException;

import g3.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlMetaTask extends HttpRequestTask {

	private final String urlKey = "url";
    private final String platformKey = "plataforma";
    private final String hostKey = "host";
    private final String typeKey = "tipo";

    private String type;
    private String url;
    private String apiKey;

	public UrlMetaTask(final Context context, ResponseCallback callback, String url, String apiKey) {
        super(context, callback);
        this.url = url;
        this.apiKey = apiKey;
	}

	@Override
	public String getBaseUrl() {
        return context.getString(ServerConfig.baseUrl);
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
        body.put(this.platformKey, "android");
        body.put(this.hostKey, this.context.getApplicationContext().getPackageName());
        return new String(body.toString().getBytes(), getCharset());
	}

	@Override
	public String getPath() {
        return context.getString(ServerConfig.pathPrefix) + "api.v1/url_meta.json";
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public Object parseResponse(String data) throws JSONException {
		// The response must be a JSON object, or JSONException makes doInBackground report -1001.
		JSONObject jsonObject = new JSONObject(data);

        String result = new String();

        // type is set only when tipo is present and not JSON null.
        if (!jsonObject.isNull(typeKey)) {
            this.type = jsonObject.getString(typeKey);
        }

		return jsonObject;
    }

    @Override
    public void checkResponseCode(int responseCode, String responseBody) throws MBLErroConexaoException, JSONException {
        if (responseCode == 403) {
            throw new MBLErroConexaoException(context, -403);
        }
        super.checkResponseCode(responseCode, responseBody);
    }

	/**
	 * Returns null until a successful response carrying a tipo value has been parsed.
	 */
	public String getType() {
		return type;
	}

}

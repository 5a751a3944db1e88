/*
 * Base class for requests that authenticate with a bearer token against the auth API. getHeaders
 * reads a token from SharedPreferences. When none is stored, it calls fetchToken, which posts a
 * client_credentials grant using Basic credentials built by basicAuth, and then stores the result
 * with saveToken. Failures in that fetch are not thrown but recorded in errorMessage. Subclasses
 * read that field through getErrorMessage and can raise it with throwConnectionError. getUrl joins
 * the auth_api_url resource with the subclass path, so a subclass supplies only the path part of
 * its URL.
 */
package app.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.account.StringIds;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoMobilicidadeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthenticatedRequest extends BaseRequestTask {

	/**
	 * Paired with getClientId to build the Basic header in fetchToken; it is static, so every
	 * instance shares it.
	 */
	private static String clientSecret = "CLIENT_SECRET_PLACEHOLDER";

	protected Context context;
	/**
	 * Null from construction until fetchToken fails; only the failure paths assign it, so a later
	 * successful fetch leaves an earlier message in place.
	 */
	private String errorMessage;

	public AuthenticatedRequest(ConnectionListener connectionListener, Context context) {
		super(connectionListener);
		this.context = context;
		this.errorMessage = null;
	}

	/**
	 * Returns "Basic " + Base64("user:password"), or null when either part is null. NO_WRAP keeps
	 * the header value on one line.
	 */
	private String basicAuth(String username, String password) {
		if (username == null || password == null) {
			return null;
		}

		String userCredentials = String.format("%s:%s", username, password);
		return "Basic "
				+ Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Posts a client_credentials grant to auth_api_url + "/token" and returns the token, or null
	 * on any failure. A non-200 status or an exception also sets errorMessage. The connection is disconnected in
	 * finally on every path.
	 */
	private String fetchToken() {
        String token = null;

		// This is the same base URL that getUrl uses; the token endpoint is that base followed by
		// /token.
		String apiUrl = RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.auth_api_url);

		URL url = null;
        HttpURLConnection connection = null;
        try {
            url = new URL(apiUrl + "/token");

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");

            String basicAuthorization = basicAuth(getClientId(), clientSecret);
			connection.setRequestProperty("Authorization", basicAuthorization);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            connection.setDoInput(true);
            // The connect timeout is 360000 ms, which is six minutes; the read timeout is 60000
            // ms, which is one minute.
            connection.setConnectTimeout(360000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);

            OutputStream wr = connection.getOutputStream();
            // The body is the fixed form field grant_type=client_credentials, matching the form
            // Content-Type set above.
            wr.write(("grant_type=client_credentials").getBytes());
            wr.flush();
            wr.close();

            int status;
            try {
                status = connection.getResponseCode();
            } catch (IOException e) {
                // A 401 can surface as an exception on the first read; reading again yields the code
                status = connection.getResponseCode();
                if (status != 401) {
                    throw e;
                }
            }
			// Only a 200 reply is parsed. Any other status, including a 401 recovered above,
			// stores the invalid-response message with that status and returns null.
			if (status == 200) {
                InputStream stream=null;
                try {
					if (status < 400) {
						stream = connection.getInputStream();
					} else {
						stream = connection.getErrorStream();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
                if (stream != null) {
                    String body = readBody(stream);
                    // A body that is not JSON, or that lacks the fields read below, throws
                    // JSONException; the catch further down stores it in errorMessage and null is
                    // returned.
                    JSONObject jsonResp = new JSONObject(body);

					if (jsonResp.getBoolean("access_token")) {
						token = jsonResp.getString("token");
						stream.close();
					} else {
						errorMessage = context.getString(StringIds.connection_error_invalid_response, status);
					}
                }
                else {
                    return token;
                }
            } else {
                errorMessage = context.getString(StringIds.connection_error_invalid_response, status);
                return token;
            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            errorMessage = e.toString();
        }
        catch (ProtocolException e) {
            e.printStackTrace();
            errorMessage = e.toString();
        }
        catch (IOException e) {
            e.printStackTrace();
            errorMessage = e.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
            errorMessage = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return token;
	}

	private boolean saveToken(String token) {
		// Mode 0 is MODE_PRIVATE. The preferences name and key come from string resources, and
		// getSavedToken reads the same pair. commit writes synchronously and returns whether the
		// write succeeded.
		SharedPreferences tokenPreferences = context.getSharedPreferences(context.getString(StringIds.token_preferences_name), 0);
		SharedPreferences.Editor tokenEditor = tokenPreferences.edit();
		tokenEditor.putString(context.getString(StringIds.token_preferences_key), token);

		return tokenEditor.commit();
	}

	protected String getSavedToken() {
		SharedPreferences tokenPreferences = context.getSharedPreferences(context.getString(StringIds.token_preferences_name), 0);
		String token = tokenPreferences.getString(context.getString(StringIds.token_preferences_key), null);
		return token;
	}

	protected String getClientId() {
		return RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.auth_client_id);
	}

	protected String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * This always throws; callers such as parseResponse use it as a statement to abort with a code
	 * and message.
	 */
	protected void throwConnectionError(int errorCode, String errorMessage) throws ErroConexaoMobilicidadeException {
		throw new ErroConexaoMobilicidadeException(errorCode, errorMessage);
	}

	@Override
	protected Map<String, String> getHeaders() {
		// A stored token is reused as it is; a new one is fetched and saved only when none is
		// stored, so each call makes at most one token request.
		String token = getSavedToken();

		if (token == null) {
			token = fetchToken();
			// Whatever fetchToken returned is stored and sent in the Bearer header; after a
			// failure, errorMessage holds the reason for the subclass to report.
			saveToken(token);
		}

		Map<String, String> defaultHeaders = new HashMap<String, String>();
		defaultHeaders.put("Authorization", String.format("Bearer %s", token));
		defaultHeaders.put("Content-Type", "application/x-www-form-urlencoded");

		return defaultHeaders;
	}

	@Override
	protected String getUrl() {
		String apiUrl = RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.auth_api_url);
		// For example, a subclass whose getPath returns /RecoveryPassword targets auth_api_url
		// followed by /RecoveryPassword.
		return apiUrl + getPath();
	}
}

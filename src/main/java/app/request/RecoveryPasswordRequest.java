/*
 * Asks the auth API to start password recovery for one container value. The value is sent as a
 * UTF-8 form field to /RecoveryPassword, with the bearer headers inherited from
 * AuthenticatedRequest. parseResponse returns null on success and otherwise throws
 * ErroConexaoMobilicidadeException.
 */
package app.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoMobilicidadeException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryPasswordRequest extends AuthenticatedRequest {

	private String container;

	public RecoveryPasswordRequest(ConnectionListener connectionListener, Context context, String container) {
		super(connectionListener, context);
		this.container = container;
	}

	@Override
	protected Object parseResponse(String responseJson) throws JSONException, ErroConexaoMobilicidadeException {
		// A token fetch that failed in getHeaders is reported first, with code 10502 and the
		// stored message, before the reply is parsed.
		if (getErrorMessage() != null) {
			throwConnectionError(10502, getErrorMessage());
		}

		JSONObject jsonResponse = new JSONObject(responseJson);

		// The error key must be present, or JSONException is thrown; when it is true, codeError
		// and message become the exception's code and text.
		boolean hasError = jsonResponse.getBoolean("error");

		if (hasError) {
			int errorCode = jsonResponse.getInt("codeError");
			String errorMessage = jsonResponse.getString("message");

			throwConnectionError(errorCode, errorMessage);
		}

		return null;
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected String getPath() {
		return "/RecoveryPassword";
	}

	@Override
	protected HttpEntity getEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("container", this.container));
		return new UrlEncodedFormEntity(params, "UTF-8");
	}
}

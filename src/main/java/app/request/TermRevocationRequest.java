/*
 * Sends a term revocation as a POST to a path chosen by the caller and parses the returned
 * "cliente" into a Customer. The form body includes the formatted revocation time only when it is
 * above zero. Both 400 and 422 responses become error -400 carrying the server's messages joined
 * by newlines.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Customer;
import app.util.DateFormatter;

public class TermRevocationRequest extends HeaderRequest {
	
	private final long revokedAt;
	private final String term;
	/**
	 * Used as the whole request path, with nothing prefixed here.
	 */
	private final String path;

	public TermRevocationRequest(final ConnectionListener listener,
			final String cookie, final String path, final long revokedAt,
			final String term) {
		super(listener, cookie);

		this.path = path;
		this.revokedAt = revokedAt;
		this.term = term;
	}

	@Override
	protected Object parseResponse(final String responseText) throws JSONException {
		Object result;
		try {
			final JSONObject cliente = new JSONObject(responseText)
					.getJSONObject("cliente");
			result = new Customer(cliente);
		} catch (final JSONException e) {
			throw e;
		}

		return result;
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected HttpEntity getEntity() throws UnsupportedEncodingException {
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Zero or a negative value means no timestamp, and the body is then an empty form.
		if(revokedAt > 0){
			nameValuePairs.add(new BasicNameValuePair("termo_revogado_em", DateFormatter.format(revokedAt)));
		}

		try {
			return new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

		} catch (final UnsupportedEncodingException e) {
			throw e;
		}
	}

	@Override
	protected String getPath() {
		return path;
	}

	@Override
	protected void checkStatus(final int statusCode, final String body) throws ErroConexaoException, JSONException {

		if (statusCode == 400 || statusCode == 422) {
			final JSONObject errorBody;
			try {
				errorBody = new JSONObject(body);

				final StringBuilder errors = new StringBuilder();
				// A missing "errors" key throws JSONException. The loop appends every message but
				// the last with a trailing newline and then appends the last one without it, so
				// ["a","b"] gives "a\nb". An empty array fails when index -1 is read.
				final JSONArray array = errorBody.getJSONArray("errors");
				
				for(int i = 0; i < array.length() - 1; i++) {
					errors.append(array.getString(i));
					errors.append('\n');
				}
				
				errors.append(array.getString(array.length() - 1));
				
				
				throw new ErroConexaoException(-400, errors.toString());

			} catch (final JSONException e) {
				throw e;
			}

		}

		super.checkStatus(statusCode, body);
	}

	/**
	 * The term is kept only for callers to read and is not sent with the request.
	 */
	public String getTerm() {
		return this.term;
	}
}

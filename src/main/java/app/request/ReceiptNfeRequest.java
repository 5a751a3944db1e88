/*
 * Posts an NF-e URL to the receipts endpoint as the form body "recibo[url_nfe]=<encoded url>" and
 * returns no parsed object. The form field is built both in getEntity, as an HttpEntity, and in
 * writeBody, as raw bytes, for whichever path HeaderRequest takes.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class  ReceiptNfeRequest extends HeaderRequest {
	private String nfeUrl;

	public ReceiptNfeRequest(ConnectionListener apiClient, String nfeUrl, String path) {
		super(apiClient, path);
		this.nfeUrl = nfeUrl;
	}

	@Override
	protected Object parseResponse(String response) {
		// Returns null because a successful post carries no data back; failures surface from
		// checkStatus instead.
		return null;
	}

	@Override
	protected void checkStatus(int status, String response) {
		try {
			if (status == 400) {
				String text = "";

				// The body's "errors" array is joined with "\n" between entries, so ["a","b"]
				// gives "a\nb". Without that key the exception has an empty message, and a
				// non-JSON body throws JSONException here.
				JSONObject jsonError = new JSONObject(response);

				if (!jsonError.isNull("errors")) {
					JSONArray jsonArrayErrors = jsonError.getJSONArray("errors");

					for (int i = 0; i < jsonArrayErrors.length(); i++) {
						if (!text.isEmpty()) {
							text += "\n";
						}

						text += jsonArrayErrors.getString(i);
					}
				}

				throw new ErroConexaoException(-400, text);
			} else {
				super.checkStatus(status, response);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	public HttpEntity getEntity() {
		try {
			return new StringEntity(String.format("recibo[url_nfe]=%s", URLEncoder.encode(this.nfeUrl,getCharset())));
		}catch(Throwable t){
			throw sneakyThrow(t);
		}
	}

	@Override
	protected void writeBody(OutputStream out) {
			try {
				String body = String.format("recibo[url_nfe]=%s", URLEncoder.encode(this.nfeUrl,"UTF-8"));
				if (body != null) {
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
							out, getCharset()));

					writer.write(body);
					writer.flush();
					writer.close();

					out.close();
				}
			}catch(Throwable t){
				throw sneakyThrow(t);
			}
	}
	@Override
	protected String getPath() {
		return "/fidelidade/recibos.json";
	}

	// Rethrows the throwable unchanged without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

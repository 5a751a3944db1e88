/*
 * Uploads a receipt photo as a multipart/form-data POST. getHeaders adds the Content-Type carrying
 * the boundary. writeBody then streams one part named recibo[imagem], whose bytes are the Bitmap
 * compressed to JPEG, and both methods must use the same boundary field. A 400 reply becomes
 * ErroConexaoException with the joined error messages, and a successful reply yields null.
 */
package app.request;

import android.graphics.Bitmap;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiptImageUploadRequest extends HeaderRequest {
	/**
	 * Delimits the parts of the body. Under multipart rules it must not occur inside the JPEG
	 * bytes, or the part would be cut short when read.
	 */
	private String boundary = "1346679i7d159c1302d0y0";
	Bitmap image;

	public ReceiptImageUploadRequest(ConnectionListener apiClient, Bitmap image, String path) {
		super(apiClient, path);
		this.image = image;
	}

	@Override
	public Object parseResponse(String response) {
		return null;
	}

	@Override
	protected void checkStatus(int status, String response) {
		try {
			if (status == 400) {
				String text = "";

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
	protected Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();

		// Guards against a null map from the base, so the multipart Content-Type is still sent.
		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		headers.put("Content-Type", "multipart/form-data;boundary=" + boundary);

		return headers;
	}

	@Override
	protected void writeBody(OutputStream out) {
		try {
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, getCharset()), true);

			writer.append("--").append(boundary).append("\r\n");
			writer.append("Content-Disposition: form-data; name=\"recibo[imagem]\"; filename=\"" + "imagem\"\r\n");
			writer.append("Content-Type: image/jpeg\r\n");
			writer.append("Content-Transfer-Encoding: binary\r\n");
			writer.append("\r\n");
			// The part headers must leave the writer before compress writes to out directly.
			// Otherwise the JPEG bytes would reach the stream ahead of text still buffered in the
			// writer.
			writer.flush();

			image.compress(Bitmap.CompressFormat.JPEG, 100, out);

			writer.append("\r\n");
			writer.flush();

			// The closing delimiter, the boundary followed by "--", marks the last part.
			writer.append("--" + boundary + "--\r\n");

			writer.close();

			out.close();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	@Override
	protected String getPath() {
		return "/fidelidade/recibos.json";
	}

	@Override
	protected boolean useCache() {
		return false;
	}

	// Rethrows the throwable unchanged without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

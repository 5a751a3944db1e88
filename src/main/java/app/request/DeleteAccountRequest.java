/*
 * Posts a request to have the account deleted; the session cookie comes from the header base
 * class. A 400 reply becomes ErroConexaoException -400, whose message joins the non-null strings
 * of the body's "errors" array with newlines: {"errors":["a","b"]} gives "a\nb". An absent
 * "errors" gives an empty message. Every other status goes to the base check.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteAccountRequest extends HeaderRequest {

	public DeleteAccountRequest(ConnectionListener connectionListener, String cookie) {
		super(connectionListener, cookie);
	}

	@Override
	protected void checkStatus(int statusCode, String response) {

		try {
			if (statusCode == 400) {
				JSONObject json = new JSONObject(response);
				StringBuilder message = new StringBuilder();

				if (!json.isNull("errors")) {
					JSONArray jsonErrors = json.getJSONArray("errors");

					for (int i = 0; i < jsonErrors.length(); i++) {
						if (!jsonErrors.isNull(i)) {
							message.append(jsonErrors.getString(i));

							if (i < jsonErrors.length() - 1) {
								message.append('\n');
							}
						}
					}
				}

				throw new ErroConexaoException(-400, message.toString());
			}

			super.checkStatus(statusCode, response);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected String getPath() {
		return "/conta/solicitar_exclusao.json";
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}

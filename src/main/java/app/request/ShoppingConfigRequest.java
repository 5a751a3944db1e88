/*
 * Fetches the mall configuration with a GET that opts into caching and returns a list of
 * StoreInfo2, one per element of the top-level array. A 400 reply becomes ErroConexaoException
 * with code -400 and the "errors" messages joined by newlines.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.StoreInfo2;

public class ShoppingConfigRequest extends HeaderRequest {

	public ShoppingConfigRequest(ConnectionListener apiClient, String path) {
		super(apiClient, path);
	}

	@Override
	public Object parseResponse(String response) {
		try {
	        // The response must be a top-level JSON array, and each object becomes one
	        // StoreInfo2.
	        JSONArray jsonStores = new JSONArray(response);

	        ArrayList<StoreInfo2> stores = new ArrayList<StoreInfo2>();
	        for (int i = 0; i < jsonStores.length(); i++) {
	            JSONObject jsonStore = jsonStores.getJSONObject(i);
	            stores.add(new StoreInfo2(jsonStore));
	        }

	        return stores;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	protected void checkStatus(int status, String response) {
		try {
			if (status == 400) {
				String text = "";

				JSONObject jsonError = new JSONObject(response);

				if (!jsonError.isNull("errors")) {
					JSONArray jsonArrayErrors = jsonError.getJSONArray("errors");

					// The separator goes only between messages, so ["x","y"] becomes "x\ny". A
					// body without "errors" gives an empty message, and a non-JSON body throws
					// JSONException from the parse above instead.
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
		return "GET";
	}

	@Override
	protected String getPath() {
		// Unlike the other endpoints, this path ends in a slash and has no .json suffix.
		return "/api/v1/conf/shopping/";
	}

	@Override
	protected boolean useCache() {
		return true;
	}

	// Rethrows the throwable unchanged without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

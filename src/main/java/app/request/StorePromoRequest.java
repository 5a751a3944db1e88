/*
 * Fetches one store's promotion as a GET on /lojas/{id}/promo.json, keeping only the first array
 * entry and attaching its store.
 */
package app.request;

import app.model.Promo;
import app.model.Store;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorePromoRequest extends HeaderRequest {
	
	private Store store;

	public StorePromoRequest(ConnectionListener listener, Store store, String baseUrl) {
		super(listener, baseUrl);
		this.store = store;
	}

	@Override
	public Object parseResponse(String jsonResponse) {
		try {
			JSONArray lista = new JSONArray(jsonResponse);
			
			// An empty array makes getJSONObject(0) throw; any extra entries are ignored.
			JSONObject itemPromo = lista.getJSONObject(0);
			JSONObject promoAtual = itemPromo.getJSONObject("promo");
			Promo novaPromo = new Promo(promoAtual);
			
			// Here "loja" is required, and its absence fails the whole parse through the rethrown
			// JSONException.
			JSONObject lojaJson = promoAtual.getJSONObject("loja");
			novaPromo.setStore(new Store(lojaJson));
			
			return novaPromo;
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected String getPath() {
		return "/lojas/" + store.getId() + "/promo.json";
	}

	@Override
	protected String getMethod() {
		return "GET";
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	// relança exceções verificadas sem declará-las
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

/*
 * Fetches the promotion list as a GET on /promos.json and turns each array entry's "promo" object
 * into a Promo, attaching a Store when a non-null "loja" is present. When the session reports a
 * login, the session cookie is added to the superclass headers.
 */
package app.request;

import android.content.Context;

import app.model.Promo;
import app.model.Store;
import app.util.ShoppingSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromosRequest extends HeaderRequest {
	
	/**
	 * Used only to query the shopping session for the cookie header.
	 */
	private Context context;

	public PromosRequest(ConnectionListener listener, Context context, String baseUrl) {
		super(listener, baseUrl);
		this.context = context;
	}

	@Override
	public Object parseResponse(String jsonResponse) {
		try {
			JSONArray lista = new JSONArray(jsonResponse);
			
			List<Promo> promos = new ArrayList<Promo>();
			
			for (int i = 0; i < lista.length(); i++) {
				JSONObject itemPromo = lista.getJSONObject(i);
				JSONObject promoAtual = itemPromo.getJSONObject("promo");
				// Every entry must have a "promo" object; a missing one raises JSONException,
				// which is rethrown unchecked, so the whole list fails.
				Promo novaPromo = new Promo(promoAtual);
				
				if (!promoAtual.isNull("loja")) {
					JSONObject lojaJson = promoAtual.getJSONObject("loja");
					novaPromo.setStore(new Store(lojaJson));
				}
				
				promos.add(novaPromo);
			}
			
			return promos;
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}
	
	@Override
	protected Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();
		
		if (ShoppingSession.isLoggedIn(context)) {
			// The superclass may return null, so a map is created only when a cookie has to be
			// added.
			if (headers == null)
				headers = new HashMap<String, String>();
			
			headers.put("Cookie", ShoppingSession.getCookie(context));
		}
		
		return headers;
	}

	@Override
	protected String getMethod() {
		return "GET";
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	@Override
	protected String getPath() {
		return "/promos.json";
	}

	// relança exceções verificadas sem declará-las
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

/*
 * Fetches one store by id and builds a new Store from the "loja" object in the response, including
 * its floors. While walking the floors, the first floor that has a geolocation or a URL supplies
 * the store's position details, and later floors only add to the floor list. The Store passed to
 * the constructor only provides the id for the path, and the parsed result is a separate object.
 */
package app.request;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Floor;
import app.model.Store;

public class StoreRequest extends HeaderRequest {
	private Store mall;

	public StoreRequest(ConnectionListener connectionListener, Store mall, String deviceToken) {
		super(connectionListener, deviceToken);
		this.mall = mall;
	}

	@Override
	public Object parseResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONObject mallJson = json.getJSONObject("loja");

			// This local variable hides the field, so the store given to the constructor is left
			// unchanged.
			Store mall = new Store(mallJson);
			ArrayList<Floor> floors = new ArrayList<Floor>();
			JSONArray floorsJson = mallJson.getJSONArray("pisos");
			boolean haveGPSLocation = false;
			for (int i = 0; i < floorsJson.length(); i++) {
				JSONObject moneyJson = floorsJson.getJSONObject(i).getJSONObject("piso");
				floors.add(new Floor(moneyJson));
				// Once one floor has set a position or a URL, the checks below are skipped for
				// every later floor.
				if (!haveGPSLocation) {
					if (!moneyJson.isNull("geolocalizacao")) {
						JSONObject gpsJson = moneyJson.getJSONObject("geolocalizacao");
						if (!gpsJson.isNull("latitude")) {
							mall.setLatitude((float) gpsJson.getDouble("latitude"));
						}
						if (!gpsJson.isNull("longitude")) {
							mall.setLongitude((float) gpsJson.getDouble("longitude"));
						}
						// The floor that holds the store's position.
						mall.setFloorId(moneyJson.getInt("id"));
						haveGPSLocation = true;
					}
					// A URL also ends the search. For example, if floor 1 has only a URL and floor
					// 2 has coordinates, the store keeps floor 1's URL and gets no coordinates or
					// floor id.
					if (!moneyJson.isNull("url")) {
						mall.setUrl(moneyJson.getString("url"));
						haveGPSLocation = true;
					}
				}
			}
			mall.setFloors(floors);
			return mall;
		} catch (JSONException e) {
			throw rethrowUnchecked(e);
		}
	}

	@Override
	protected String getPath() {
		// For example, a store with id 7 gives "/lojas/7.json".
		return "/lojas/" + mall.getId() + ".json";
	}

	@Override
	protected String getMethod() {
		return "GET";
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws E {
		throw (E) error;
	}
}

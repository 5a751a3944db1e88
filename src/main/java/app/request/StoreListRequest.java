/*
 * Fetches the store list with a GET whose query comes from buildQuery, and parses the JSON array
 * into Store objects with their floors. Each store takes its position, floor id and map URL from
 * the first floor that carries either a position or a URL. Subclasses can replace the query by
 * overriding buildQuery.
 */
package app.request;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Floor;
import app.model.Store;

public class StoreListRequest extends HeaderRequest {

	/**
	 * shouldFilter becomes the 0 or 1 value of the "alimentacao" query parameter.
	 */
	public StoreListRequest(ConnectionListener listener, boolean shouldFilter, String area, String cookie) {
		super(listener, cookie);
		this.alimentacao = (shouldFilter) ? 1 : 0;
		this.area = area;
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	@Override
	protected String getMethod() {
		return "GET";
	}

	@Override
	protected String getPath() {
		StringBuffer buffer = new StringBuffer("/lojas.json");
		buffer.append(buildQuery());
		return buffer.toString();

	}

	/**
	 * With shouldFilter true and area "norte", getPath yields
	 * "/lojas.json?alimentacao=1&area=norte", with area inserted as given.
	 */
	protected String buildQuery() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("?alimentacao=" + alimentacao + "&area=" + area);

		return buffer.toString();
	}

	protected String area;
	protected int alimentacao;

	@Override
	public Object parseResponse(String responseText) throws JSONException {

		try {
		
		JSONArray response = new JSONArray(responseText);
		ArrayList<Store> stores = new ArrayList<Store>();

		for (int i = 0; i < response.length(); i++) {
			// Each element must wrap the store in "loja" and list floors under "pisos", each
			// wrapping a "piso". A missing key throws JSONException and aborts the whole list.
			JSONObject jsonStore = response.getJSONObject(i)
					.getJSONObject("loja");
			Store store = new Store(jsonStore);
			JSONArray floors = jsonStore.getJSONArray("pisos");
			ArrayList<Floor> floorList = new ArrayList<Floor>();
			boolean lojaJaTemLocalizacao = false;
			for (int x = 0; x < floors.length(); x++) {
				JSONObject jsonFloor = floors.getJSONObject(x)
						.getJSONObject("piso");
				Floor floor = new Floor(jsonFloor);
				floorList.add(floor);

				// Apenas um dos pisos precisa ter a posição e a url do mapa
				if (!lojaJaTemLocalizacao) {
					if (!jsonFloor.isNull("geolocalizacao")) {
						JSONObject position = jsonFloor.getJSONObject("geolocalizacao");

						if(!position.isNull("latitude"))
							store.setLatitude((float) position.getDouble("latitude"));

						if(!position.isNull("longitude"))
							store.setLongitude((float) position.getDouble("longitude"));

						store.setFloorId(jsonFloor.getInt("id"));

						lojaJaTemLocalizacao = true;

					}

					if (!jsonFloor.isNull("url")) {
						store.setMapUrl(jsonFloor.getString("url"));
						lojaJaTemLocalizacao = true;
					}
				}
			}

			store.setFloors(floorList);
			stores.add(store);
		}

		return stores;
		
		} catch (JSONException e) {
			throw e;
		}catch (Throwable e){
			throw e;
		}
		
	}
}

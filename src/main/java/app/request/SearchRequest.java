/*
 * Runs a search by term and turns the grouped JSON result into a list of OptionGroup objects for
 * display. The constructor builds a map from server group keys to localized names. parseResponse
 * walks each group's "resultados" entries, sets the shared currentJson field to the entry's
 * "objeto", and calls parseGroup. parseGroup picks the parse helper for that group key. Each
 * helper reads only currentJson, so they are valid only while parseResponse has set it for the
 * current entry. Entries whose group gives no payload are dropped, except for services. Groups
 * left with no entries are dropped too.
 */
package app.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.StringIds;

import app.model.Coupon;
import app.model.Event;
import app.model.Floor;
import app.model.Movie;
import app.model.Offer2;
import app.model.Movie2;
import app.model.Option;
import app.model.OptionGroup;
import app.model.Promo;
import app.model.Store;

public class SearchRequest extends HeaderRequest {

	private String term;
	/**
	 * Holds the "objeto" of the result entry being parsed. It is reset to null for each entry and
	 * read by every parse helper.
	 */
	private JSONObject currentJson;
	/**
	 * Keys must match the server's "grupo" value exactly, because lookups in this HashMap are
	 * case-sensitive.
	 */
	private HashMap<String, String> groupNames;

	public SearchRequest(ConnectionListener connectionListener, String term, String deviceToken) {
		super(connectionListener, deviceToken);
		this.term = term;

		groupNames = new HashMap<String, String>();
		groupNames.put("eventos", RalratroPlazaApplication.getAppContext().getString(StringIds.eventsGroupName));
		groupNames.put("servicos", RalratroPlazaApplication.getAppContext().getString(StringIds.servicesGroupName));
		groupNames.put("filmes", RalratroPlazaApplication.getAppContext().getString(StringIds.moviesGroupName));
		groupNames.put("lojas", RalratroPlazaApplication.getAppContext().getString(StringIds.storesGroupName));
		groupNames.put("alimentacao", RalratroPlazaApplication.getAppContext().getString(StringIds.foodGroupName));
		groupNames.put("ofertas", RalratroPlazaApplication.getAppContext().getString(StringIds.offersGroupName));
		groupNames.put("promos", RalratroPlazaApplication.getAppContext().getString(StringIds.promosGroupName));
		groupNames.put("espetaculos", RalratroPlazaApplication.getAppContext().getString(StringIds.showsGroupName));
		groupNames.put("cupom", RalratroPlazaApplication.getAppContext().getString(StringIds.couponGroupName));
		// These two keys come from string resources rather than literals, and parseGroup compares
		// them with equals rather than equalsIgnoreCase.
		groupNames.put(RalratroPlazaApplication.getAppContext().getString(StringIds.firstStoreGroupKey), RalratroPlazaApplication.getAppContext().getString(StringIds.firstStoreGroupName));
		groupNames.put(RalratroPlazaApplication.getAppContext().getString(StringIds.secondStoreGroupKey), RalratroPlazaApplication.getAppContext().getString(StringIds.secondStoreGroupName));
	}

	/**
	 * Reads currentJson, which the caller must set first. The first floor with a non-null
	 * "geolocalizacao" supplies latitude, longitude and the floor id. Later floors only add to the
	 * floor list.
	 */
	private Store parseMall() throws JSONException {
		Store mall = new Store(currentJson);
		ArrayList<Floor> floors = new ArrayList<Floor>();
		JSONArray floorsJson = currentJson.getJSONArray("pisos");
		boolean haveGPSLocation = false;
		for (int i = 0; i < floorsJson.length(); i++) {
			JSONObject moneyJson = floorsJson.getJSONObject(i).getJSONObject("piso");
			floors.add(new Floor(moneyJson));
			if (!haveGPSLocation) {
				if (!moneyJson.isNull("geolocalizacao")) {
					JSONObject gpsJson = moneyJson.getJSONObject("geolocalizacao");
					if (!gpsJson.isNull("latitude")) {
						// The value is narrowed from double to float.
						mall.setLatitude((float) gpsJson.getDouble("latitude"));
					}
					if (!gpsJson.isNull("longitude")) {
						mall.setLongitude((float) gpsJson.getDouble("longitude"));
					}
					mall.setFloorId(moneyJson.getInt("id"));
					haveGPSLocation = true;
				}
			}
		}
		mall.setFloors(floors);
		return mall;
	}

	private Event parseEvent() throws JSONException {
		Event event = new Event(currentJson);
		return event;
	}

	private Movie2 parseMovie() throws JSONException {
		Movie2 movie = new Movie2(currentJson);
		return movie;
	}

	private Promo parsePromo() throws JSONException {
		Promo promo = new Promo(currentJson);
		// A null or missing "loja" leaves the promo without a store instead of failing the parse.
		if(!currentJson.isNull("loja")) {
			JSONObject storeJson = currentJson.getJSONObject("loja");
			promo.setStore(new Store(storeJson));
		}
		return promo;
	}

	private Offer2 parseOffers() throws JSONException {
		Offer2 offer = new Offer2(currentJson);
		if(!currentJson.isNull("loja")) {
			JSONObject storeJson = currentJson.getJSONObject("loja");
			offer.setStore(new Store(storeJson));
		}
		return offer;
	}

	private Movie parseShow() throws JSONException {
		Movie show = new Movie(currentJson);
		return show;
	}

	private Coupon parseCoupon() throws JSONException {
		Coupon coupon = new Coupon(currentJson);
		if (!currentJson.isNull("loja")) {
			JSONObject storeJson = currentJson.getJSONObject("loja");
			coupon.setStore(new Store(storeJson));
		}
		return coupon;
	}

	/**
	 * Returns null for any key with no branch here, such as "servicos" or an unknown group. It
	 * also returns null for "cupom" while coupons are disabled. The caller drops options with a
	 * null payload, except in services.
	 */
	private Object parseGroup(String groupName) throws JSONException {
		Object element = null;
		if (groupName.equalsIgnoreCase("eventos")) {
			element = parseEvent();
		} else if (groupName.equalsIgnoreCase("filmes")) {
			element = parseMovie();
		} else if (groupName.equalsIgnoreCase("lojas") || groupName.equalsIgnoreCase("alimentacao")) {
			// Stores and food places share the same JSON shape, so both go through parseMall.
			element = parseMall();
		} else if (groupName.equalsIgnoreCase("ofertas")) {
			element = parseOffers();
		} else if (groupName.equalsIgnoreCase("promos")) {
			element = parsePromo();
		} else if (groupName.equalsIgnoreCase("espetaculos")) {
			element = parseShow();
		} else if (groupName.equalsIgnoreCase("cupom") && RalratroPlazaApplication.isCouponEnabled()) {
			element = parseCoupon();
		} else if (groupName.equals(RalratroPlazaApplication.getAppContext().getString(StringIds.secondStoreGroupKey))) {
			element = parseMall();
		} else if (groupName.equals(RalratroPlazaApplication.getAppContext().getString(StringIds.firstStoreGroupKey))) {
			element = parseMall();
		}
		return element;
	}

	@Override
	protected Object parseResponse(String response) {
		try {
			JSONArray json = new JSONArray(response);
			List<OptionGroup> groups = new ArrayList<OptionGroup>();
			for (int i = 0; i < json.length(); i++) {
				JSONObject optionJson = json.getJSONObject(i);
				OptionGroup group = new OptionGroup();
				JSONArray itemsJson = optionJson.getJSONArray("resultados");
				for (int j = 0; j < itemsJson.length(); j++) {
					Option option = new Option();
					JSONObject json2 = itemsJson.getJSONObject(j);
					// Cleared first so an entry with no "objeto" does not reuse the previous
					// entry's object. Such an entry gets no payload.
					currentJson = null;
					if (!json2.isNull("objeto")) {
						currentJson = json2.getJSONObject("objeto");
					}
					option.setTitle(json2.getString("titulo"));
					option.setSubtitle(json2.getString("subtitulo"));
					option.setIdentifier(json2.getString("id"));
					String optionName = optionJson.getString("grupo");
					// The label falls back to the raw server key when the map has no localized
					// name for it.
					if (groupNames.get(optionName) != null) {
						optionName = groupNames.get(optionJson.getString("grupo"));
					}
					option.setLabel(optionName);
					if (currentJson != null) {
						Object obj = parseGroup(optionJson.getString("grupo"));
						option.setPayload(obj);
					}
					// Services are kept even though parseGroup never builds a payload for them.
					// They are shown from title, subtitle and id alone.
					if (option.getPayload() != null || optionJson.getString("grupo").equalsIgnoreCase("servicos")) {
						group.getOptions().add(option);
					}
				}
				// A group that ends up with no options is left out. For example, a "cupom" group
				// is left out entirely while coupons are disabled.
				if (group.getOptions() != null && group.getOptions().size() > 0) {
					// The name is taken straight from the map, so a group kept under an unmapped
					// key gets a null name, even though its options use the raw key as their
					// label.
					group.setName(groupNames.get(optionJson.getString("grupo")));
					groups.add(group);
				}
			}
			return groups;
		} catch (JSONException e) {
			throw rethrowUnchecked(e);
		}
	}

	@Override
	protected String getPath() {
		String encodedTerm = "";
		try {
			// For example, the term "café bar" is encoded as "caf%C3%A9+bar". If UTF-8 were
			// reported as unsupported, the path would carry an empty term.
			encodedTerm = URLEncoder.encode(term, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return String.format("/busca.json?termo=%s", encodedTerm);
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
	protected boolean useCache() {
		return false;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws E {
		throw (E) error;
	}

}

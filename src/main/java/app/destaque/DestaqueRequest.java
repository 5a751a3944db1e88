/*
 * Fetches a set of highlight sections with a GET to a fixed path without cache, and parses the
 * reply into a map from section name to a list of model objects. Each array element is a wrapper
 * object whose singular key holds the item, and elements without that key are skipped. Stores also
 * take a map position or link from their floors, and promotions carry their nested store. JSON
 * errors leave parseResponse as unchecked exceptions through sneakyThrow.
 */
package app.destaque;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.request.ConnectionListener;
import app.request.HeaderRequest;

import app.model.Coupon;
import app.model.Event;
import app.model.Floor;
import app.model.Movie;
import app.model.Movie2;
import app.model.Offer2;
import app.model.Promo;
import app.model.Store;

import app.banner.Banner;

public class DestaqueRequest extends HeaderRequest {

    public DestaqueRequest(ConnectionListener listener) {
        super(listener);
    }

    /**
     * Builds a Promo and, when "loja" is present and not null, attaches a Store built from it; any
     * JSONException passes out unchecked.
     */
    private Promo parsePromo(JSONObject jsonPromo) {
        try {
            Promo obj = new Promo(jsonPromo);

            if (!jsonPromo.isNull("loja")) {
                JSONObject jsonStore = jsonPromo.getJSONObject("loja");
                Store store = new Store(jsonStore);
                obj.setStore(store);
            }

            return obj;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The map holds only the sections present in the reply, so callers must handle a missing key.
     * Values are typed List<?>, so each caller casts to the element type its key implies, e.g.
     * "lojas" to List<Store>.
     */
    @Override
    protected Object parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            Map<String, List<?>> result = new HashMap<>();

            // Sections are independent: each is read only when its key exists, and the order of
            // these checks does not change the result.
            if (json.has("banners")) {
                JSONArray array = json.getJSONArray("banners");
                List<Banner> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonItem = (JSONObject) array.getJSONObject(i);
                    if (jsonItem.has("banner")) {
                        JSONObject jsonObj = jsonItem.getJSONObject("banner");
                        Banner obj = new Banner(jsonObj);
                        list.add(obj);
                    }
                }
                // The list is stored even when no element matched, so a present key always yields
                // a list, possibly empty.
                result.put("banners", list);
            }

            if (json.has("lojas")) {
                JSONArray array = json.getJSONArray("lojas");
                List<Store> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonItem = (JSONObject) array.getJSONObject(i);
                    if (jsonItem.has("loja")) {
                        boolean geolocDefined = false;
                        JSONObject jsonObj = jsonItem.getJSONObject("loja");
                        Store obj = new Store(jsonObj);

                        List<Floor> floors = new ArrayList<>();
                        // Every store must have a "pisos" array, and each entry must wrap its
                        // floor under "piso", or getJSONArray/getJSONObject throws and the whole
                        // parse fails.
                        JSONArray jsonFloors = jsonObj.getJSONArray("pisos");
                        for (int j = 0; j < jsonFloors.length(); j++) {
                            JSONObject floorJsonItem = jsonFloors.getJSONObject(j);
                            JSONObject floorJson = floorJsonItem.getJSONObject("piso");
                            Floor floor = new Floor(floorJson);
                            floors.add(floor);
                            //one geolocation is enough
                            if (!geolocDefined) {
                                if (!floorJson.isNull("geolocalizacao")) {
                                    JSONObject geolocJson = floorJson.getJSONObject("geolocalizacao");
                                    if (!geolocJson.isNull("latitude")) {
                                        // Coordinates are read as double and stored as float,
                                        // keeping about seven significant digits; a null latitude
                                        // or longitude is not set here.
                                        double latitude = geolocJson.getDouble("latitude");
                                        obj.setLatitude((float) latitude);
                                    }
                                    if (!geolocJson.isNull("longitude")) {
                                        double longitude = geolocJson.getDouble("longitude");
                                        obj.setLongitude((float) longitude);
                                    }
                                    // The floor holding the store's position. A missing "id"
                                    // throws.
                                    obj.setFloorId(floorJson.getInt("id"));
                                    geolocDefined = true;
                                }

                                // Reached even when geolocalizacao was just read from this same
                                // floor, so one floor can supply both the position and the url.
                                if (!floorJson.isNull("url")) {
                                    String url = floorJson.getString("url");
                                    obj.setUrl(url);
                                    geolocDefined = true;
                                }
                            }
                        }
                        list.add(obj);
                    }
                }
                result.put("lojas", list);
            }

            // vitrine and cardapio both hold Offer2 items under the same "oferta" wrapper key but
            // stay in separate lists.
            if (json.has("vitrine")) {
                JSONArray array = json.getJSONArray("vitrine");
                List<Offer2> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonItem = (JSONObject) array.getJSONObject(i);
                    if (jsonItem.has("oferta")) {
                        JSONObject jsonObj = jsonItem.getJSONObject("oferta");
                        Offer2 obj = new Offer2(jsonObj);
                        list.add(obj);
                    }
                }
                result.put("vitrine", list);
            }

            if (json.has("cardapio")) {
                JSONArray array = json.getJSONArray("cardapio");
                List<Offer2> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonItem = (JSONObject) array.getJSONObject(i);
                    if (jsonItem.has("oferta")) {
                        JSONObject jsonObj = jsonItem.getJSONObject("oferta");
                        Offer2 obj = new Offer2(jsonObj);
                        list.add(obj);
                    }
                }
                result.put("cardapio", list);
            }

            // filmes yields Movie2 items, while espetaculos below yields Movie items.
            if (json.has("filmes")) {
                JSONArray array = json.getJSONArray("filmes");
                List<Movie2> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonItem = (JSONObject) array.getJSONObject(i);
                    if (jsonItem.has("filme")) {
                        JSONObject jsonObj = jsonItem.getJSONObject("filme");
                        Movie2 obj = new Movie2(jsonObj);
                        list.add(obj);
                    }
                }
                result.put("filmes", list);
            }

            if (json.has("espetaculos")) {
                JSONArray array = json.getJSONArray("espetaculos");
                List<Movie> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonItem = (JSONObject) array.getJSONObject(i);
                    if (jsonItem.has("espetaculo")) {
                        JSONObject jsonObj = jsonItem.getJSONObject("espetaculo");
                        Movie obj = new Movie(jsonObj);
                        list.add(obj);
                    }
                }
                result.put("espetaculos", list);
            }

            if (json.has("cupons")) {
                JSONArray array = json.getJSONArray("cupons");
                List<Coupon> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonItem = (JSONObject) array.getJSONObject(i);
                    if (jsonItem.has("cupom")) {
                        JSONObject jsonObj = jsonItem.getJSONObject("cupom");
                        Coupon obj = new Coupon(jsonObj);
                        list.add(obj);
                    }
                }
                result.put("cupons", list);
            }


            // Promotions go through parsePromo so that a nested store is attached.
            if (json.has("promos")) {
                JSONArray array = json.getJSONArray("promos");
                List<Promo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonItem = (JSONObject) array.getJSONObject(i);
                    if (jsonItem.has("promo")) {
                        JSONObject jsonObj = jsonItem.getJSONObject("promo");
                        Promo obj = parsePromo(jsonObj);
                        list.add(obj);
                    }
                }
                result.put("promos", list);
            }

            if (json.has("eventos")) {
                JSONArray array = json.getJSONArray("eventos");
                List<Event> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonItem = (JSONObject) array.getJSONObject(i);
                    if (jsonItem.has("evento")) {
                        JSONObject jsonObj = jsonItem.getJSONObject("evento");
                        Event obj = new Event(jsonObj);
                        list.add(obj);
                    }
                }
                result.put("eventos", list);
            }

            return result;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    /**
     * A GET sends no body, so the entity is null.
     */
    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected String getPath() {
        return "/api/v1/destaques/soul_malls.json";
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

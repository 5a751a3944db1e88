/*
 * Loads the offers of one store by GET "/lojas/<id>/ofertas.json" and returns a List<Offer2>. Each
 * array element wraps its data in an "oferta" object, and when that object holds a non-null
 * "loja", a Store built from it is attached to the offer.
 */
package app.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Offer2;
import app.model.Store;

public class StoreOffersRequest extends HeaderRequest {
    private Store store;

    public StoreOffersRequest(ConnectionListener apiClient, Store store, String requestQueue) {
        super(apiClient, requestQueue);
        this.store = store;
    }

    @Override
    public Object parseResponse(String response) {
        try {
            JSONArray offersJson = new JSONArray(response);
            List<Offer2> offers = new ArrayList<>();

            for(int i = 0; i < offersJson.length(); i++) {
                // An element without "oferta" throws JSONException and fails the whole list rather
                // than skipping that entry.
                JSONObject jsonOffer = offersJson.getJSONObject(i).getJSONObject("oferta");
                Offer2 offer = new Offer2(jsonOffer);

                // Offers without "loja" are kept with no store set here; the Store given at
                // construction is only used to build the path.
                if (!jsonOffer.isNull("loja")) {
                    JSONObject jsonStore = jsonOffer.getJSONObject("loja");
                    offer.setStore(new Store(jsonStore));
                }

                offers.add(offer);
            }

            return offers;
        } catch(Exception ex) {
            throw rethrow(ex);
        }
    }

    @Override
    protected String getPath() {
        return "/lojas/" + store.getId() + "/ofertas.json";
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected HttpEntity getEntity() {
        // A null entity means the GET sends no body.
        return null;
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

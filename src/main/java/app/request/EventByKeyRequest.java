/*
 * Fetches a single event by its key via GET "/api/v1/eventos/chave/<key>.json" and parses the
 * "evento" object of the response into an Event; the method and the cache setting come from
 * EventKeyRequest.
 */
package app.request;

import org.json.JSONObject;

import app.model.Event;

public class EventByKeyRequest extends EventKeyRequest {

    public EventByKeyRequest(ConnectionListener apiClient, String requestQueue, String chave) {
        super(apiClient, requestQueue, chave);
    }

    @Override
    protected Object parseResponse(String response) {
        try {
            // A response without an "evento" object throws JSONException, which is passed on
            // through rethrow.
            JSONObject json = new JSONObject(response).getJSONObject("evento");
            return new Event(json);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    protected String getPath() {
        return "/api/v1/eventos/chave/" + getChave() + ".json";
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

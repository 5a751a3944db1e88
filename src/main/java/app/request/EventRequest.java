/*
 * Reloads one event by GET "/eventos/<id>.json" and returns a new Event parsed from the response's
 * "evento" object. The path is built from the id of the Event given at construction, and no
 * request body is sent.
 */
package app.request;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import app.model.Event;

public class EventRequest extends HeaderRequest {
    private Event event;

    public EventRequest(ConnectionListener apiClient, Event event, String requestQueue) {
        super(apiClient, requestQueue);
        this.event = event;
    }

    @Override
    protected Object parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response).getJSONObject("evento");
            // The result is a fresh Event; the instance passed in is only read for its id and is
            // not updated.
            return new Event(json);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    protected String getPath() {
        return "/eventos/" + event.getId() + ".json";
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected HttpEntity getEntity() {
        // A null entity means the GET carries no body.
        return null;
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

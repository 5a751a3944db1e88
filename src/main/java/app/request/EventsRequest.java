/*
 * Fetches the event list with a GET that has no body and turns the reply into an ArrayList of
 * Event.
 */
package app.request;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Event;

public class EventsRequest extends HeaderRequest {

	public EventsRequest(ConnectionListener connectionListener, String cookie) {
		super(connectionListener, cookie);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object parseResponse(String response) {
		try{
			// The body is a JSON array whose elements each wrap one event under "evento". For
			// example [{"evento":{…}},{"evento":{…}}] yields two Events in array order. If any
			// element lacks that key, the whole parse fails and the exception is rethrown
			// unchanged.
			JSONArray json = new JSONArray(response);
			ArrayList<Event> events = new ArrayList<Event>();

			for (int i = 0; i < json.length(); i++){
				JSONObject eventObject = json.getJSONObject(i).getJSONObject("evento");
				Event event = new Event(eventObject);
				events.add(event);
			}
			return events;
		}catch(Throwable throwable){
			throw sneakyThrow(throwable);
		}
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
		return "/eventos.json";
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}

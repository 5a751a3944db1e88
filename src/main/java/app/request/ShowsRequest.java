/*
 * Lists shows with a GET to /espetaculos.json and returns an ArrayList of Movie in the order of
 * the JSON array; an empty array gives an empty list.
 */
package app.request;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Movie;

public class ShowsRequest extends HeaderRequest {

    public ShowsRequest(ConnectionListener apiClient, String appToken) {
        super(apiClient, appToken);
    }

    @Override
    public Object parseResponse(String body) throws JSONException {
        JSONArray showsJSON = new JSONArray(body);

        ArrayList<Movie> shows = new ArrayList<>();

        for (int ind = 0; ind < showsJSON.length(); ind++) {
            // Each element must wrap its data in an "espetaculo" object. A single element without
            // it throws JSONException, and no list is returned.
            JSONObject showJSON = showsJSON.getJSONObject(ind).getJSONObject("espetaculo");

            Movie show = new Movie(showJSON);

            shows.add(show);
        }

        return shows;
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
        return "/espetaculos.json";
    }
}

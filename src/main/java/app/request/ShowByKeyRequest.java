/*
 * Looks up one show by key. EventKeyRequest holds the key, while this class reads the "espetaculo"
 * object as a Movie and builds the path /api/v1/espetaculos/chave/<key>.json.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.Movie;

public class ShowByKeyRequest extends EventKeyRequest {

    public ShowByKeyRequest(ConnectionListener apiClient, String appToken, String chave) {
        super(apiClient, appToken, chave);
    }

    @Override
    protected Object parseResponse(String body) throws JSONException {
        JSONObject showJSON = new JSONObject(body);

        JSONObject jsonMovie = showJSON.getJSONObject("espetaculo");

        return new Movie(jsonMovie);
    }

    @Override
    protected String getPath() {
        return "/api/v1/espetaculos/chave/" + getChave() + ".json";
    }
}

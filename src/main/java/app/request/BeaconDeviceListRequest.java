/*
 * Sends a POST with no body to the beacons API and turns the JSON reply into a set of
 * "major#minor" strings. getUrl builds the address from the beacons_api_url resource plus
 * /devices/list.
 */
package app.request;

import android.content.Context;

import app.account.StringIds;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconDeviceListRequest extends BaseRequestTask {

    private Context context;
    private final String tag = "ConexaoBeaconsFullLab";

    public BeaconDeviceListRequest(Context context, final ConnectionListener connectionListener) {
        super(connectionListener);
        this.context = context;
    }

    @Override
    protected Object parseResponse(String responseJson) throws JSONException {
        JSONObject jsonResponse = new JSONObject(responseJson);

        // A reply without a result array yields an empty set rather than an error.
        JSONArray deviceResponse = new JSONArray();
        if (jsonResponse.has("result")) {
            deviceResponse = jsonResponse.getJSONArray("result");
        }

        // The HashSet drops duplicates, so two entries with major 1 and minor 2 both become "1#2"
        // and are stored once; an entry missing either key throws JSONException.
        Set<String> deviceResult = new HashSet<String>();
        for(int i=0; i< deviceResponse.length();i++){
            JSONObject element = deviceResponse.getJSONObject(i);
            deviceResult.add(element.getString("major") + "#" + element.getString("minor"));
        }

        return deviceResult;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/devices/list";
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected String getUrl() {
        return context.getString(StringIds.beacons_api_url) + this.getPath();
    }
}

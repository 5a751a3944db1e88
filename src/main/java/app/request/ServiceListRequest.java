/*
 * Loads the service list with a GET and turns the reply, a top-level JSON array, into StoreInfo
 * objects in array order. checkStatus is not overridden, so HeaderRequest handles status codes.
 */
package app.request;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import app.model.StoreInfo;

public class ServiceListRequest extends HeaderRequest {

    public ServiceListRequest(ConnectionListener apiClient, String path) {
        super(apiClient, path);
    }

    @Override
    public ArrayList<StoreInfo> parseResponse(String response) {
        try {
            // A body that is an object rather than an array throws JSONException here, which
            // sneakyThrow passes on unchanged. An empty array yields an empty list.
            JSONArray jsonServices = new JSONArray(response);

            ArrayList<StoreInfo> services = new ArrayList<StoreInfo>();
            for (int i = 0; i < jsonServices.length(); i++) {
                JSONObject jsonService = jsonServices.getJSONObject(i);
                services.add(new StoreInfo(jsonService));
            }

            return services;
        } catch (Throwable t) {
            throw sneakyThrow(t);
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
        return "/api/v1/conf/servicos.json";
    }

    // Rethrows the throwable unchanged without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

package conexao;

import android.content.Context;

import api.request.BaseRequest;
import api.request.RequestListener;

import app.ids.ResourceIds;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the vendor server whether the garage may use the framework. Any 2xx answer means allowed;
 * a 403 means the garage is blocked (the listener reads getStatusCode()).
 */
public class BloqueioGaragemRequest extends BaseRequest {

    private final String idGaragem;
    private final String trackingId;

    public BloqueioGaragemRequest(Context context, RequestListener listener, String idGaragem, String trackingId) {
        super(context, listener);

        this.idGaragem = idGaragem;
        this.trackingId = trackingId;
    }

    public void iniciar() {
        send();
    }

    @Override
    public Object parseResponse(String s) {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return context.getString(ResourceIds.METRICS_BASE_URL);
    }

    @Override
    public String getPath() {
        // For example, garage "12" gives "/api/v1/garagens/12/bloqueio".
        return "/api/v1/garagens/" + idGaragem + "/bloqueio";
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + trackingId);
        return headers;
    }
}

/*
 * Requests a tokenization session as a JSON POST carrying a return URL and the establishment id
 * read from the framework at construction. parseResponse stores the returned tokenizationId and
 * url for the getters, which return null until a reply has been parsed, and also returns the whole
 * reply object.
 */
package api.request;

import android.content.Context;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenizationRequest extends BaseRequest {

    private String establishmentId;
    private String tokenizationId;
    private String url;

    public TokenizationRequest(Context context, RequestListener listener) {
        super(context, listener);

        this.establishmentId = MBFrameworkEstacionamento.getInstance(context).getMBGaragemNepos().getIdEstacionamento();
    }

    /**
     * Both keys are required; a missing "url" throws after tokenizationId has already been stored.
     */
    @Override
    public Object parseResponse(String responseBody) throws JSONException {
        JSONObject object = new JSONObject(responseBody);
        tokenizationId = object.getString("tokenizationId");
        url = object.getString("url");
        return object;
    }

    public String getTokenizationId() {
        return tokenizationId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getBaseUrl() {
        return getNeposBaseUrl();
    }

    @Override
    public String getPath() {
        return "/Validacao/v1/SolicitarToken";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public HttpEntity getBody() {
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("redirectUrl", "https://www.site-retorno.example/");
            object.put("idEstacionamento", this.establishmentId);
            // Android's JSONObject writes "/" as "\/"; the replace restores plain slashes so the
            // redirect URL is sent literally.
            entity = new StringEntity(object.toString().replace("\\/", "/"), getCharset());
        } catch (Exception e1) {
            throw sneakyThrow(e1);
        }

        return entity;
    }

    /**
     * Returns the bare path; MetricsRequest records this value as parametros.
     */
    @Override
    public String getRelativePath() {
        return getPath();
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

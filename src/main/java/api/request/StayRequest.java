/*
 * Fetches the current stay for a ticket code at this parking lot with a GET to the gateway base
 * URL and builds a Stay from the reply. The parking id is read from the framework's garage at
 * construction. A 204 reply becomes a -404 error before the base error handling runs.
 */
package api.request;

import android.content.Context;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.conexao.ErroConexaoException;

import model.Stay;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class StayRequest extends BaseRequest {
    private String ticketCode;
    private String parkingId;

    public StayRequest(Context context,
                       RequestListener requestListener,
                       String ticketCode) {
        super(context, requestListener);

        this.ticketCode = ticketCode;
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(context);
        parkingId = framework.getMBGaragemNepos().getIdEstacionamento();
    }

    @Override
    public Object parseResponse(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        return new Stay(jsonObject);
    }

    @Override
    public void checkError(int code, String message) throws ErroConexaoException, JSONException {
        // An empty 204 reply is reported as not found (-404) with the raw message. Every other
        // status goes on to the base checkError.
        if (code == 204)
            throw new ErroConexaoException(-404, message);

        super.checkError(code, message);
    }

    @Override
    public String getBaseUrl() {
        return getGatewayUrl();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public HttpEntity getBody() {
        JSONObject jsonObject = new JSONObject();
        // Sends the text {} as the body even though the method is GET.
        return new StringEntity(jsonObject.toString(), getCharset());
    }

    @Override
    public String getPath() {
        return buildPath();
    }

    @Override
    public String buildPath() {
        // For example, parking id 12 and ticket code 345 give /Estadia/v1/12/345.
        return new StringBuffer()
                .append("/Estadia/v1/")
                .append(parkingId)
                .append("/")
                .append(ticketCode)
                .toString();
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}

/*
 * Looks up an order by media id for the current parking lot, with a GET to the gateway base URL
 * and only a Content-Type header. The parking id is read once from the framework's garage at
 * construction and follows the media id in the path. parseResponse builds an Order and keeps the
 * integration identification for getIdentificationId. filterResponse returns the reply with card
 * and receipt details removed from transacao.
 */
package api.request;

import android.content.Context;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;

import model.Order;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderByMediaRequest extends BaseRequest {
    private String mediaId;
    private String identificationId;
    private String parkingId;

    public OrderByMediaRequest(Context context,
                               RequestListener requestListener,
                               String mediaId) {
        super(context, requestListener);

        this.mediaId = mediaId;
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(context);
        // Read only here, so a garage change after construction does not reach buildPath.
        parkingId = framework.getMBGaragemNepos().getIdEstacionamento();
    }

    @Override
    public Object parseResponse(String s) throws JSONException {
        JSONObject json = new JSONObject(s);
        // Stays null when the field is absent or JSON null, so callers of getIdentificationId must
        // allow for null.
        if(!json.isNull("identificacaoIntegracao"))
        identificationId = json.getString("identificacaoIntegracao");
        return new Order(json);
    }

    public String getIdentificationId(){
        return identificationId;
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
    public String filterResponse() {
        // Under transacao, removes the taker document, the card brand and authorization code, and
        // the receipt number, series and control number; everything else is kept. A reply that is
        // not a JSON object yields an empty string.
        String s = super.filterResponse();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);
            if (!jsonObject.isNull("transacao")) {
                JSONObject transacao = jsonObject.getJSONObject("transacao");
                transacao.remove("documentoTomador");
                if (!transacao.isNull("formaPagamento")) {
                    JSONObject formaPagamento = transacao.getJSONObject("formaPagamento");
                    formaPagamento.remove("bandeira");
                    formaPagamento.remove("codAutorizacao");
                }
                if (!transacao.isNull("recibo")) {
                    JSONObject recibo = transacao.getJSONObject("recibo");
                    recibo.remove("numeroControleRecibo");
                    recibo.remove("numeroRecibo");
                    recibo.remove("serieRecibo");
                }
            }
        } catch (Exception e) {
            jsonObject = null;
        }

        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public String buildPath() {
        return new StringBuffer()
                .append("/Validacao/v1/ConsultarPedidoPorMidia/")
                .append(mediaId)
                .append("/")
                .append(parkingId)
                .toString();
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}

/*
 * Fetches a validation order by id with a GET to the gateway base URL and turns certain order
 * statuses into errors. parseResponse throws ErroConexaoException for status 4, 7, 9, 11 or 12,
 * passing the status itself as the code given with the context; any other status yields a loaded
 * Order. filterResponse strips the payer document, card and receipt fields from transacao.
 * RawOrderRequest reuses the path and headers but skips the status checks.
 */
package api.request;

import android.content.Context;

import br.com.ralratro.frameworkestacionamento.conexao.ErroConexaoException;

import model.Order;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusRequest extends BaseRequest {
    private String orderId;
    public OrderStatusRequest(Context context,
                              RequestListener requestListener,
                              String orderId) {
        super(context, requestListener);

        this.orderId = orderId;
    }

    @Override
    public Object parseResponse(String s) throws ErroConexaoException, JSONException {
        JSONObject json = new JSONObject(s);

        Order o = new Order();
        // For example, statusPedidoValidacao 7 throws with code 7. Status 5, or a missing or null
        // status, falls through and the Order is loaded.
        if (!json.isNull("statusPedidoValidacao")) {
            int status = json.getInt("statusPedidoValidacao");
            if (status == 4){
                throw new ErroConexaoException(context, 4);
            }
            if (status == 7){
                throw new ErroConexaoException(context,7);
            }
            if (status == 9){
                throw new ErroConexaoException(context,9);
            }
            if (status == 11){
                throw new ErroConexaoException(context,11);
            }
            if (status == 12){
                throw new ErroConexaoException(context, 12);
            }
        }
        o.load(json);
        return o;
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
        return new StringEntity(jsonObject.toString(), getCharset());
    }

    @Override
    public String getPath() {
        return buildPath();
    }

    @Override
    public String filterResponse() {
        // Removes documentoTomador, bandeira, codAutorizacao and the three receipt numbering
        // fields. A reply that is not a JSON object yields an empty string.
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
        return "/Validacao/v1/ConsultarPedido/" + orderId;
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}

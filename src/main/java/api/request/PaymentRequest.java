/*
 * Collects the stay and card details through setters and sends them as a JSON POST. getBody()
 * reads the fields when the connection opens, so every setter must run before send(). The answer
 * is checked in parseResponse, and on success the whole JSON object becomes getResult().
 */
package api.request;

import android.content.Context;

import br.com.ralratro.frameworkestacionamento.conexao.ErroConexaoException;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the gateway to pay a stay with the saved card (POST /Validacao/v1/SolicitarPedido). The
 * answer is the validation order; its identificacaoIntegracao is read before its status, so it is
 * known even when the status (4, 7, 9, 11 or 12) fails the request with that code.
 */
public class PaymentRequest extends BaseRequest {

    /**
     * Each field goes into the body under its own key; one left null is dropped, because
     * JSONObject.put removes a key given a null value.
     */
    private String idEstacionamento;
    private String ticket;
    private String placaTicket;
    private String codigoTitular;
    private String placa;
    private String identificacaoIntegracao;

    /**
     * Takes the listener before the context, the reverse of BaseRequest's constructor.
     */
    public PaymentRequest(RequestListener listener, Context context) {
        super(context, listener);
    }

    public void setIdEstacionamento(String idEstacionamento) {
        this.idEstacionamento = idEstacionamento;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setPlacaTicket(String placaTicket) {
        this.placaTicket = placaTicket;
    }

    /**
     * The saved card's token.
     */
    public void setCodigoTitular(String codigoTitular) {
        this.codigoTitular = codigoTitular;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    /**
     * Stays null when the answer lacks the field or the request failed before parsing, for example
     * on an HTTP error status.
     */
    public String getIdentificacaoIntegracao() {
        return identificacaoIntegracao;
    }

    @Override
    public Object parseResponse(String s) throws ErroConexaoException, JSONException {
        JSONObject json = new JSONObject(s);
        if (!json.isNull("identificacaoIntegracao")) {
            identificacaoIntegracao = json.getString("identificacaoIntegracao");
        }
        if (!json.isNull("statusPedidoValidacao")) {
            int status = json.getInt("statusPedidoValidacao");
            // The status is passed on as a positive code, unlike the negative codes BaseRequest
            // uses; any other status, or none, lets the order through.
            if (status == 4 || status == 7 || status == 9 || status == 11 || status == 12) {
                throw new ErroConexaoException(context, status);
            }
        }
        return json;
    }

    @Override
    public String getBaseUrl() {
        return getNeposBaseUrl();
    }

    @Override
    public String buildPath() {
        return "/Validacao/v1/SolicitarPedido";
    }

    @Override
    public String getRelativePath() {
        // Metrics record this fixed path in place of the default body text, so the card token in
        // the body is not recorded.
        return buildPath();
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
        try {
            JSONObject object = new JSONObject();
            object.put("idEstacionamento", idEstacionamento);
            object.put("midia", ticket);
            object.put("placaTicket", placaTicket);
            object.put("placa", placa);
            object.put("tokenCartao", codigoTitular);
            return new StringEntity(object.toString(), getCharset());
        } catch (Exception e) {
            // A null entity makes fetchResponse skip writing, so the POST then goes out with no
            // body.
            return null;
        }
    }
}

/*
 * Builds a card payment for one parking ticket: the constructor fixes the transaction id and the
 * apiKey, setters add card details, and getBody() reads them all when the connection opens. The
 * apiKey depends on the brand, so setBrand() recomputes it, and it travels in the query string.
 * The answer may be wrapped in a "pagamento" object; it is checked for ticketPago before being
 * loaded into a ParkingTicket. Gateway messages from both success and error bodies are kept in
 * mensagem.
 */
package api.request;

import android.content.Context;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.conexao.ErroConexaoException;

import app.parking.payment.CardUtils;

import model.Note;
import model.ParkingTicket;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays a WPS ticket by credit card with a POST to the legacy URL. Without a card number the
 * gateway charges the card saved under the ticket's card token. The answer is the paid ticket.
 */
public class PaymentRequest2 extends BaseRequest {
    protected ParkingTicket ticket;
    protected String udid;
    protected String holder;
    /**
     * Starts as "" so the key computed in the constructor already has a brand value to cover.
     */
    protected String brand = "";
    /**
     * Fixed for the life of this object, so the key and the body's idTransacao always match.
     */
    protected String transactionId;
    protected String apiKey;

    private String numeroCartao;
    private String validade;
    private String codigoSeguranca;
    private String documento;
    private int salvarCartao;
    private String mensagem = "";

    public PaymentRequest2(Context context,
                           RequestListener requestListener,
                           ParkingTicket ticket, String udid, String holder) {
        super(context, requestListener);

        this.ticket = ticket;
        this.udid = udid;
        this.holder = holder;
        // A new transaction id for every payment attempt.
        this.transactionId = CardUtils.timestampedToken(udid);
        // Runs last because it reads ticket, udid, brand and transactionId; a null ticket fails
        // here with a NullPointerException.
        refreshKey();
    }

    /**
     * The key covers ticket number, udid, brand and transactionId.
     */
    public void refreshKey() {
        this.apiKey = CardUtils.hashWithGatewayKey(this.context, ticket.getTicketNumber(), this.udid, this.brand, transactionId);
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setBrand(String brand) {
        // Lowercased once, so the key and the body's bandeira carry the same text, for example
        // "VISA" becomes "visa"; a null brand throws.
        this.brand = brand.toLowerCase();
        refreshKey();
    }

    public void setBandeira(String bandeira) {
        setBrand(bandeira);
    }

    public void setNumeroCartao(String numeroCartao) {
        this.numeroCartao = numeroCartao;
    }

    public void setValidade(String validade) {
        this.validade = validade;
    }

    public void setCodigoSeguranca(String codigoSeguranca) {
        this.codigoSeguranca = codigoSeguranca;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public void setSalvarCartao(int salvarCartao) {
        this.salvarCartao = salvarCartao;
    }

    /**
     * The gateway's message of the last answer, "" when it sent none.
     */
    public String getMensagem() {
        return mensagem;
    }

    @Override
    public Object parseResponse(String s) throws ErroConexaoException, JSONException {
        JSONObject json = new JSONObject(s);
        if (!json.isNull("pagamento")) {
            // When the fields come wrapped in "pagamento", everything after this reads the inner
            // object, so a top-level mensagem is then ignored.
            json = json.getJSONObject("pagamento");
        }
        if (!json.isNull("mensagem")) {
            mensagem = json.getString("mensagem");
        }
        // Only an explicit false fails with -422. A missing ticketPago passes, and a non-boolean
        // value makes getBoolean throw, which ends as -1001.
        if (json.has("ticketPago") && !json.getBoolean("ticketPago")) {
            throw new ErroConexaoException(-422, mensagem);
        }

        ParkingTicket pt = new ParkingTicket();
        pt.load(json);
        return pt;
    }

    /**
     * The error body is {errorCode, mensagem}; errorCode 49 (a Pix payment is pending for the
     * ticket) is reported through getStatusCode().
     */
    @Override
    public void checkError(int code, String message) throws ErroConexaoException, JSONException {
        // An empty or non-JSON error body makes this throw JSONException, so the request ends as
        // -1001 instead of going through the status mapping below.
        JSONObject json = new JSONObject(message);
        if (!json.isNull("mensagem")) {
            mensagem = json.getString("mensagem");
        }
        // Checked before the HTTP status, so errorCode 49 wins on any status.
        if (!json.isNull("errorCode") && json.getInt("errorCode") == 49) {
            setStatusCode(49);
            throw new ErroConexaoException(-422, mensagem);
        }
        if (code == 401) {
            throw new ErroConexaoException(-401, mensagem);
        }
        if (code == 403 || code == 400) {
            throw new ErroConexaoException(-422, mensagem);
        }
        if (code == 404) {
            throw new ErroConexaoException(-404, mensagem);
        }
        // Unlike BaseRequest's checkError, 409 is not mapped here; it and any other unlisted
        // status fall through and become -500 without the message.
        if (code == 500) {
            throw new ErroConexaoException(-500, mensagem);
        }
    }

    @Override
    public String getBaseUrl() {
        return getLegacyUrl();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public HttpEntity getBody() {
        JSONObject data = new JSONObject();

        try {
            MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(context);

            data.put("bandeira", brand);
            data.put("idGaragem", framework.getGaragem());
            if (ticket.getPromotion() != null) {
                data.put("idPromocao", ticket.getPromotion().getIdPromocao());
            }
            data.put("idTransacao", transactionId);
            JSONArray notas = new JSONArray();
            if (ticket.getNotes() != null) {
                for (Note n : ticket.getNotes()) {
                    notas.put(n.getId());
                }
            }
            data.put("notas", notas);
            data.put("numeroTicket", ticket.getTicketNumber());
            data.put("portador", holder);
            data.put("udid", udid);
            // Sent as text rather than as a JSON number.
            data.put("valor", String.valueOf(ticket.getValorPendente()));
            data.put("codigoSeguranca", codigoSeguranca);
            data.put("cpfCnpj", documento);
            // A typed card number selects a new-card payment. Otherwise cardToken asks the gateway
            // to charge the saved card, and validade and salvarCartao are not sent.
            if (numeroCartao != null) {
                data.put("numeroCartao", numeroCartao);
                data.put("validade", validade);
                data.put("salvarCartao", salvarCartao);
            } else {
                data.put("cardToken", ticket.getCardToken());
            }

            // org.json escapes every slash as \/ (a/b becomes a\/b); the replace turns them back
            // before the text is encoded.
            return new StringEntity(data.toString().replace("\\/", "/"), this.getCharset());
        } catch (Throwable t) {
            // A JSONException reaches doInBackground unchanged and becomes -1001; an encoding
            // failure is an IOException and becomes -1000.
            throw sneakyThrow(t);
        }
    }

    /**
     * The body as recorded in the metrics, without the card number and security code.
     */
    @Override
    public String getPath() {
        String s = super.getPath();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);
            // Also drops validade; if the body cannot be parsed the metrics get "". buildPath is
            // overridden, so this never affects the URL.
            jsonObject.remove("numeroCartao");
            jsonObject.remove("codigoSeguranca");
            jsonObject.remove("validade");
        } catch (Exception e) {
            jsonObject = null;
        }
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public String buildPath() {
        // For example, apiKey "K" gives "/2/pagamento?apiKey=K".
        return "/2/pagamento?apiKey=" + apiKey;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    // Rethrows checked exceptions unchanged, without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

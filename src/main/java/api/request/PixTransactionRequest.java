/*
 * Builds one Pix charge request. The apiKey is fixed in the constructor from the udid alone, and
 * getBody() reads the ticket and the optional Pix code when the connection opens. The answer is
 * wrapped whole in a PixTransaction. Error bodies are decoded in checkError, where errorCode 49
 * takes precedence over the HTTP status.
 */
package api.request;

import android.content.Context;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.conexao.ErroConexaoException;

import app.parking.payment.CardUtils;

import model.Note;
import model.ParkingTicket;
import model.PixTransaction;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the WPS gateway for a Pix charge of the ticket's pending amount. The answer is the Pix
 * copy-and-paste code, the transaction id to poll and the exit deadline.
 */
public class PixTransactionRequest extends BaseRequest {
    private ParkingTicket ticket;
    private String udid;
    private String codigoPix;
    private String apiKey;

    public PixTransactionRequest(Context context,
                                 RequestListener requestListener,
                                 ParkingTicket ticket, String udid) {
        super(context, requestListener);

        this.ticket = ticket;
        this.udid = udid;
        // Unlike PaymentRequest2, the key covers no ticket or brand data, so nothing needs to
        // recompute it.
        this.apiKey = CardUtils.prefixedGatewayHash(context, udid);
    }

    /**
     * The Pix code typed by the user, sent along with the ticket ("" when none).
     */
    public void setCodigoPix(String codigoPix) {
        this.codigoPix = codigoPix;
    }

    @Override
    public Object parseResponse(String s) throws JSONException {
        // No status field is checked here, so any answer with a success status that parses as JSON
        // counts as success.
        return new PixTransaction(new JSONObject(s));
    }

    /**
     * Error body {errorCode, mensagem}; errorCode 49 (a Pix payment is already pending for the
     * ticket) is reported through getStatusCode().
     */
    @Override
    public void checkError(int code, String message) throws ErroConexaoException, JSONException {
        // An empty or non-JSON error body throws JSONException here, so the request ends as -1001.
        JSONObject json = new JSONObject(message);
        // The message is kept only in the exception, as this class has no mensagem field.
        String msg = json.isNull("mensagem") ? "" : json.getString("mensagem");
        if (!json.isNull("errorCode") && json.getInt("errorCode") == 49) {
            setStatusCode(49);
            throw new ErroConexaoException(-422, msg);
        }
        if (code == 401) {
            throw new ErroConexaoException(-401, msg);
        }
        if (code == 400 || code == 403) {
            throw new ErroConexaoException(-422, msg);
        }
        if (code == 404) {
            throw new ErroConexaoException(-404, msg);
        }
        // Statuses not listed, such as 409 or 502, fall through and BaseRequest turns them into
        // -500 without the message.
        if (code == 500) {
            throw new ErroConexaoException(-500, msg);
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
            data.put("idGaragem", MBFrameworkEstacionamento.getInstance(context).getGaragem());
            // idPromocao is sent only when the ticket has a promotion; notas is always sent, and
            // is empty when the ticket has no notes.
            if (ticket.getPromotion() != null) {
                data.put("idPromocao", ticket.getPromotion().getIdPromocao());
            }
            JSONArray notas = new JSONArray();
            if (ticket.getNotes() != null) {
                for (Note n : ticket.getNotes()) {
                    notas.put(n.getId());
                }
            }
            data.put("notas", notas);
            data.put("numeroTicket", ticket.getTicketNumber());
            // A null codigoPix removes the key, since JSONObject.put drops null values.
            data.put("codigoPix", codigoPix);
            data.put("udid", udid);
            // The pending amount goes as text, the same way PaymentRequest2 sends it.
            data.put("valor", String.valueOf(ticket.getValorPendente()));
            // Turns org.json's escaped slashes back into plain ones before encoding.
            return new StringEntity(data.toString().replace("\\/", "/"), this.getCharset());
        } catch (Throwable t) {
            // A JSONException passes unchanged to doInBackground and becomes -1001.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String buildPath() {
        // For example, apiKey "K" gives "/2/pagamentoPix?apiKey=K".
        return "/2/pagamentoPix?apiKey=" + apiKey;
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

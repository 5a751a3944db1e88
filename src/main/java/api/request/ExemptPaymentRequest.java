/*
 * Submits a payment flagged as billed ("faturado") for a ticket, with the brand preset to
 * "isento". getBody posts the ticket number, garage, promotion, notes, holder and transaction id
 * to the path from buildPath. That path carries an apiKey that refreshKey hashes from the ticket
 * number, udid, brand and transaction id. parseResponse turns a refused or message-bearing reply
 * into an ErroConexaoException with code -422; otherwise it loads a ParkingTicket whose message
 * includes the formatted payment time. checkError maps HTTP failure statuses to negative codes.
 */
package api.request;

import android.content.Context;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.conexao.ErroConexaoException;

import app.ids.ResourceIds;
import app.parking.payment.CardUtils;
import app.parking.payment.DateUtils;

import model.Note;
import model.ParkingTicket;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExemptPaymentRequest extends PaymentRequest2 {
    public ExemptPaymentRequest(Context context,
                                RequestListener requestListener,
                                ParkingTicket ticket, String udid) {
        super(context, requestListener, ticket, udid, null);

        // Set after super, so it replaces any brand the parent constructor left. refreshKey hashes
        // this brand into apiKey.
        brand = "isento";
    }

    @Override
    public Object parseResponse(String s) throws ErroConexaoException, JSONException {
        JSONObject json = new JSONObject(s);

        if (json.has("ticketPago") && !json.getBoolean("ticketPago")) {
            if (!json.isNull("mensagem"))
                throw new ErroConexaoException(-422, json.getString("mensagem"));
            else
                throw new ErroConexaoException(context, -422);
        } else if (json.has("pagamento")) {
            json = json.getJSONObject("pagamento");
            if (!json.isNull("mensagem"))
                throw new ErroConexaoException(-422, json.getString("mensagem"));
            if (!json.has("ticketPago"))
                throw new ErroConexaoException(context, -422);
        }

        ParkingTicket pt = new ParkingTicket();
        pt.load(json);
        pt.setMessage(String.format(this.context.getString(ResourceIds.exemptPaymentMessage), DateUtils.formatDateTime(pt.getDate())));
        return pt;
    }

    @Override
    public void checkError(int code, String message) throws ErroConexaoException, JSONException {
        JSONObject json = new JSONObject(message);

        String msg = "";
        if(!json.isNull("mensagem")) {
            msg = json.getString("mensagem");
        }
        if(code == 401) {
            throw new ErroConexaoException(-401, msg);
        }
        if(code == 500) {
            throw new ErroConexaoException(-500, msg);
        }
        if(code == 403) {
            throw new ErroConexaoException(-422, msg);
        }
        if(code == 404) {
            throw new ErroConexaoException(-404, msg);
        }
    }

    @Override
    public void refreshKey() {
        this.apiKey = CardUtils.hashWithGatewayKey(this.context, ticket.getTicketNumber(), this.udid,this.brand, transactionId);;
    }

    @Override
    public String getTransactionId() {
        return transactionId;
    }


    @Override
    public void setBrand(String brand) {
        // Lowercases the brand before it is hashed and sent. A null brand throws
        // NullPointerException.
        this.brand = brand.toLowerCase();
    }

    @Override
    public HttpEntity getBody() {
        JSONObject data = new JSONObject();

        try {
            MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(context);
            int garagemId = framework.getGaragem();

            data.put("faturado", true);
            data.put("bandeira", brand);
            data.put("campoLivre", "isento valor pequeno");
            data.put("idGaragem", garagemId);
            if ( this.ticket.getPromotion() != null ) {
                data.put("idPromocao", this.ticket.getPromotion().getIdPromocao());
            } else {
                // org.json's put with a null value removes the key, so no idPromocao is sent here.
                // TicketValidationRequest instead sends an explicit JSON null.
                data.put("idPromocao", null);
            }
            data.put("idTransacao", transactionId);

            JSONArray notas = new JSONArray();
            if ( this.ticket.getNotes() != null ) {
                for ( Note n : this.ticket.getNotes() ) {
                    notas.put(n.getId());
                }
            }
            data.put("notas", notas);
            data.put("numeroTicket", this.ticket.getTicketNumber());
            data.put("portador", holder);
            data.put("udid", udid);
            // A negative value is sent as the number 0. Any other value is sent as its
            // String.valueOf text.
            if (ticket.getValue() < 0) {
                data.put("valor", 0);
            } else {
                data.put("valor", String.valueOf(ticket.getValue()));
            }

            // JSONObject escapes slashes as \/, and this replace turns them back into plain
            // slashes before sending.
            return new StringEntity(data.toString().replace("\\/", "/"), this.getCharset());
        } catch (Throwable t) {
            // Any failure, including a checked JSONException or an encoding error, is rethrown
            // unchanged even though getBody declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String getPath() {
        // Parses the parent's path text as a JSON object and drops bandeira. If the text is not a
        // JSON object, the result is an empty string.
        String s = super.getPath();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);
            jsonObject.remove("bandeira");
        } catch (Exception e) {
            jsonObject = null;
        }
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public String buildPath() {
        return "/2/pagamentoAutorizado?apiKey=" + apiKey;
    }

    // Rethrows checked exceptions unchanged, without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

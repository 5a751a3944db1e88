/*
 * Validates a ticket by licence plate instead of by ticket number. It keeps
 * TicketValidationRequest's fields, apiKey, base URL, reply parsing and error mapping, but posts
 * to the plate path. getBody builds the same garage, promotion and notes payload as the parent,
 * with placa in place of numeroTicket. filterResponse strips the plate and masked card from the
 * reply.
 */
package api.request;

import android.content.Context;

import model.Note;
import model.ParkingTicket;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlateTicketRequest extends TicketValidationRequest {
    public PlateTicketRequest(Context context,
                              RequestListener requestListener,
                              ParkingTicket ticket, String udid) {
        super(context, requestListener, ticket, udid);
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
            data.put("idGaragem", garagemId);

            if (ticket.getPromotion() != null) {
                data.put("idPromocao", ticket.getPromotion().getIdPromocao());
            } else {
                // JSONObject.NULL keeps idPromocao in the payload as an explicit JSON null; a
                // plain null would drop the key.
                data.put("idPromocao", JSONObject.NULL);
            }

            JSONArray tiposPromocao = new JSONArray();
            // Both promotion types are offered on every request, whatever promotion the ticket
            // holds.
            tiposPromocao.put("SIMPLE");
            tiposPromocao.put("CUPOM");
            data.put("tiposPromocao", tiposPromocao);

            JSONArray notas = new JSONArray();
            if (ticket.getNotes() != null) {
                for (Note n : ticket.getNotes()) {
                    notas.put(n.getId());
                }
            }
            data.put("notas", notas);
            data.put("udid", udid);
            data.put("placa", ticket.getPlate());

            // Undoes JSONObject's \/ escaping so slashes reach the server unescaped.
            return new StringEntity(data.toString().replace("\\/", "/"), this.getCharset());
        } catch (Throwable t) {
            // Checked failures such as JSONException are rethrown unchanged without being
            // declared.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String filterResponse() {
        // The parent's filterResponse has already dropped these fields, and removing an absent key
        // changes nothing. A reply that is not a JSON object yields an empty string.
        String s = super.filterResponse();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);
            jsonObject.remove("placa");
            jsonObject.remove("cartaoMascarado");
        } catch (Exception e) {
            jsonObject = null;
        }

        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public String buildPath() {
        return new StringBuffer()
                .append("/2/placa?apiKey=")
                .append(apiKey)
                .toString();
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

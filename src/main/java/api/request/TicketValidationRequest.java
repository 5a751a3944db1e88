/*
 * Validates a parking ticket by posting its number, garage, promotion and notes to the legacy
 * ticket endpoint. The request is keyed by an apiKey hashed from the device udid at construction.
 * parseResponse accepts only replies with ticketValido true, then builds a ParkingTicket with its
 * notes and keeps the sent promotion's title when the ids match. checkError folds a set of server
 * errorCodes into -1003 and maps other failures by HTTP status. getPath and filterResponse drop
 * the plate and masked card from the text they return.
 */
package api.request;

import android.content.Context;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.conexao.ErroConexaoException;

import app.parking.payment.CardUtils;

import model.Note;
import model.ParkingTicket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketValidationRequest extends BaseRequest {
    /**
     * These fields are public and mutable; subclasses such as PlateTicketRequest read ticket,
     * udid, apiKey and garagemId directly when building bodies and paths.
     */
    public ParkingTicket ticket;
    public String udid;
    public String apiKey;
    public int garagemId;

    public TicketValidationRequest(Context context,
                                   RequestListener requestListener,
                                   ParkingTicket ticket, String udid) {
        super(context, requestListener);

        this.ticket = ticket;
        this.udid = udid;
        // Computed once from udid. Reassigning udid later does not update apiKey.
        apiKey = CardUtils.prefixedGatewayHash(context, udid);

        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(context);
        // The garage id is captured at construction and sent as idGaragem.
        garagemId = framework.getGaragem();
    }

    @Override
    public Object parseResponse(String s) throws ErroConexaoException, JSONException {
        JSONObject json = new JSONObject(s);

        // getBoolean throws JSONException when ticketValido is missing, so such a reply fails as a
        // parse error, not as -422.
        boolean valido = json.getBoolean("ticketValido");
        if (!valido) {
            if (!json.isNull("mensagemValidacao"))
                throw new ErroConexaoException(-422, json.getString("mensagemValidacao"));
            else
                throw new ErroConexaoException(context, -422);
        }

        ParkingTicket valor = new ParkingTicket(json);

        ArrayList<Note> notas = new ArrayList<Note>();
        // A missing or null notas field leaves an empty list, so the returned ticket never gets
        // null notes.
        if (!json.isNull("notas")) {
            JSONArray jsonNotes = json.getJSONArray("notas");

            for (int i = 0; i < jsonNotes.length(); i++) {
                JSONObject j = jsonNotes.getJSONObject(i);
                Note n = new Note(j);
                notas.add(n);
            }
        }
        valor.setNotes(notas);

        // Both the sent and the returned ticket must carry a promotion before their ids are
        // compared.
        if (getTicket().getPromotion() != null &&
                valor.getPromotion() != null &&
                getTicket().getPromotion().getIdPromocao() ==
                        valor.getPromotion().getIdPromocao()) {
            // keep the title of the promotion that was sent in the request
            valor.getPromotion().setTitulo(getTicket().getPromotion().getTitulo());
        }

        return valor;
    }

    @Override
    public void checkError(int code, String message) throws ErroConexaoException, JSONException {
        // The error body must be JSON; otherwise a JSONException is thrown instead of an
        // ErroConexaoException.
        JSONObject json = new JSONObject(message);
        String msg = "";
        // these error codes are all reported as -1003
        boolean knownErrorCode = false;
        if(!json.isNull("errorCode")) {
            int errorCode = json.getInt("errorCode");
            if(errorCode == 30 || errorCode == 27 || errorCode == 45 || errorCode == 37 || errorCode == 38|| errorCode == 33 ||
                    errorCode == 31 || errorCode == 28 || errorCode == 7 || errorCode == 39) {
                knownErrorCode = true;
            }
        }
        if(!json.isNull("mensagem")) {
            msg = json.getString("mensagem");
        }
        // A listed errorCode wins over the HTTP status. For example, HTTP 404 with errorCode 27
        // gives -1003, while HTTP 404 with errorCode 99 gives -404. An unlisted code with a status
        // other than 400, 401, 403, 404 or 500 returns without throwing.
        if(knownErrorCode) {
            throw new ErroConexaoException(-1003, msg);
        } else {
            if(code == 400) {
                throw new ErroConexaoException(-400, msg);
            }
            if(code == 401) {
                throw new ErroConexaoException(-401, msg);
            }
            if(code == 403) {
                throw new ErroConexaoException(-422, msg);
            }
            if(code == 404 && !knownErrorCode) {
                throw new ErroConexaoException(-404, msg);
            }
            if(code == 500 || code == 404) {
                throw new ErroConexaoException(-500, msg);
            }
        }
    }

    public ParkingTicket getTicket() {
        return ticket;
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
            data.put("idGaragem", garagemId);

            if (ticket.getPromotion() != null) {
                data.put("idPromocao", ticket.getPromotion().getIdPromocao());
            } else {
                // JSONObject.NULL keeps the key present as JSON null when the ticket has no
                // promotion.
                data.put("idPromocao", JSONObject.NULL);
            }

            JSONArray tiposPromocao = new JSONArray();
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
            data.put("numeroTicket", ticket.getTicketNumber());
            data.put("udid", udid);

            // Undoes JSONObject's \/ escaping so slashes in values reach the server unescaped.
            return new StringEntity(data.toString().replace("\\/", "/"), this.getCharset());
        } catch (Throwable t) {
            // Checked exceptions from building the JSON or encoding the entity are rethrown as
            // they are, without a throws clause.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String getPath() {
        // Treats the parent's path text as a JSON object and drops placa. Text that is not a JSON
        // object becomes an empty string.
        String s = super.getPath();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);
            jsonObject.remove("placa");
        } catch (Exception e) {
            jsonObject = null;
        }
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public String filterResponse() {
        // Returns the reply without placa and cartaoMascarado, or an empty string when the reply
        // is not a JSON object.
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
                .append("/2/ticket?apiKey=")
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

package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Linkc permanence (/permanencias?ticket=): the ticket, its entry time (ISO text) and the amount
 * due in reais as text. The permanence id is the transaction the payment refers to.
 */
public class ParkingSession {

    private String transactionId;
    private String ticketId;
    private String entryDate;
    private String amount;

    public ParkingSession(JSONObject json) throws JSONException {
        transactionId = json.isNull("id") ? null : json.getString("id");
        ticketId = json.isNull("ticket") ? null : json.getString("ticket");
        entryDate = json.isNull("entrada") ? null : json.getString("entrada");
        amount = json.isNull("valor") ? null : json.getString("valor");
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public String getAmount() {
        return amount;
    }
}

/*
 * Reads a parking permanence's id, ticket, entry time and amount from a JSON object and carries
 * them as a Parcelable; only the ticket can be changed after parsing.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Linkc permanence (/permanencias?ticket=): the ticket, its entry time (ISO text) and the amount
 * due in reais as text. The permanence id is the transaction the payment refers to.
 */
public class ParkingSession implements Parcelable {

    private String transactionId;
    private String ticketId;
    private String entryDate;
    private String amount;

    public ParkingSession(JSONObject json) throws JSONException {
        // Each field is null when its key is absent or JSON null; getString turns a numeric value
        // into text, e.g. valor 12.5 becomes "12.5".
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

    /**
     * Replaces the ticket read from JSON; the other three fields have no setters.
     */
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, ticket, entry, amount must match the read order in the Parcel
        // constructor.
        dest.writeString(transactionId);
        dest.writeString(ticketId);
        dest.writeString(entryDate);
        dest.writeString(amount);
    }

    /**
     * Reads the four strings back in writeToParcel's order; nulls written there come back as null.
     */
    protected ParkingSession(Parcel in) {
        transactionId = in.readString();
        ticketId = in.readString();
        entryDate = in.readString();
        amount = in.readString();
    }

    public static final Parcelable.Creator<ParkingSession> CREATOR = new Parcelable.Creator<ParkingSession>() {

        @Override
        public ParkingSession createFromParcel(Parcel in) {
            return new ParkingSession(in);
        }

        @Override
        public ParkingSession[] newArray(int size) {
            return new ParkingSession[size];
        }
    };
}

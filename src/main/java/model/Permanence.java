/*
 * Maps one permanence JSON object into five text fields and lets it travel between Android
 * components as a Parcelable. The JSON constructor fills the fields once, only ticketNumber can
 * change afterwards, and the Parcel constructor reads the fields back in the same order
 * writeToParcel writes them.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Linkc permanence (/permanencias?ticket=): id, ticket code and number, entry time (ISO text)
 * and the amount due in reais as text.
 */
public class Permanence implements Parcelable {

    private String permanenceId;
    private String ticketCode;
    private String ticketNumber;
    private String entryDate;
    private String amount;

    /**
     * isNull is true both for an absent key and for a JSON null, so each such field stays null.
     * getString coerces non-string values, so a numeric valor of 7.5 is stored as "7.5".
     */
    public Permanence(JSONObject json) throws JSONException {
        if (!json.isNull("id")) permanenceId = json.getString("id");
        if (!json.isNull("tag")) ticketCode = json.getString("tag");
        if (!json.isNull("ticket")) ticketNumber = json.getString("ticket");
        if (!json.isNull("entrada")) entryDate = json.getString("entrada");
        if (!json.isNull("valor")) amount = json.getString("valor");
    }

    public String getPermanenceId() { return permanenceId; }
    public String getTicketCode() { return ticketCode; }
    public String getTicketNumber() { return ticketNumber; }
    public void setTicketNumber(String ticketNumber) { this.ticketNumber = ticketNumber; }
    public String getEntryDate() { return entryDate; }
    public String getAmount() { return amount; }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them; a new field has to be
     * added at the same position in both methods.
     */
    protected Permanence(Parcel in) {
        permanenceId = in.readString();
        ticketCode = in.readString();
        ticketNumber = in.readString();
        entryDate = in.readString();
        amount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(permanenceId);
        dest.writeString(ticketCode);
        dest.writeString(ticketNumber);
        dest.writeString(entryDate);
        dest.writeString(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Permanence> CREATOR = new Creator<Permanence>() {
        @Override
        public Permanence createFromParcel(Parcel in) {
            return new Permanence(in);
        }

        @Override
        public Permanence[] newArray(int size) {
            return new Permanence[size];
        }
    };
}

/*
 * Reads a parking ticket's fields from a JSON object, turns the accepted card list into an array
 * of integer ids, and lets the caller add the card token and capture type before the object
 * travels as a Parcelable. Text fields stay null when their keys are absent or null. All nine
 * fields are written and read back in one fixed order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parking ticket found by the nepos query (/consulta/estacionamento), read from the "nepos"
 * object with the same keys as the mob2all ticket. The card token and the capture type are not
 * in the reply; the screen and the request set them.
 */
public class ParkingQueryResult implements Parcelable {

    private String ticketNumber;
    private String date;
    private String time;
    private String amount;
    private String validationDateTime;
    private String parkingCardId;
    /**
     * Empty rather than null, so callers can loop over getAcceptedBrands even when the reply has
     * no "cards".
     */
    private int[] acceptedBrands = new int[0];
    /**
     * 0 until setCaptureType is called; it is not in the reply.
     */
    private int captureType;
    private String cardToken = "";

    public ParkingQueryResult(JSONObject json) throws JSONException {
        // getString returns numbers as text, so a numeric valorPagamento still reads as a string.
        ticketNumber = json.isNull("codBarras") ? null : json.getString("codBarras");
        date = json.isNull("dataEntrada") ? null : json.getString("dataEntrada");
        time = json.isNull("horaEntrada") ? null : json.getString("horaEntrada");
        amount = json.isNull("valorPagamento") ? null : json.getString("valorPagamento");
        validationDateTime = json.isNull("dataHoraValidar") ? null : json.getString("dataHoraValidar");
        parkingCardId = json.isNull("idCardEstacionamento") ? null : json.getString("idCardEstacionamento");
        // Accepted card brands, as indexes of the cardBrands array.
        if (!json.isNull("cards")) {
            JSONArray cards = json.getJSONArray("cards");
            // getJSONArray throws if "cards" is not an array, and getJSONObject throws if an entry
            // is not an object; an entry without idCard gives 0. Example:
            // [{"idCard":2},{"idCard":5}] gives {2, 5}.
            acceptedBrands = new int[cards.length()];
            for (int i = 0; i < cards.length(); i++) {
                acceptedBrands[i] = cards.getJSONObject(i).optInt("idCard");
            }
        }
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getValidationDateTime() {
        return validationDateTime;
    }

    public String getParkingCardId() {
        return parkingCardId;
    }

    public int[] getAcceptedBrands() {
        return acceptedBrands;
    }

    public int getCaptureType() {
        return captureType;
    }

    public void setCaptureType(int captureType) {
        this.captureType = captureType;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        // A null token is stored as "", keeping getCardToken non-null after this call.
        this.cardToken = cardToken == null ? "" : cardToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticketNumber);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(amount);
        dest.writeString(validationDateTime);
        dest.writeString(parkingCardId);
        // writeIntArray stores the length before the values, which createIntArray in the Parcel
        // constructor uses to size the new array.
        dest.writeIntArray(acceptedBrands);
        dest.writeInt(captureType);
        dest.writeString(cardToken);
    }

    protected ParkingQueryResult(Parcel in) {
        ticketNumber = in.readString();
        date = in.readString();
        time = in.readString();
        amount = in.readString();
        validationDateTime = in.readString();
        parkingCardId = in.readString();
        acceptedBrands = in.createIntArray();
        captureType = in.readInt();
        // The token is read last, matching its position in writeToParcel.
        cardToken = in.readString();
    }

    public static final Parcelable.Creator<ParkingQueryResult> CREATOR = new Parcelable.Creator<ParkingQueryResult>() {

        @Override
        public ParkingQueryResult createFromParcel(Parcel in) {
            return new ParkingQueryResult(in);
        }

        @Override
        public ParkingQueryResult[] newArray(int size) {
            return new ParkingQueryResult[size];
        }
    };
}

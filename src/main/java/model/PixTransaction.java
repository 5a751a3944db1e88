/*
 * Holds one Pix charge together with the ParkingTicket it pays, and passes between components as a
 * Parcelable. It is built either from a JSON object or empty and then filled through setters. The
 * JSON constructor reads the code, transaction id and status as text and parses the expiry into a
 * Date. The Parcel form encodes that Date as epoch milliseconds.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Pix charge for a WPS ticket: the copy-and-paste Pix code, the gateway transaction id (polled
 * in /2/pagamentosEfetuados), the time the ticket must leave by, the status and the ticket paid.
 */
public class PixTransaction implements Parcelable {

    private String pixCode;
    private String transactionId;
    private Date exitDeadline;
    private String status;
    private ParkingTicket ticket;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public PixTransaction() {
    }

    public PixTransaction(JSONObject json) throws JSONException {
        if (!json.isNull("codigoPix")) pixCode = json.getString("codigoPix");
        if (!json.isNull("idTransacao")) transactionId = json.getString("idTransacao");
        if (!json.isNull("status")) status = json.getString("status");
        if (!json.isNull("dataExpiracao")) {
            try {
                // The pattern has no zone, so the text is read in the device's default time zone.
                // DateFormat.parse(String) need not consume the whole string, so trailing text
                // such as fractional seconds does not cause a failure.
                exitDeadline = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(json.getString("dataExpiracao"));
            } catch (ParseException e) {
                // Unparseable text leaves the deadline null instead of failing the whole object.
                exitDeadline = null;
            }
        }
    }

    public String getPixCode() { return pixCode; }
    public void setPixCode(String pixCode) { this.pixCode = pixCode; }
    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public Date getExitDeadline() { return exitDeadline; }
    public void setExitDeadline(Date exitDeadline) { this.exitDeadline = exitDeadline; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public ParkingTicket getTicket() { return ticket; }
    public void setTicket(ParkingTicket ticket) { this.ticket = ticket; }

    protected PixTransaction(Parcel in) {
        pixCode = in.readString();
        transactionId = in.readString();
        long time = in.readLong();
        // -1 marks a null deadline, matching what writeToParcel writes when exitDeadline is null.
        exitDeadline = time == -1 ? null : new Date(time);
        status = in.readString();
        // The ticket is read with ParkingTicket's class loader and comes back null when null was
        // written.
        ticket = in.readParcelable(ParkingTicket.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pixCode);
        dest.writeString(transactionId);
        dest.writeLong(exitDeadline == null ? -1 : exitDeadline.getTime());
        dest.writeString(status);
        dest.writeParcelable(ticket, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PixTransaction> CREATOR = new Creator<PixTransaction>() {
        @Override
        public PixTransaction createFromParcel(Parcel in) {
            return new PixTransaction(in);
        }

        @Override
        public PixTransaction[] newArray(int size) {
            return new PixTransaction[size];
        }
    };
}

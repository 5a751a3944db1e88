/*
 * Models a voucher read from a JSON object. It holds its code, status, client details and up to
 * three dates, plus a Coupon and a holder name that only setters fill. The JSON constructor parses
 * dates with two different patterns, and the Parcel carries them as epoch milliseconds. Equality
 * and hashCode depend on id alone. writeToParcel and readFromParcel must keep one field order,
 * which includes the nested Coupon.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Voucher implements Parcelable {

    private int id;
    private Date endDate;
    private String code;
    private Coupon coupon;
    private String status;
    private String holderName;
    private Date issuedDate;
    private Date usedDate;
    private String clientInfo;
    private String displayCode;

    public String getCode() {
        return code;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public Date getIssuedDate() {
        return issuedDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getUsedDate() {
        return usedDate;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public int getId() {
        return id;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    public String getStatus() {
        return status;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    /**
     * id is required: getInt throws JSONException when it is missing or not numeric. Every other
     * field stays null when absent or null. coupon and holderName are never set here, only through
     * their setters.
     */
    public Voucher (JSONObject json) throws JSONException {
        this.id = json.getInt(("id"));

        // Only "data_fim" carries a time of day, and it must match "yyyy-MM-dd'T'HH:mm". The
        // issued and used dates below use a date-only pattern. A parse failure leaves that date
        // null and only prints the stack trace.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());

        if (!json.isNull("data_fim")){
            try {
                Date date = simpleDateFormat.parse(json.getString("data_fim"));
                this.endDate = date;
            } catch (ParseException parseException){
                parseException.printStackTrace();
            }
        }

        if (!json.isNull("codigo")){
            this.code = json.getString("codigo");
        }

        if (!json.isNull("status_temporal")){
            this.status = json.getString("status_temporal");
        }

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        if (!json.isNull("emitido_em")){
            try {
                Date date = simpleDateFormat1.parse(json.getString("emitido_em"));
                this.issuedDate = date;
            } catch (ParseException parseException){
                parseException.printStackTrace();
            }
        }

        if (!json.isNull("utilizado_em")){
            try {
                Date date = simpleDateFormat1.parse(json.getString("utilizado_em"));
                this.usedDate = date;
            } catch (ParseException parseException){
                parseException.printStackTrace();
            }
        }

        if (!json.isNull("info_cliente")){
            this.clientInfo = json.getString("info_cliente");
        }

        if (!json.isNull("exibicao_codigo")){
            this.displayCode = json.getString("exibicao_codigo");
        }

    }

    public Voucher (Parcel in){
        readFromParcel(in);
    }

    /**
     * A null date is written as 0 and read back as null. After unparceling, a voucher without
     * endDate, issuedDate or usedDate holds null there.
     */
    private void readFromParcel(Parcel in){
        // This readInt pairs with the first write in writeToParcel, and every later read depends
        // on keeping that order.
        this.id = in.readInt();
        long endTime = in.readLong();
        this.endDate = endTime != 0 ? new Date(endTime) : null;
        this.code = in.readString();
        // Coupon's class loader is needed so the nested Parcelable's CREATOR can be resolved.
        this.coupon = in.readParcelable(Coupon.class.getClassLoader());
        this.status = in.readString();
        this.holderName = in.readString();
        long issuedTime = in.readLong();
        this.issuedDate = issuedTime != 0 ? new Date(issuedTime) : null;
        long usedTime = in.readLong();
        this.usedDate = usedTime != 0 ? new Date(usedTime) : null;
        this.clientInfo = in.readString();
        this.displayCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final static Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel parcel) {
            return new Voucher(parcel);
        }

        @Override
        public Voucher[] newArray(int i) {
            return new Voucher[i];
        }
    };

    /**
     * Leaves id at 0 and every reference field null. Only coupon and holderName can be filled
     * afterwards.
     */
    public Voucher(){

    }

    /**
     * super.equals is Object's identity check, so the same instance returns true at once.
     * Otherwise any Voucher, subclasses included, is equal when the ids match. hashCode returns
     * that id, which keeps it consistent with this method.
     */
    @Override
    public boolean equals(Object o) {
        if (super.equals(o)){
            return true;
        }

        if (o == null) return false;
        if (o instanceof Voucher == false) return false;

        return (getId() == ((Voucher) o).getId());
    }

    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * Each write pairs with the read at the same position in readFromParcel. writeParcelable
     * writes a null coupon as null, and readParcelable returns null for it. The flags are passed
     * on to the coupon's own write.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeLong(this.endDate != null ? this.endDate.getTime() : 0);
        parcel.writeString(this.code);
        parcel.writeParcelable(this.coupon, i);
        parcel.writeString(this.status);
        parcel.writeString(this.holderName);
        parcel.writeLong(this.issuedDate != null ? this.issuedDate.getTime() : 0);
        parcel.writeLong(this.usedDate != null ? this.usedDate.getTime() : 0);
        parcel.writeString(this.clientInfo);
        parcel.writeString(this.displayCode);
    }
}

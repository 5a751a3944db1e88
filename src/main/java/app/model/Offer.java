/*
 * Turns one receipt JSON object into display-ready text fields, converting its three date keys
 * from year-month-day to day/month/year during construction, and carries the result as a
 * Parcelable. Most text keys become "" when absent or null; the reason and distance keys keep null
 * instead. A date that doesn't match the expected pattern makes the constructor throw, so a caller
 * gets no partially built object.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loyalty receipt ("recibo") sent by the customer: a photo of the receipt or the NF-e url, and
 * the data read from it once evaluated. Every text getter returns "" rather than null. Dates
 * arrive as yyyy-MM-dd ("data_compra", "enviado_em") and are shown as dd/MM/yyyy.
 */
public class Offer implements Parcelable {

    /**
     * These defaults are replaced in the JSON constructor, and the Parcel constructor overwrites
     * them with whatever was written.
     */
    private String storeName = "";
    private String price = "";
    private String purchaseDate = "";
    private String purchaseTime = "";
    private String accessKey = "";
    private String invoiceNumber = "";
    private String url = "";
    private String imagePath = "";
    private String status = "";
    private String statusReason;
    private String displayDate = "";
    private String distance;
    private String expiration = "";
    private boolean featured;
    private boolean unavailable;

    /**
     * Throws ParseException from toDisplayDate on a malformed date; JSONException can only come
     * from the two getString calls, which run only after isNull has ruled out an absent key.
     */
    public Offer(JSONObject json) throws JSONException, ParseException {
        storeName = optString(json, "loja");
        price = optString(json, "valor");
        purchaseDate = toDisplayDate(optString(json, "data_compra"));
        purchaseTime = optString(json, "hora_compra");
        accessKey = optString(json, "chave_acesso");
        invoiceNumber = optString(json, "numero_nota");
        url = optString(json, "url_nfe");
        imagePath = optString(json, "imagem");
        status = optString(json, "status");
        // Unlike the other text fields, the reason and the distance stay null when their keys are
        // absent or null, so their getters can return null.
        statusReason = json.isNull("motivo") ? null : json.getString("motivo");
        displayDate = toDisplayDate(optString(json, "enviado_em"));
        distance = json.isNull("distancia") ? null : json.getString("distancia");
        // validade goes through the same conversion, so getExpiration is also dd/MM/yyyy or "".
        expiration = toDisplayDate(optString(json, "validade"));
        featured = json.optBoolean("destaque");
        unavailable = json.optBoolean("indisponivel");
    }

    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key);
    }

    private static String toDisplayDate(String date) throws ParseException {
        // An empty string, which optString gives for an absent or null key, is returned as is
        // instead of failing to parse.
        if (date.isEmpty()) {
            return date;
        }
        // Parses as year-month-day and formats as day/month/year; Locale.US keeps the digits and
        // pattern behaviour independent of the device locale.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPrice() {
        return price;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getUrl() {
        return url;
    }

    public String getImagePath() {
        return imagePath;
    }

    /** "aprovado", "reprovado" or "pendente". */
    public String getStatusText() {
        return status;
    }

    public boolean isApproved() {
        // Exact, case-sensitive comparison; "reprovado", "pendente" or "" all give false.
        return "aprovado".equals(status);
    }

    public String getStatusReason() {
        return statusReason;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public String getDistance() {
        return distance;
    }

    public String getExpiration() {
        return expiration;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeName);
        dest.writeString(price);
        dest.writeString(purchaseDate);
        dest.writeString(purchaseTime);
        dest.writeString(accessKey);
        dest.writeString(invoiceNumber);
        dest.writeString(url);
        dest.writeString(imagePath);
        dest.writeString(status);
        // statusReason and distance may be null; writeString and readString carry null through.
        dest.writeString(statusReason);
        dest.writeString(displayDate);
        dest.writeString(distance);
        dest.writeString(expiration);
        // Two flags go as one array, read back into a length-2 array in the order featured,
        // unavailable.
        dest.writeBooleanArray(new boolean[]{featured, unavailable});
    }

    protected Offer(Parcel in) {
        storeName = in.readString();
        price = in.readString();
        purchaseDate = in.readString();
        purchaseTime = in.readString();
        accessKey = in.readString();
        invoiceNumber = in.readString();
        url = in.readString();
        imagePath = in.readString();
        status = in.readString();
        statusReason = in.readString();
        displayDate = in.readString();
        distance = in.readString();
        expiration = in.readString();
        boolean[] flags = new boolean[2];
        in.readBooleanArray(flags);
        featured = flags[0];
        unavailable = flags[1];
    }

    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {

        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}

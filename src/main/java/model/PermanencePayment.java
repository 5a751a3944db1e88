/*
 * Turns one permanence payment JSON object into text fields, including card data taken from a
 * nested cartao_credito object, and carries them through Parcels. The JSON constructor reads every
 * field except document, which only setDocument sets. isSuccessful derives the paid state from the
 * status code. The Parcel constructor and writeToParcel must list the fourteen fields in the same
 * order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Linkc permanence payment (/permanencia_pagamentos): transaction, card, dates (ISO text), amount
 * in reais as text and the invoice. retorno_codigo "4" or "6" means paid.
 */
public class PermanencePayment implements Parcelable {

    private String transactionId;
    private String status;
    private String authorizationCode;
    private String cardBrand;
    private String cardNumber;
    /**
     * Starts as an empty string, so after the JSON constructor the token is empty rather than null
     * when neither token key is present.
     */
    private String cardToken = "";
    private String entryDate;
    private String exitDate;
    private String paymentDate;
    private String amount;
    private String placeName;
    private String invoiceUrl;
    private String note;
    private String document;

    public PermanencePayment(JSONObject json) throws JSONException {
        if (!json.isNull("transacao")) transactionId = json.getString("transacao");
        // retorno_codigo is kept as text, so a numeric 4 becomes "4" through getString coercion,
        // which is the form isSuccessful compares against.
        if (!json.isNull("retorno_codigo")) status = json.getString("retorno_codigo");
        if (!json.isNull("codigo_autorizacao")) authorizationCode = json.getString("codigo_autorizacao");
        // Each card line first checks that cartao_credito is present and not null, then checks the
        // nested key. getJSONObject throws JSONException if cartao_credito holds something other
        // than an object, and that aborts the whole constructor.
        if (!json.isNull("cartao_credito") && !json.getJSONObject("cartao_credito").isNull("bandeira")) cardBrand = json.getJSONObject("cartao_credito").getString("bandeira");
        if (!json.isNull("cartao_credito") && !json.getJSONObject("cartao_credito").isNull("numero")) cardNumber = json.getJSONObject("cartao_credito").getString("numero");
        if (!json.isNull("cartao_credito") && !json.getJSONObject("cartao_credito").isNull("token")) cardToken = json.getJSONObject("cartao_credito").getString("token");
        // Runs after the nested token read, so when both cartao_credito.token and the top-level
        // cartao_credito_token are present, the top-level value wins.
        if (!json.isNull("cartao_credito_token")) cardToken = json.getString("cartao_credito_token");
        if (!json.isNull("entrada")) entryDate = json.getString("entrada");
        if (!json.isNull("saida")) exitDate = json.getString("saida");
        if (!json.isNull("data_pagamento")) paymentDate = json.getString("data_pagamento");
        if (!json.isNull("valor")) amount = json.getString("valor");
        if (!json.isNull("estacionamento")) placeName = json.getString("estacionamento");
        if (!json.isNull("nfse_url")) invoiceUrl = json.getString("nfse_url");
        if (!json.isNull("nfse_numero")) note = json.getString("nfse_numero");
    }

    public String getTransactionId() { return transactionId; }
    public String getStatus() { return status; }
    public String getAuthorizationCode() { return authorizationCode; }
    public String getCardBrand() { return cardBrand; }
    public String getCardNumber() { return cardNumber; }
    public String getCardToken() { return cardToken; }
    public String getEntryDate() { return entryDate; }
    public String getExitDate() { return exitDate; }
    public String getPaymentDate() { return paymentDate; }
    public String getAmount() { return amount; }
    public String getPlaceName() { return placeName; }
    public String getInvoiceUrl() { return invoiceUrl; }
    public String getNote() { return note; }
    /**
     * Compares text, so a null status gives false; for example status "6" gives true and "5" gives
     * false.
     */
    public boolean isSuccessful() { return "4".equals(status) || "6".equals(status); }
    public void setDocument(String document) { this.document = document; }

    /**
     * Reads fourteen strings in writeToParcel's order, with document last; any mismatch would
     * shift every later value into the wrong field.
     */
    protected PermanencePayment(Parcel in) {
        transactionId = in.readString();
        status = in.readString();
        authorizationCode = in.readString();
        cardBrand = in.readString();
        cardNumber = in.readString();
        cardToken = in.readString();
        entryDate = in.readString();
        exitDate = in.readString();
        paymentDate = in.readString();
        amount = in.readString();
        placeName = in.readString();
        invoiceUrl = in.readString();
        note = in.readString();
        document = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(status);
        dest.writeString(authorizationCode);
        dest.writeString(cardBrand);
        dest.writeString(cardNumber);
        dest.writeString(cardToken);
        dest.writeString(entryDate);
        dest.writeString(exitDate);
        dest.writeString(paymentDate);
        dest.writeString(amount);
        dest.writeString(placeName);
        dest.writeString(invoiceUrl);
        dest.writeString(note);
        dest.writeString(document);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermanencePayment> CREATOR = new Creator<PermanencePayment>() {
        @Override
        public PermanencePayment createFromParcel(Parcel in) {
            return new PermanencePayment(in);
        }

        @Override
        public PermanencePayment[] newArray(int size) {
            return new PermanencePayment[size];
        }
    };
}

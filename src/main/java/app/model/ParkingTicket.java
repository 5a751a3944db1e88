/*
 * Carries the data of one parking ticket: its barcode, entry and exit times, amounts kept as
 * strings, payment flags and a list of card ids. The JSON constructor maps server keys onto fields
 * through the setters. Null or absent values are replaced with 0, "", false or a null card array.
 * The object moves between Android components as a Parcelable, so writeToParcel and readFromParcel
 * must list fields in the same order. code and cardToken sit outside that order and are set only
 * through their setters.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingTicket implements Parcelable {

    private int userId;
    private int establishmentId;
    private int acceptedPaymentType;
    private String barcode;
    private String paidValue;
    private String paymentValue;
    private String totalValue;
    private String exitDate;
    private String exitTime;
    private String entryDate;
    private String validationDateTime;
    private String entryTime;
    private String stayDuration;
    private String cardId;
    private boolean cardPaid;
    private boolean payByCard;
    private boolean asksCpf;
    private int[] cardIds;
    /**
     * Never read from JSON, so it stays 0 unless setStatus is called. It is the last value in the
     * Parcel.
     */
    private int status;

    /**
     * Not part of the Parcel or the JSON mapping, so it is null after either constructor until
     * setCode runs.
     */
    private String code;

    /**
     * Saved-card token of the user, filled from the stored card before each payment; it does not
     * travel in the Parcel.
     */
    private String cardToken = "";

    /**
     * The cardToken initializer runs before this body, so an unparceled ticket holds "" there.
     */
    public ParkingTicket(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Each read matches the write at the same position in writeToParcel. Booleans come back from
     * single bytes, and any non-zero byte means true. createIntArray returns null when a null
     * array was written, so a ticket without cards stays without them.
     */
    private void readFromParcel(Parcel source) {

        userId = source.readInt();
        establishmentId = source.readInt();
        acceptedPaymentType = source.readInt();
        barcode = source.readString();
        paidValue = source.readString();
        paymentValue = source.readString();
        totalValue = source.readString();
        exitDate = source.readString();
        exitTime = source.readString();
        entryDate = source.readString();
        entryTime = source.readString();
        validationDateTime = source.readString();
        stayDuration = source.readString();
        cardId = source.readString();
        cardPaid = source.readByte() != 0x00;
        payByCard = source.readByte() != 0x00;
        asksCpf = source.readByte() != 0x00;
        cardIds = source.createIntArray();
        status = source.readInt();
    }


    /**
     * Returns the stored array itself, so changes made through it alter this ticket.
     */
    public int[] getCardIds() {
        return cardIds;
    }

    public void setCardIds(int[] cardIds) {
        this.cardIds = cardIds;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setCardPaid(boolean cardPaid) {
        this.cardPaid = cardPaid;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setEstablishmentId(int establishmentId) {
        this.establishmentId = establishmentId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPayByCard(boolean payByCard) {
        this.payByCard = payByCard;
    }

    public void setAsksCpf(boolean pedeCpf) {
        this.asksCpf = pedeCpf;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public String getValidationDateTime() {
        return validationDateTime;
    }

    public String getCardId() {
        return cardId;
    }

    public int getStatus() {
        return status;
    }

    public String getPaymentValue() {
        return paymentValue;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setValidationDateTime(String validationDateTime) {
        this.validationDateTime = validationDateTime;
    }

    public void setExitDate(String exitDate) {
        this.exitDate = exitDate;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
    }

    public void setStayDuration(String stayDuration) {
        this.stayDuration = stayDuration;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAcceptedPaymentType(int acceptedPaymentType) {
        this.acceptedPaymentType = acceptedPaymentType;
    }

    public void setPaymentValue(String paymentValue) {
        this.paymentValue = paymentValue;
    }

    public void setPaidValue(String paidValue) {
        this.paidValue = paidValue;
    }

    public void setTotalValue(String totalValue) {
        this.totalValue = totalValue;
    }

    /**
     * No key is required, because isNull is true for absent keys as well as for JSON null. Missing
     * ints default to 0, strings to "" and booleans to false. A present value of the wrong type
     * still makes getInt or getBoolean throw JSONException. status is not read here.
     */
    public ParkingTicket(JSONObject json) throws JSONException {

        // A userId of 0 results from both a missing and a null "idUsuario", so the two cases
        // cannot be told apart afterwards.
        if (!json.isNull("idUsuario")){
            setUserId(json.getInt("idUsuario"));
        } else {
            setUserId(0);
        }

        if (!json.isNull("idEc")){
            setEstablishmentId(json.getInt("idEc"));
        } else {
            setEstablishmentId(0);
        }

        if (!json.isNull("tipoPagamentoAceito")){
            setAcceptedPaymentType(json.getInt("tipoPagamentoAceito"));
        } else {
            setAcceptedPaymentType(0);
        }

        if (!json.isNull("codBarras")){
            setBarcode(json.getString("codBarras"));
        } else {
            setBarcode("");
        }

        if (!json.isNull("valorPago")){
            setPaidValue(json.getString("valorPago"));
        } else {
            setPaidValue("");
        }

        if (!json.isNull("valorPagamento")){
            setPaymentValue(json.getString("valorPagamento"));
        } else {
            setPaymentValue("");
        }

        if (!json.isNull("valorTotal")){
            setTotalValue(json.getString("valorTotal"));
        } else {
            setTotalValue("");
        }

        if (!json.isNull("saidaAteData")){
            setExitDate(json.getString("saidaAteData"));
        } else {
            setExitDate("");
        }

        if (!json.isNull("saidaAteHora")){
            setExitTime(json.getString("saidaAteHora"));
        } else {
            setExitTime("");
        }

        if (!json.isNull("dataEntrada")){
            setEntryDate(json.getString("dataEntrada"));
        } else {
            setEntryDate("");
        }

        if (!json.isNull("horaEntrada")){
            setEntryTime(json.getString("horaEntrada"));
        } else {
            setEntryTime("");
        }

        if (!json.isNull("dataHoraValidar")){
            setValidationDateTime(json.getString("dataHoraValidar"));
        } else {
            setValidationDateTime("");
        }

        if (!json.isNull("tempoPermanencia")){
            setStayDuration(json.getString("tempoPermanencia"));
        } else {
            setStayDuration("");
        }

        if (!json.isNull("idCardEstacionamento")){
            setCardId(json.getString("idCardEstacionamento"));
        } else {
            setCardId("");
        }

        if (!json.isNull("cartaoPago")){
            setCardPaid(json.getBoolean("cartaoPago"));
        } else {
            setCardPaid(false);
        }

        if (!json.isNull("pagarCartao")){
            setPayByCard(json.getBoolean("pagarCartao"));
        } else {
            setPayByCard(false);
        }

        if (!json.isNull("pedeCpf")){
            setAsksCpf(json.getBoolean("pedeCpf"));
        } else {
            setAsksCpf(false);
        }

        // When "cards" is absent or null, cardIds is set to null, which writeToParcel then
        // carries through.
        if (!json.isNull("cards")){
            // Each element must be a JSON object, or getJSONObject throws. An element without
            // "idCard" leaves 0 at its index, so [{"idCard":7},{}] becomes {7, 0}. The int array
            // is always as long as the JSON array.
            JSONArray jsonArray = json.getJSONArray("cards");
            int[] cards = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject cardObject = jsonArray.getJSONObject(i);
                if (!cardObject.isNull("idCard")){
                    cards[i] = cardObject.getInt("idCard");
                }
            }
            setCardIds(cards);
        } else {
            setCardIds(null);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild tickets from a Parcel, each one through the Parcel constructor,
     * and to allocate arrays of them.
     */
    public static final Parcelable.Creator<ParkingTicket> CREATOR = new Parcelable.Creator<ParkingTicket>() {

        @Override
        public ParkingTicket createFromParcel(Parcel source) {
            return new ParkingTicket(source);
        }

        @Override
        public ParkingTicket[] newArray(int size) {
            return new ParkingTicket[size];
        }
    };

    /**
     * writeIntArray writes a length before the values, or a null marker, and createIntArray in
     * readFromParcel reads that back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(userId);
        dest.writeInt(establishmentId);
        dest.writeInt(acceptedPaymentType);
        dest.writeString(barcode);
        dest.writeString(paidValue);
        dest.writeString(paymentValue);
        dest.writeString(totalValue);
        dest.writeString(exitDate);
        dest.writeString(exitTime);
        dest.writeString(entryDate);
        dest.writeString(entryTime);
        dest.writeString(validationDateTime);
        dest.writeString(stayDuration);
        dest.writeString(cardId);
        dest.writeByte((byte)(cardPaid ? 0x01 : 0x00));
        dest.writeByte((byte)(payByCard ? 0x01 : 0x00));
        dest.writeByte((byte)(asksCpf ? 0x01 : 0x00));
        dest.writeIntArray(cardIds);
        dest.writeInt(status);


    }

}

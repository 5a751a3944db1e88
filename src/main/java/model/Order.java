/*
 * Models a validation order and fills it from two JSON shapes. load, also used by the JSON
 * constructor, reads the gateway's order, including the nested transacao object and its
 * formaPagamento. fromJson reads a short stored record and copies its one identifier into three
 * fields. Both overwrite only fields whose keys are present and non-null, so calling either on an
 * existing Order merges values. All fields are text except the integer status, and the object is
 * Parcelable with a fixed field order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Nepos validation order (/Validacao/v1/ConsultarPedido...). Dates are ISO text and the amount is
 * reais as text. fromJson reads the short form kept by ReceiptStore.
 */
public class Order implements Parcelable {

    private String id;
    private String identifier;
    private String ticketNumber;
    private int status;
    private String date;
    private String entryDate;
    private String exitDate;
    private String validUntil;
    private String amount;
    private String paymentMethod;
    private String cardBrand;
    private String cardNumber;
    private String authorizationCode;
    private String nsu;
    private String transactionCode;
    private String document;
    private String placeName;
    private String address;

    public Order() {
    }

    /**
     * Delegates to load, so fields absent from json stay null and status stays 0.
     */
    public Order(JSONObject json) throws JSONException {
        load(json);
    }

    /**
     * Reads the gateway's fields; a missing or null key keeps the current value.
     */
    public void load(JSONObject json) throws JSONException {
        if (!json.isNull("idPedido")) id = json.getString("idPedido");
        if (!json.isNull("identificacaoIntegracao")) identifier = json.getString("identificacaoIntegracao");
        if (!json.isNull("codigoTicket")) ticketNumber = json.getString("codigoTicket");
        if (!json.isNull("statusPedidoValidacao")) status = json.getInt("statusPedidoValidacao");
        if (!json.isNull("dataPedido")) date = json.getString("dataPedido");
        if (!json.isNull("dataHoraEntrada")) entryDate = json.getString("dataHoraEntrada");
        if (!json.isNull("dataHoraSaida")) exitDate = json.getString("dataHoraSaida");
        if (!json.isNull("validade")) validUntil = json.getString("validade");
        if (!json.isNull("valor")) amount = json.getString("valor");
        // formaPagamento is null when transacao is missing or null, or when transacao has no
        // formaPagamento. If transacao is present but not an object, getJSONObject throws
        // JSONException.
        JSONObject formaPagamento = json.isNull("transacao") || json.getJSONObject("transacao").isNull("formaPagamento") ? null : json.getJSONObject("transacao").getJSONObject("formaPagamento");
        if (formaPagamento != null && !formaPagamento.isNull("descricao")) paymentMethod = formaPagamento.getString("descricao");
        if (formaPagamento != null && !formaPagamento.isNull("bandeira")) cardBrand = formaPagamento.getString("bandeira");
        if (formaPagamento != null && !formaPagamento.isNull("codAutorizacao")) authorizationCode = formaPagamento.getString("codAutorizacao");
        // Card number, nsu, transaction code and document come straight from transacao, not from
        // formaPagamento. Each line looks transacao up again.
        if (!json.isNull("transacao") && !json.getJSONObject("transacao").isNull("numeroCartao")) cardNumber = json.getJSONObject("transacao").getString("numeroCartao");
        if (!json.isNull("transacao") && !json.getJSONObject("transacao").isNull("nsu")) nsu = json.getJSONObject("transacao").getString("nsu");
        if (!json.isNull("transacao") && !json.getJSONObject("transacao").isNull("codigoTransacao")) transactionCode = json.getJSONObject("transacao").getString("codigoTransacao");
        if (!json.isNull("transacao") && !json.getJSONObject("transacao").isNull("documentoTomador")) document = json.getJSONObject("transacao").getString("documentoTomador");
        if (!json.isNull("nomeEstacionamento")) placeName = json.getString("nomeEstacionamento");
        if (!json.isNull("enderecoEstacionamento")) address = json.getString("enderecoEstacionamento");
    }

    /**
     * Only three keys are read, and every other field keeps its value. For example,
     * {"identificacaoIntegracao":"123","valorPago":"15.00"} sets id, identifier and ticketNumber
     * to "123" and amount to "15.00".
     */
    public void fromJson(JSONObject json) throws JSONException {
        if (!json.isNull("dataTransacao")) date = json.getString("dataTransacao");
        // ReceiptStore keeps the paid ticket (getTicketId) under this key: the statement lists it and asks the gateway for its order
        if (!json.isNull("identificacaoIntegracao")) identifier = id = ticketNumber = json.getString("identificacaoIntegracao");
        if (!json.isNull("valorPago")) amount = json.getString("valorPago");
    }

    public String getId() { return id; }
    /**
     * getTicketId and getTicketNumber read the same field.
     */
    public String getIdentifier() { return identifier; }
    public String getTicketId() { return ticketNumber; }
    public String getTicketNumber() { return ticketNumber; }
    public int getStatus() { return status; }
    /**
     * getDate and getPaymentDate both return date, which is filled by dataPedido in load or
     * dataTransacao in fromJson.
     */
    public String getDate() { return date; }
    public String getPaymentDate() { return date; }
    public String getEntryDate() { return entryDate; }
    public String getExitDate() { return exitDate; }
    public String getValidUntil() { return validUntil; }
    public String getAmount() { return amount; }
    public String getPaymentMethod() { return paymentMethod; }
    public String getCardBrand() { return cardBrand; }
    public String getCardNumber() { return cardNumber; }
    public String getAuthorizationCode() { return authorizationCode; }
    public String getNsu() { return nsu; }
    public String getTransactionCode() { return transactionCode; }
    public String getDocument() { return document; }
    public String getPlaceName() { return placeName; }
    public String getAddress() { return address; }

    /**
     * Must mirror writeToParcel exactly: three strings, the int status, then fourteen more
     * strings. Any reordering shifts every later field.
     */
    protected Order(Parcel in) {
        id = in.readString();
        identifier = in.readString();
        ticketNumber = in.readString();
        status = in.readInt();
        date = in.readString();
        entryDate = in.readString();
        exitDate = in.readString();
        validUntil = in.readString();
        amount = in.readString();
        paymentMethod = in.readString();
        cardBrand = in.readString();
        cardNumber = in.readString();
        authorizationCode = in.readString();
        nsu = in.readString();
        transactionCode = in.readString();
        document = in.readString();
        placeName = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(identifier);
        dest.writeString(ticketNumber);
        dest.writeInt(status);
        dest.writeString(date);
        dest.writeString(entryDate);
        dest.writeString(exitDate);
        dest.writeString(validUntil);
        dest.writeString(amount);
        dest.writeString(paymentMethod);
        dest.writeString(cardBrand);
        dest.writeString(cardNumber);
        dest.writeString(authorizationCode);
        dest.writeString(nsu);
        dest.writeString(transactionCode);
        dest.writeString(document);
        dest.writeString(placeName);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}

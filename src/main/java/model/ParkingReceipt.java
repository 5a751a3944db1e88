/*
 * Turns one payment record from JSON into typed fields. Dates are parsed from local date-time
 * text, the two amounts are read as floats in reais, and the rest are kept as strings. A key that
 * is absent or null leaves its field null or 0. The object is Parcelable, with each date written
 * as epoch milliseconds and -1 standing for null.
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
 * One payment from /2/pagamentosEfetuados: type, status (PAID, FAILED or PENDENTE), ticket, Pix
 * code and transaction, dates, amounts in reais, card data and the invoice (NF-e) link.
 */
public class ParkingReceipt implements Parcelable {

    /**
     * type and status are kept as plain strings, so a value other than these constants is stored
     * unchanged.
     */
    public static final String PAYMENT_TYPE = "PAGAMENTO";
    public static final String STATUS_PAID = "PAID";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_PENDENTE = "PENDENTE";

    private String type;
    private String status;
    private String ticketNumber;
    private String codigoPix;
    private String transacaoId;
    private String codigoRecibo;
    private Date paymentDate;
    private Date entryDate;
    private Date exitDate;
    private float amountPaid;
    private float discount;
    private String paymentType;
    private String cardBrand;
    private String cardHolder;
    private String authorizationCode;
    private String nsu;
    private String placeName;
    private String invoiceUrl;
    private String note;

    public ParkingReceipt(JSONObject json) throws JSONException {
        if (!json.isNull("tipo")) type = json.getString("tipo");
        if (!json.isNull("status")) status = json.getString("status");
        if (!json.isNull("numeroTicket")) ticketNumber = json.getString("numeroTicket");
        if (!json.isNull("codigoPix")) codigoPix = json.getString("codigoPix");
        if (!json.isNull("idTransacao")) transacaoId = json.getString("idTransacao");
        if (!json.isNull("codigoRecibo")) codigoRecibo = json.getString("codigoRecibo");
        // A date that parseDate cannot read becomes null instead of throwing. The text must
        // include seconds: "…T10:15" fails, while "…T10:15:30.123" parses because the trailing
        // text is ignored.
        if (!json.isNull("dataPagamento")) paymentDate = parseDate(json.getString("dataPagamento"));
        if (!json.isNull("dataEntrada")) entryDate = parseDate(json.getString("dataEntrada"));
        if (!json.isNull("dataLimite")) exitDate = parseDate(json.getString("dataLimite"));
        // getDouble is narrowed to float, which keeps about seven significant digits. 12.5 stays
        // exact, while 0.1 is stored as an approximation.
        if (!json.isNull("valorPago")) amountPaid = (float) json.getDouble("valorPago");
        if (!json.isNull("valorDesconto")) discount = (float) json.getDouble("valorDesconto");
        if (!json.isNull("campoLivre")) paymentType = json.getString("campoLivre");
        if (!json.isNull("bandeira")) cardBrand = json.getString("bandeira");
        if (!json.isNull("portador")) cardHolder = json.getString("portador");
        if (!json.isNull("codigoAutorizacao")) authorizationCode = json.getString("codigoAutorizacao");
        if (!json.isNull("nsu")) nsu = json.getString("nsu");
        if (!json.isNull("garagem")) placeName = json.getString("garagem");
        if (!json.isNull("urlNotaFiscal")) invoiceUrl = json.getString("urlNotaFiscal");
        if (!json.isNull("notaFiscal")) note = json.getString("notaFiscal");
    }

    private static Date parseDate(String s) {
        try {
            // The pattern has no zone, so the time is read in the device's default time zone, and
            // any trailing "Z" is ignored. A new formatter per call avoids sharing a
            // SimpleDateFormat between threads.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getType() { return type; }
    public String getStatus() { return status; }
    public String getTicketNumber() { return ticketNumber; }
    /**
     * getTicketId is an alias of getTicketNumber, and getDataPagamento is an alias of
     * getPaymentDate.
     */
    public String getTicketId() { return ticketNumber; }
    public String getCodigoPix() { return codigoPix; }
    public String getTransacaoId() { return transacaoId; }
    public String getCodigoRecibo() { return codigoRecibo; }
    public Date getPaymentDate() { return paymentDate; }
    public Date getDataPagamento() { return paymentDate; }
    public Date getEntryDate() { return entryDate; }
    public Date getExitDate() { return exitDate; }
    public float getAmountPaid() { return amountPaid; }
    public float getDiscount() { return discount; }
    public String getPaymentType() { return paymentType; }
    public String getCardBrand() { return cardBrand; }
    public String getCardHolder() { return cardHolder; }
    public String getAuthorizationCode() { return authorizationCode; }
    public String getNsu() { return nsu; }
    public String getPlaceName() { return placeName; }
    public String getInvoiceUrl() { return invoiceUrl; }
    public String getNote() { return note; }

    /**
     * Field order must match writeToParcel: six strings, three dates as longs, two floats, then
     * eight strings.
     */
    protected ParkingReceipt(Parcel in) {
        type = in.readString();
        status = in.readString();
        ticketNumber = in.readString();
        codigoPix = in.readString();
        transacaoId = in.readString();
        codigoRecibo = in.readString();
        long paymentDate_ = in.readLong();
        paymentDate = paymentDate_ == -1 ? null : new Date(paymentDate_);
        long entryDate_ = in.readLong();
        entryDate = entryDate_ == -1 ? null : new Date(entryDate_);
        long exitDate_ = in.readLong();
        exitDate = exitDate_ == -1 ? null : new Date(exitDate_);
        amountPaid = in.readFloat();
        discount = in.readFloat();
        paymentType = in.readString();
        cardBrand = in.readString();
        cardHolder = in.readString();
        authorizationCode = in.readString();
        nsu = in.readString();
        placeName = in.readString();
        invoiceUrl = in.readString();
        note = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(ticketNumber);
        dest.writeString(codigoPix);
        dest.writeString(transacaoId);
        dest.writeString(codigoRecibo);
        // Each date is written as epoch milliseconds, with -1 for null; the parcel constructor
        // turns -1 back into null.
        dest.writeLong(paymentDate == null ? -1 : paymentDate.getTime());
        dest.writeLong(entryDate == null ? -1 : entryDate.getTime());
        dest.writeLong(exitDate == null ? -1 : exitDate.getTime());
        dest.writeFloat(amountPaid);
        dest.writeFloat(discount);
        dest.writeString(paymentType);
        dest.writeString(cardBrand);
        dest.writeString(cardHolder);
        dest.writeString(authorizationCode);
        dest.writeString(nsu);
        dest.writeString(placeName);
        dest.writeString(invoiceUrl);
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParkingReceipt> CREATOR = new Creator<ParkingReceipt>() {
        @Override
        public ParkingReceipt createFromParcel(Parcel in) {
            return new ParkingReceipt(in);
        }

        @Override
        public ParkingReceipt[] newArray(int size) {
            return new ParkingReceipt[size];
        }
    };
}

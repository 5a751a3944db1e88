/*
 * Holds a parking ticket read from JSON by load, and lets screens read and change it through many
 * alias accessors over a few backing fields. load merges, overwriting only keys that are present
 * and non-null, so it can refresh a ticket that the setters built. Amounts are int centavos, and
 * dates are parsed from local ISO text. The nested promocao is built from its own JSON object. The
 * whole ticket, including its promotion and its Note list, is Parcelable, with dates as epoch
 * milliseconds and -1 for null.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WPS parking ticket as answered by the gateway (/2/ticket, /2/placa, /2/pagamentoAutorizado).
 * Amounts are in centavos. The screens name the same value in several ways (ticket number as
 * ticketId/number/code, amount due as valorPendente/amount/valorAPagar); each pair reads one field.
 */
public class ParkingTicket implements Parcelable {

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private String ticketNumber;
    private String placa;
    private String descricao;
    private String mensagem;
    private String cardToken;
    private String cardMasked;
    private String codigoRecibo;
    private int garagemId;
    private Date dataEntrada;
    private Date dataLimite;
    private Date dataPagamento;
    private int valorTotal;
    private int valorPendente;
    private int valorCobrado;
    private int valorDesconto;
    private int valorOriginal;
    private int valorAtual;
    private int valorMinimo;
    /**
     * Starts as true, so a response without permitePagamento allows payment.
     */
    private boolean permitePagamento = true;
    private boolean bannerPromocoesVisivel;
    private PromocaoEstacionamentoWPS promocao;
    /**
     * Starts empty, so getNotes is non-null for a new or JSON-built ticket. After setNotes(null)
     * it returns null, and that null survives a parcel round trip.
     */
    private ArrayList<Note> notes = new ArrayList<>();

    public ParkingTicket() {
    }

    public ParkingTicket(JSONObject json) throws JSONException {
        load(json);
    }

    /**
     * Reads the gateway's ticket fields; a missing or null key keeps the current value.
     */
    public void load(JSONObject json) throws JSONException {
        if (!json.isNull("numeroTicket")) ticketNumber = json.getString("numeroTicket");
        if (!json.isNull("placa")) placa = json.getString("placa");
        if (!json.isNull("descricao")) descricao = json.getString("descricao");
        if (!json.isNull("mensagem")) mensagem = json.getString("mensagem");
        if (!json.isNull("cardToken")) cardToken = json.getString("cardToken");
        if (!json.isNull("cartaoMascarado")) cardMasked = json.getString("cartaoMascarado");
        // org.json getInt also accepts numeric text, such as "12", and throws for non-numeric
        // text.
        if (!json.isNull("idGaragem")) garagemId = json.getInt("idGaragem");
        if (!json.isNull("dataEntrada")) dataEntrada = parseDate(json.getString("dataEntrada"));
        if (!json.isNull("dataLimite")) dataLimite = parseDate(json.getString("dataLimite"));
        if (!json.isNull("dataPagamento")) dataPagamento = parseDate(json.getString("dataPagamento"));
        if (!json.isNull("valorTotal")) valorTotal = json.getInt("valorTotal");
        if (!json.isNull("valorPendente")) valorPendente = json.getInt("valorPendente");
        if (!json.isNull("valorCobrado")) valorCobrado = json.getInt("valorCobrado");
        if (!json.isNull("valorDesconto")) valorDesconto = json.getInt("valorDesconto");
        if (!json.isNull("valorOriginal")) valorOriginal = json.getInt("valorOriginal");
        if (!json.isNull("valorAtual")) valorAtual = json.getInt("valorAtual");
        if (!json.isNull("valorMinimo")) valorMinimo = json.getInt("valorMinimo");
        if (!json.isNull("permitePagamento")) permitePagamento = json.getBoolean("permitePagamento");
        if (!json.isNull("bannerPromocoesVisivel")) bannerPromocoesVisivel = json.getBoolean("bannerPromocoesVisivel");
        // A new promotion object replaces the old one whenever the key is present. getJSONObject
        // throws if promocao is not a JSON object.
        if (!json.isNull("promocao")) promocao = new PromocaoEstacionamentoWPS(json.getJSONObject("promocao"));
    }

    /**
     * Returns null for text that does not match, so load keeps going. Trailing text after the
     * seconds is ignored, and the time is taken in the device's default time zone.
     */
    private static Date parseDate(String s) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    //#region Ticket number

    public String getTicketNumber() { return ticketNumber; }
    /**
     * Every setter in this group writes ticketNumber. After setNumber("77"), getId, getCode,
     * getTicketId and getTicketNumber all return "77".
     */
    public void setTicketNumber(String ticketNumber) { this.ticketNumber = ticketNumber; }
    public String getTicketId() { return ticketNumber; }
    public void setTicketId(String ticketId) { this.ticketNumber = ticketId; }
    public String getNumber() { return ticketNumber; }
    public void setNumber(String number) { this.ticketNumber = number; }
    public void setNumeroTicket(String numeroTicket) { this.ticketNumber = numeroTicket; }
    public String getId() { return ticketNumber; }
    public String getCode() { return ticketNumber; }

    //#endregion

    public String getPlaca() { return placa; }
    /**
     * getPlaca and getPlate read the same field that setPlate writes.
     */
    public String getPlate() { return placa; }
    public void setPlate(String plate) { this.placa = plate; }

    public String getDescricao() { return descricao; }
    public String getDescription() { return descricao; }
    /**
     * getNome, getDescription and getDescricao all return descricao, and setNome overwrites it.
     */
    public String getNome() { return descricao; }
    public void setNome(String nome) { this.descricao = nome; }
    public void setDescricao(String descricao) { this.descricao = descricao; }

    public String getMessage() { return mensagem; }
    public void setMessage(String message) { this.mensagem = message; }

    /**
     * A null token reads as "". writeToParcel still writes the raw field, so null stays null
     * across a parcel.
     */
    public String getCardToken() { return cardToken == null ? "" : cardToken; }
    public void setCardToken(String cardToken) { this.cardToken = cardToken; }
    public String getCardMasked() { return cardMasked; }
    public void setCardMasked(String cardMasked) { this.cardMasked = cardMasked; }
    /** The receipt code of a pending Pix payment being resumed. */
    public String getCodigoRecibo() { return codigoRecibo; }
    public void setCodigoRecibo(String codigoRecibo) { this.codigoRecibo = codigoRecibo; }

    public int getGaragemId() { return garagemId; }
    public int getGarageId() { return garagemId; }
    public void setGaragemId(int garagemId) { this.garagemId = garagemId; }

    //#region Dates

    public Date getDataEntrada() { return dataEntrada; }
    /**
     * Takes epoch milliseconds, and the value is what getDataEntrada returns.
     */
    public void setDataTicket(long dataTicket) { this.dataEntrada = new Date(dataTicket); }
    public Date getDataLimite() { return dataLimite; }
    public void setDataLimite(long dataLimite) { this.dataLimite = new Date(dataLimite); }
    /**
     * dataPagamento is returned by getDataSaida, getDataPagamentoCartao and getDate, and
     * setDataSaida writes it.
     */
    public Date getDataSaida() { return dataPagamento; }
    public void setDataSaida(long dataSaida) { this.dataPagamento = new Date(dataSaida); }
    /**
     * getExitTime returns dataLimite, the same value as getDataLimite, not the dataPagamento that
     * getDataSaida returns.
     */
    public Date getExitTime() { return dataLimite; }
    public Date getDataPagamentoCartao() { return dataPagamento; }
    public Date getDate() { return dataPagamento; }

    //#endregion

    //#region Amounts (centavos)

    public int getValorTotal() { return valorTotal; }
    /** Set by the app for a ticket it rebuilds (a resumed Pix): its total is also the original amount shown. */
    public void setValorTotal(int valorTotal) { this.valorTotal = valorTotal; this.valorOriginal = valorTotal; }
    public int getValorPendente() { return valorPendente; }
    public void setValorPendente(int valorPendente) { this.valorPendente = valorPendente; }
    /**
     * setValor and setValorPendente write the one field behind getAmount, getValorAPagar and
     * getValue. setValor(1500) makes all of them return 1500 centavos, that is 15 reais.
     */
    public void setValor(int valor) { this.valorPendente = valor; }
    public int getAmount() { return valorPendente; }
    public int getValorAPagar() { return valorPendente; }
    /** The amount sent as "valor" in the exempt payment. */
    public int getValue() { return valorPendente; }
    public int getValorCobrado() { return valorCobrado; }
    /**
     * setMulta writes valorCobrado, which getValorCobrado returns.
     */
    public void setMulta(int multa) { this.valorCobrado = multa; }
    public int getValorDesconto() { return valorDesconto; }
    public int getDescontoExibido() { return valorDesconto; }
    public int getDiscount() { return valorDesconto; }
    public void setDiscount(int discount) { this.valorDesconto = discount; }
    /**
     * True only for a strictly positive discount; 0 or a negative value gives false.
     */
    public boolean hasDiscount() { return valorDesconto > 0; }
    public int getValorOriginal() { return valorOriginal; }
    /**
     * valorAtual and valorMinimo have no setters; only load or a parcel fills them.
     */
    public int getValorAtual() { return valorAtual; }
    public int getValorMinimo() { return valorMinimo; }

    //#endregion

    public boolean isPermitePagamento() { return permitePagamento; }
    public boolean isBannerPromocoesVisivel() { return bannerPromocoesVisivel; }

    public PromocaoEstacionamentoWPS getPromocao() { return promocao; }
    public void setPromocao(PromocaoEstacionamentoWPS promocao) { this.promocao = promocao; }
    public PromocaoEstacionamentoWPS getPromotion() { return promocao; }
    public void setPromotion(PromocaoEstacionamentoWPS promotion) { this.promocao = promotion; }

    public ArrayList<Note> getNotes() { return notes; }
    public void setNotes(ArrayList<Note> notes) { this.notes = notes; }

    //#region Parcelable

    protected ParkingTicket(Parcel in) {
        // Must mirror writeToParcel: seven strings, the garage int, three dates, seven amounts,
        // two booleans as bytes, the promotion, then the notes.
        ticketNumber = in.readString();
        placa = in.readString();
        descricao = in.readString();
        mensagem = in.readString();
        cardToken = in.readString();
        cardMasked = in.readString();
        codigoRecibo = in.readString();
        garagemId = in.readInt();
        dataEntrada = readDate(in);
        dataLimite = readDate(in);
        dataPagamento = readDate(in);
        valorTotal = in.readInt();
        valorPendente = in.readInt();
        valorCobrado = in.readInt();
        valorDesconto = in.readInt();
        valorOriginal = in.readInt();
        valorAtual = in.readInt();
        valorMinimo = in.readInt();
        permitePagamento = in.readByte() != 0;
        bannerPromocoesVisivel = in.readByte() != 0;
        // The promotion's class loader lets the parcel rebuild that type; a null written by
        // writeParcelable reads back as null.
        promocao = in.readParcelable(PromocaoEstacionamentoWPS.class.getClassLoader());
        notes = in.createTypedArrayList(Note.CREATOR);
    }

    /**
     * readDate and writeDate are a pair: -1 on the wire stands for a null Date, and any other long
     * is epoch milliseconds.
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    private static void writeDate(Parcel dest, Date date) {
        dest.writeLong(date == null ? -1 : date.getTime());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticketNumber);
        dest.writeString(placa);
        dest.writeString(descricao);
        dest.writeString(mensagem);
        dest.writeString(cardToken);
        dest.writeString(cardMasked);
        dest.writeString(codigoRecibo);
        dest.writeInt(garagemId);
        writeDate(dest, dataEntrada);
        writeDate(dest, dataLimite);
        writeDate(dest, dataPagamento);
        dest.writeInt(valorTotal);
        dest.writeInt(valorPendente);
        dest.writeInt(valorCobrado);
        dest.writeInt(valorDesconto);
        dest.writeInt(valorOriginal);
        dest.writeInt(valorAtual);
        dest.writeInt(valorMinimo);
        dest.writeByte((byte) (permitePagamento ? 1 : 0));
        dest.writeByte((byte) (bannerPromocoesVisivel ? 1 : 0));
        dest.writeParcelable(promocao, flags);
        dest.writeTypedList(notes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParkingTicket> CREATOR = new Creator<ParkingTicket>() {
        @Override
        public ParkingTicket createFromParcel(Parcel in) {
            return new ParkingTicket(in);
        }

        @Override
        public ParkingTicket[] newArray(int size) {
            return new ParkingTicket[size];
        }
    };

    //#endregion
}

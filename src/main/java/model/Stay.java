/*
 * Holds one stay returned by the parking gateway as five text fields and passes it between
 * components as a Parcelable. The JSON constructor delegates to load, which can also be called
 * again on an existing instance to overlay newer gateway data. Several getters return the same
 * field under different names.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Nepos stay (/Estadia/v1/{parking}/{ticket}): ticket code, entry date-time (ISO text), plate,
 * the time the amount is valid until and the amount in reais as text (e.g. "12.50").
 */
public class Stay implements Parcelable {

    private String codigo;
    private String dataHora;
    private String placaTicket;
    private String validade;
    private String valor;

    public Stay(JSONObject json) throws JSONException {
        load(json);
    }

    /**
     * Reads the gateway's fields; a missing or null key keeps the current value.
     */
    public void load(JSONObject json) throws JSONException {
        // getString coerces non-string values, so the JSON number 12.50 is stored as "12.5", while
        // the JSON string "12.50" is kept as written.
        if (!json.isNull("codigoTicket")) codigo = json.getString("codigoTicket");
        if (!json.isNull("dataHoraEntrada")) dataHora = json.getString("dataHoraEntrada");
        if (!json.isNull("placa")) placaTicket = json.getString("placa");
        if (!json.isNull("validade")) validade = json.getString("validade");
        if (!json.isNull("valor")) valor = json.getString("valor");
    }

    public String getCodigo() { return codigo; }
    /**
     * getTicketCode and getIdentifier return the same codigo as getCodigo. In the same way,
     * getDate mirrors getDataHora and getValue mirrors getValor.
     */
    public String getTicketCode() { return codigo; }
    public String getIdentifier() { return codigo; }
    public String getDataHora() { return dataHora; }
    public String getDate() { return dataHora; }
    public String getPlacaTicket() { return placaTicket; }
    public String getValidade() { return validade; }
    public String getValor() { return valor; }
    public String getValue() { return valor; }

    /**
     * Reads the fields in writeToParcel's order: codigo, dataHora, placaTicket, validade, valor.
     */
    protected Stay(Parcel in) {
        codigo = in.readString();
        dataHora = in.readString();
        placaTicket = in.readString();
        validade = in.readString();
        valor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigo);
        dest.writeString(dataHora);
        dest.writeString(placaTicket);
        dest.writeString(validade);
        dest.writeString(valor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Stay> CREATOR = new Creator<Stay>() {
        @Override
        public Stay createFromParcel(Parcel in) {
            return new Stay(in);
        }

        @Override
        public Stay[] newArray(int size) {
            return new Stay[size];
        }
    };
}

/*
 * Wraps a payment receipt's JSON object and reads each field on demand from it instead of copying
 * values into fields. Every text getter goes through one helper that turns absent or null keys
 * into an empty string. Parceling writes the whole object as JSON text and parses it back, so
 * every key survives the trip, including ones with no getter.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nepos card payment receipt, from the "nepos" object of /pagamento or an entry of
 * /lista/transacoes. The keys are the getter names in camelCase (nomeEstabelecimento, nsu,
 * bandeira, ...); every getter returns display-ready text, "" when the key is absent. "tokenCartao"
 * is the saved-card token and "pago" tells a paid receipt.
 */
public class NeposPaymentResult implements Parcelable {

    /**
     * Starts as an empty object, so the no-argument constructor gives a receipt whose getters
     * return "" and isPaid false.
     */
    private JSONObject json = new JSONObject();

    public NeposPaymentResult() {
        super();
    }

    public NeposPaymentResult(JSONObject json) {
        readFromJson(json);
    }

    public void readFromJson(JSONObject json) {
        // Keeps the given object by reference and replaces any earlier one; later changes to that
        // object show through the getters.
        this.json = json;
    }

    private String text(String key) {
        // Non-string values come back as text, e.g. a numeric parcelas of 3 reads as "3".
        return json.isNull(key) ? "" : json.optString(key);
    }

    public String getNomeEstabelecimento() {
        return text("nomeEstabelecimento");
    }

    public String getNsu() {
        return text("nsu");
    }

    public String getBandeira() {
        return text("bandeira");
    }

    public String getNumeroCartao() {
        return text("numeroCartao");
    }

    public String getModalidade() {
        return text("modalidade");
    }

    public String getParcelas() {
        return text("parcelas");
    }

    public String getDataHora() {
        return text("dataHora");
    }

    public String getDadosEstabelecimento() {
        return text("dadosEstabelecimento");
    }

    public String getEnderecoEstabelecimento() {
        return text("enderecoEstabelecimento");
    }

    public String getCidadeEstabelecimento() {
        return text("cidadeEstabelecimento");
    }

    public String getPan() {
        return text("pan");
    }

    public String getTipoTransacao() {
        return text("tipoTransacao");
    }

    public String getCodigoTransacao() {
        return text("codigoTransacao");
    }

    public String getPrefixoValor() {
        return text("prefixoValor");
    }

    public String getValorFormatado() {
        return text("valorFormatado");
    }

    public String getIdentificacaoEstabelecimento() {
        return text("identificacaoEstabelecimento");
    }

    public String getValorFinal() {
        return text("valorFinal");
    }

    public String getValorAutorizado() {
        return text("valorAutorizado");
    }

    public String getCartao() {
        return text("cartao");
    }

    public String getCvm() {
        return text("cvm");
    }

    public String getMensagemSucesso() {
        return text("mensagemSucesso");
    }

    public String getCardToken() {
        return text("tokenCartao");
    }

    public boolean isPaid() {
        // False when "pago" is absent.
        return json.optBoolean("pago");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string holds the whole object, so the Parcel constructor must read exactly one
        // string back.
        dest.writeString(json.toString());
    }

    protected NeposPaymentResult(Parcel in) {
        try {
            json = new JSONObject(in.readString());
        } catch (JSONException e) {
            // Text that does not parse as JSON leaves an empty object, so the getters return ""
            // instead of the constructor failing.
            json = new JSONObject();
        }
    }

    public static final Parcelable.Creator<NeposPaymentResult> CREATOR = new Parcelable.Creator<NeposPaymentResult>() {

        @Override
        public NeposPaymentResult createFromParcel(Parcel in) {
            return new NeposPaymentResult(in);
        }

        @Override
        public NeposPaymentResult[] newArray(int size) {
            return new NeposPaymentResult[size];
        }
    };
}

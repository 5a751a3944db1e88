/*
 * Parcelable model of a parking promotion, built from a JSON object, from a parcel, or empty and
 * then filled by setters. The JSON constructor turns each missing or null key into an empty string
 * or zero, divides the two integer amounts by 100 into floats, and leaves the validity date null
 * when the timestamp is 0. Parcel writing and reading share one fixed field order, with a null
 * date written as 0. Equality and hash code depend only on idPromocao, and ControleValorAPagarView
 * compares getTipoDesconto with DESCONTO_MUDANCA_TARIFA to choose its rate-change layouts.
 */
package br.com.ralratro.frameworkestacionamento.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PromocaoEstacionamentoWPS implements Parcelable {

    //#region Constants

    public static final String PROMOCAO_ESTACIONAMENTO = "promocaoEstacionamento";

    /**
     * Compared against tipoDesconto by ControleValorAPagarView to select the rate-change layouts.
     */
    public static final String DESCONTO_MUDANCA_TARIFA = "MUDANCA_TARIFA";

    /**
     * JSON keys read by the JSON constructor; SYSTEM_ID supplies idPromocao.
     */
    private static final String SYSTEM_ID       = "systemId";
    private static final String BANDEIRA        = "bandeira";
    private static final String DESCRICAO       = "descricao";
    private static final String IMAGEM          = "imagem";
    private static final String REGULAMENTO     = "regulamento";
    private static final String TIPO_DESCONTO   = "tipoDesconto";
    private static final String TIPO_PROMOCAO   = "tipoPromocao";
    private static final String TITULO          = "titulo";
    private static final String VALIDADE        = "validade";
    private static final String VALOR_ALVO      = "valorAlvo";
    private static final String VALOR_DESCONTO  = "valorDesconto";

    /**
     * isCupom compares tipoPromocao with this exact, case-sensitive value.
     */
    private static final String CUPOM           = "CUPOM";
    //#endregion

    //#region Properties

    private int idPromocao;
    private String bandeira;
    private String descricao;
    private String imagem;
    private String regulamento;
    private String tipoDesconto;
    private String tipoPromocao;
    private String titulo;
    /**
     * Null when no validity was given, whether through JSON, a parcel written with a null date, or
     * the no-argument constructor.
     */
    private Date dataValidade;

    /**
     * Held as floats already divided by 100 when set through the int setters; the float setters
     * store the value as given.
     */
    private float valorAlvo;
    private float valorDesconto;

    //#endregion

    //#region Lifecycle

    public static final Creator<PromocaoEstacionamentoWPS> CREATOR = new Creator<PromocaoEstacionamentoWPS>() {
        public PromocaoEstacionamentoWPS createFromParcel(Parcel source) {
            return new PromocaoEstacionamentoWPS(source);
        }

        public PromocaoEstacionamentoWPS[] newArray(int size) {
            return new PromocaoEstacionamentoWPS[size];
        }
    };

    /**
     * Strings start empty rather than null, while idPromocao and both values stay 0 and the date
     * stays null.
     */
    public PromocaoEstacionamentoWPS() {
        this.bandeira       = "";
        this.descricao      = "";
        this.imagem         = "";
        this.regulamento    = "";
        this.tipoDesconto   = "";
        this.tipoPromocao   = "";
        this.titulo         = "";
    }

    public PromocaoEstacionamentoWPS(Parcel in) {
        this.readFromParcel(in);
    }

    /**
     * Throws JSONException when a present key holds a value of the wrong type, for example a
     * non-numeric string under systemId; absent keys never throw, because isNull reports them as
     * null.
     */
    public PromocaoEstacionamentoWPS(final JSONObject jsonObject) throws JSONException {
        //---------------------------------------------------------------------------------------
        // id da promoção
        if(jsonObject.isNull(SYSTEM_ID) == false) {
            this.idPromocao = jsonObject.getInt(SYSTEM_ID);
        }
        else {
            this.idPromocao = 0;
        }
        //---------------------------------------------------------------------------------------

        //---------------------------------------------------------------------------------------
        // Bandeira
        if(jsonObject.isNull(BANDEIRA) == false) {
            this.bandeira = jsonObject.getString(BANDEIRA);
        }
        else {
            this.bandeira = "";
        }
        //---------------------------------------------------------------------------------------

        //---------------------------------------------------------------------------------------
        // Descrição
        if(jsonObject.isNull(DESCRICAO) == false) {
            this.descricao = jsonObject.getString(DESCRICAO);
        }
        else {
            this.descricao = "";
        }
        //---------------------------------------------------------------------------------------

        //---------------------------------------------------------------------------------------
        // Imagem
        if(jsonObject.isNull(IMAGEM) == false) {
            this.imagem = jsonObject.getString(IMAGEM);
        }
        else {
            this.imagem = "";
        }
        //---------------------------------------------------------------------------------------

        //---------------------------------------------------------------------------------------
        // Regulamento
        if(jsonObject.isNull(REGULAMENTO) == false) {
            this.regulamento = jsonObject.getString(REGULAMENTO);
        }
        else {
            this.regulamento = "";
        }
        //---------------------------------------------------------------------------------------

        //---------------------------------------------------------------------------------------
        // Tipo de desconto
        if(jsonObject.isNull(TIPO_DESCONTO) == false) {
            this.tipoDesconto = jsonObject.getString(TIPO_DESCONTO);
        }
        else {
            this.tipoDesconto = "";
        }
        //---------------------------------------------------------------------------------------

        //---------------------------------------------------------------------------------------
        // Tipo de promoção
        if(jsonObject.isNull(TIPO_PROMOCAO) == false) {
            this.tipoPromocao = jsonObject.getString(TIPO_PROMOCAO);
        }
        else {
            this.tipoPromocao = "";
        }
        //---------------------------------------------------------------------------------------

        //---------------------------------------------------------------------------------------
        // Título
        if(jsonObject.isNull(TITULO) == false) {
            this.titulo = jsonObject.getString(TITULO);
        }
        else {
            this.titulo = "";
        }
        //---------------------------------------------------------------------------------------

        //---------------------------------------------------------------------------------------
        // Validade
        if(jsonObject.isNull(VALIDADE) == false) {
            // A timestamp of 0 counts as absent, so dataValidade stays null, and the else branch's
            // setDataValidade(0) likewise leaves it null.
            this.setDataValidade(jsonObject.getLong(VALIDADE));
        }
        else {
            this.setDataValidade(0);
        }
        //---------------------------------------------------------------------------------------

        //---------------------------------------------------------------------------------------
        // Valor alvo (em centavos)
        if(jsonObject.isNull(VALOR_ALVO) == false) {
            // getInt returns int, so the int overload runs and divides by 100: 1250 becomes 12.5f.
            // Passing a float here would skip the division.
            this.setValorAlvo(jsonObject.getInt(VALOR_ALVO));
        }
        else {
            this.setValorAlvo(0);
        }
        //---------------------------------------------------------------------------------------

        //---------------------------------------------------------------------------------------
        // Valor do desconto (em centavos)
        if(jsonObject.isNull(VALOR_DESCONTO) == false) {
            // Same conversion as valorAlvo: 300 becomes 3.0f.
            this.setValorDesconto(jsonObject.getInt(VALOR_DESCONTO));
        }
        else {
            this.setValorDesconto(0);
        }
        //---------------------------------------------------------------------------------------
    }

    /**
     * The read order must mirror writeToParcel. A null date was written as 0 and comes back as
     * null.
     */
    private void readFromParcel(final Parcel in) {
        this.idPromocao     = in.readInt();
        this.bandeira       = in.readString();
        this.descricao      = in.readString();
        this.imagem         = in.readString();
        this.regulamento    = in.readString();
        this.tipoDesconto   = in.readString();
        this.tipoPromocao   = in.readString();
        this.titulo         = in.readString();

        this.setDataValidade(in.readLong());

        // Floats come back exactly as written, already divided, so no conversion is applied again.
        this.valorAlvo      = in.readFloat();
        this.valorDesconto  = in.readFloat();
    }

    /**
     * Two promotions with the same idPromocao are equal even when every other field differs;
     * getClass rather than instanceof makes a subclass instance unequal to a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        PromocaoEstacionamentoWPS other = (PromocaoEstacionamentoWPS) o;
        return this.idPromocao == other.idPromocao;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals; every promotion with id 0, such
        // as one parsed without systemId, gets the same hash.
        return this.idPromocao;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the contract readFromParcel follows, so both methods change
        // together.
        dest.writeInt(this.idPromocao);
        dest.writeString(this.bandeira);
        dest.writeString(this.descricao);
        dest.writeString(this.imagem);
        dest.writeString(this.regulamento);
        dest.writeString(this.tipoDesconto);
        dest.writeString(this.tipoPromocao);
        dest.writeString(this.titulo);

        dest.writeLong(this.dataValidade == null ? 0 : this.dataValidade.getTime());

        dest.writeFloat(valorAlvo);
        dest.writeFloat(valorDesconto);
    }

    //#endregion

    //#region Properties
    public String getBandeira() {
        return this.bandeira;
    }

    public Date getDataValidade() {
        return this.dataValidade;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public int getIdPromocao() {
        return this.idPromocao;
    }

    public String getImagem() {
        return this.imagem;
    }

    public String getRegulamento() {
        return this.regulamento;
    }

    public String getTipoDesconto() {
        return this.tipoDesconto;
    }

    public String getTipoPromocao() {
        return this.tipoPromocao;
    }

    public String getTitulo() {
        return this.titulo;
    }

    public float getValorAlvo() {
        return this.valorAlvo;
    }

    public float getValorDesconto() {
        return this.valorDesconto;
    }

    /**
     * False for null or any text other than the exact constant.
     */
    public boolean isCupom() {
        return CUPOM.equals(this.tipoPromocao);
    }
    //#endregion

    //#region Setters
    public void setBandeira(final String bandeira) {
        this.bandeira = bandeira;
    }

    /**
     * 0 is ignored rather than clearing the date, so a date already set survives
     * setDataValidade(0); any other value, negative included, is taken as epoch milliseconds.
     */
    public void setDataValidade(final long dataValidade) {

        if (dataValidade != 0) {
            this.dataValidade = new Date(dataValidade);
        }
    }

    public void setDescricao(final String descricao) {
        this.descricao = descricao;
    }

    public void setIdPromocao(final int idPromocao) {
        this.idPromocao = idPromocao;
    }

    public void setImagem(final String imagem) {
        this.imagem = imagem;
    }

    public void setRegulamento(final String regulamento) {
        this.regulamento = regulamento;
    }

    public void setTipoDesconto(final String tipoDesconto) {
        this.tipoDesconto = tipoDesconto;
    }

    public void setTipoPromocao(final String tipoPromocao) {
        this.tipoPromocao = tipoPromocao;
    }

    public void setTitulo(final String titulo) {
        this.titulo = titulo;
    }

    /**
     * Stores the value as given, with no division; a call with an int argument picks
     * setValorAlvo(int) instead, which divides by 100.
     */
    public void setValorAlvo(final float valorAlvo) {
        this.valorAlvo = valorAlvo;
    }

    /**
     * Example: 999 becomes 9.99f, with float precision limiting the result to about seven
     * significant digits.
     */
    public void setValorAlvo(final int valorAlvo) {
        this.valorAlvo = ((float)valorAlvo/100);
    }

    /**
     * Stores the value as given, as the float counterpart of the int overload below.
     */
    public void setValorDesconto(final float valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    /**
     * Divides by 100 like setValorAlvo(int): 50 becomes 0.5f.
     */
    public void setValorDesconto(final int valorDesconto) {
        this.valorDesconto = ((float)valorDesconto/100);
    }

    //#endregion
}

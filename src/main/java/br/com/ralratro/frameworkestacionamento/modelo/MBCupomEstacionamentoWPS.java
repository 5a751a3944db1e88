/*
 * Parcelable coupon record of string fields plus an integer discount id, filled through setters or
 * rebuilt from a parcel through CREATOR. getPromocaoDoCupomSeHouver turns a coupon with a positive
 * discount id into a minimal promotion object. ControleValorAPagarView treats any non-null coupon
 * as present and reads only its title.
 */
package br.com.ralratro.frameworkestacionamento.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class MBCupomEstacionamentoWPS implements Parcelable{

    //#region Constants

    public static final String CUPOM = "cupom";
    //#endregion

    //#region Properties
    private String idCupom;
    private int idDescontoWps;
    private String titulo;
    private String descricao;
    private String urlImagem;
    private String dataFim;

    /**
     * Android rebuilds instances from a parcel through CREATOR, so createFromParcel depends on
     * readFromParcel matching writeToParcel.
     */
    public static final Creator<MBCupomEstacionamentoWPS> CREATOR = new Creator<MBCupomEstacionamentoWPS>() {
        public MBCupomEstacionamentoWPS createFromParcel(Parcel source) {
            return new MBCupomEstacionamentoWPS(source);
        }

        public MBCupomEstacionamentoWPS[] newArray(int size) {
            return new MBCupomEstacionamentoWPS[size];
        }
    };

    //#endregion

    //#region Lifecycle

    public MBCupomEstacionamentoWPS(Parcel source) {
        this.readFromParcel(source);
    }

    public MBCupomEstacionamentoWPS() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: a string, an int, then four strings. A
     * field added or moved in one method must be changed in the other too, or every later field is
     * read from the wrong position.
     */
    private void readFromParcel(Parcel parcel) {
        idCupom = parcel.readString();
        idDescontoWps = parcel.readInt();
        titulo = parcel.readString();
        descricao = parcel.readString();
        urlImagem = parcel.readString();
        dataFim = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idCupom);
        dest.writeInt(idDescontoWps);
        dest.writeString(titulo);
        dest.writeString(descricao);
        dest.writeString(urlImagem);
        dest.writeString(dataFim);
    }
    //#endregion

    //#region Getters
    public String getDataFim() {
        return this.dataFim;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public String getIdCupom() {
        return idCupom;
    }

    public int getIdDescontoWps() {
        return idDescontoWps;
    }

    /**
     * Returns null when the discount id is 0 or negative. Otherwise the promotion carries only
     * this id and title; its other strings are empty from the no-argument constructor, its values
     * 0 and its date null, so its tipoDesconto never matches the rate-change constant.
     */
    public PromocaoEstacionamentoWPS getPromocaoDoCupomSeHouver() {
        if (getIdDescontoWps() > 0) {
            PromocaoEstacionamentoWPS promoWps = new PromocaoEstacionamentoWPS();
            promoWps.setIdPromocao(getIdDescontoWps());
            promoWps.setTitulo(getTitulo());

            return promoWps;
        }

        return null;
    }

    public String getTitulo() {
        return this.titulo;
    }

    public String getUrlImagem() {
        return this.urlImagem;
    }
    //#endregion

    //#region Setters
    public void setDataFim(final String dataFim) {
        this.dataFim = dataFim;
    }

    public void setDescricao(final String s) {
        this.descricao = s;
    }

    public void setIdCupom(String idCupom) {
        this.idCupom = idCupom;
    }

    public void setIdDescontoWps(int idDescontoWps) {
        this.idDescontoWps = idDescontoWps;
    }

    public void setTitulo(final String titulo) {
        this.titulo = titulo;
    }

    public void setUrlImagem(final String urlImagem) {
        this.urlImagem = urlImagem;
    }
    //#endregion
}

/*
 * Holds one name/value text pair and makes it Parcelable, so lists of them can travel in an Intent
 * or Bundle. The parcel constructor and writeToParcel must keep the same field order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Uma linha nome/valor do status do cliente na promoção.
 */
public class DetalheItem implements Parcelable {

    private String nome;
    private String valor;

    public DetalheItem() {
    }

    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }

    public String getValor() { return valor; }
    public void setValor(String valor) { this.valor = valor; }

    /**
     * Reads nome first, then valor, as writeToParcel writes them; either may come back null.
     */
    protected DetalheItem(Parcel in) {
        nome = in.readString();
        valor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nome);
        dest.writeString(valor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DetalheItem> CREATOR = new Creator<DetalheItem>() {
        @Override
        public DetalheItem createFromParcel(Parcel in) {
            return new DetalheItem(in);
        }

        @Override
        public DetalheItem[] newArray(int size) {
            return new DetalheItem[size];
        }
    };
}

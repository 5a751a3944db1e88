/*
 * Holds an alternative's text and whether it is the correct one, and moves both through a Parcel
 * so the object can travel in an Intent or Bundle.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Uma alternativa da pergunta de participação da promoção.
 */
public class Alternative implements Parcelable {

    private String texto;
    private boolean correta;

    public Alternative() {
    }

    public String getTexto() { return texto; }
    public void setTexto(String texto) { this.texto = texto; }

    public boolean isCorreta() { return correta; }
    public void setCorreta(boolean correta) { this.correta = correta; }

    /**
     * Fields are read in the order writeToParcel writes them, text first and then one byte.
     * Changing one order without the other corrupts the value. Any nonzero byte reads as true.
     */
    protected Alternative(Parcel in) {
        texto = in.readString();
        correta = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(texto);
        dest.writeByte((byte) (correta ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Alternative> CREATOR = new Creator<Alternative>() {
        @Override
        public Alternative createFromParcel(Parcel in) {
            return new Alternative(in);
        }

        @Override
        public Alternative[] newArray(int size) {
            return new Alternative[size];
        }
    };
}

/*
 * Holds one instruction step and passes it between components as a Parcelable. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package instructions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Um passo das instruções: ícone, título (0 = sem título) e texto.
 */
public class InstrucaoItem implements Parcelable {

    private int icone;
    /**
     * There is no setter, so an item made with the public constructor keeps titulo at 0.
     */
    private int titulo;
    private String texto;
    private boolean selecionada;

    public InstrucaoItem() {
    }

    public int getIcone() { return icone; }
    public void setIcone(int icone) { this.icone = icone; }

    public int getTitulo() { return titulo; }

    public String getTexto() { return texto; }
    public void setTexto(String texto) { this.texto = texto; }

    public void setSelecionada(boolean selecionada) { this.selecionada = selecionada; }

    /**
     * Any change to the order or type of a read here must be mirrored in writeToParcel, or values
     * land in the wrong fields.
     */
    protected InstrucaoItem(Parcel in) {
        icone = in.readInt();
        titulo = in.readInt();
        texto = in.readString();
        // The boolean travels as one byte written as 1 for true, and any non-zero byte reads back
        // as true.
        selecionada = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icone);
        dest.writeInt(titulo);
        dest.writeString(texto);
        dest.writeByte((byte) (selecionada ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InstrucaoItem> CREATOR = new Creator<InstrucaoItem>() {
        @Override
        public InstrucaoItem createFromParcel(Parcel in) {
            return new InstrucaoItem(in);
        }

        @Override
        public InstrucaoItem[] newArray(int size) {
            return new InstrucaoItem[size];
        }
    };
}

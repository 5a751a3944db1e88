/*
 * Immutable value holding one camera-read code's raw text, display text and integer format, passed
 * between components as a Parcelable.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Código lido pela câmera: valor bruto, valor para exibição e formato (constantes do leitor).
 */
public class ScannedBarcode implements Parcelable {

    /**
     * Public final fields take the place of getters, and their values are fixed at construction.
     */
    public final String value;
    public final String displayValue;
    /**
     * Kept as the scanner's integer constant; nothing here checks or maps it.
     */
    public final int format;

    public ScannedBarcode(String value, String displayValue, int format) {
        this.value = value;
        this.displayValue = displayValue;
        this.format = format;
    }

    /**
     * Reads the two strings and then the int, in writeToParcel's order.
     */
    protected ScannedBarcode(Parcel in) {
        value = in.readString();
        displayValue = in.readString();
        format = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(displayValue);
        dest.writeInt(format);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScannedBarcode> CREATOR = new Creator<ScannedBarcode>() {
        @Override
        public ScannedBarcode createFromParcel(Parcel in) {
            return new ScannedBarcode(in);
        }

        @Override
        public ScannedBarcode[] newArray(int size) {
            return new ScannedBarcode[size];
        }
    };
}

package barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A code read by the scanner, returned to the caller under the "Barcode" extra. rawValue is the
 * content as encoded, valor the readable value, format the barcode format (QR code 256, UPC-A 512
 * ...) and tipo the kind of content (URL 8, phone 4, e-mail 2, SMS 6, text 7 ...).
 */
public class BarcodeResult implements Parcelable {

    public final String rawValue;
    public final String valor;
    public final int format;
    public final int tipo;

    public BarcodeResult(String rawValue, String valor, int format, int tipo) {
        this.rawValue = rawValue;
        this.valor = valor;
        this.format = format;
        this.tipo = tipo;
    }

    protected BarcodeResult(Parcel in) {
        rawValue = in.readString();
        valor = in.readString();
        format = in.readInt();
        tipo = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawValue);
        dest.writeString(valor);
        dest.writeInt(format);
        dest.writeInt(tipo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BarcodeResult> CREATOR = new Creator<BarcodeResult>() {
        @Override
        public BarcodeResult createFromParcel(Parcel in) {
            return new BarcodeResult(in);
        }

        @Override
        public BarcodeResult[] newArray(int size) {
            return new BarcodeResult[size];
        }
    };
}

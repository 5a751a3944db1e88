package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase coupon (nota) scanned for a parking promotion. The gateway answers each one sent in
 * "notas" with whether it was accepted, a message and, when rejected for its amount, the minimum
 * value in centavos.
 */
public class Note implements Parcelable {

    private String code;
    private boolean valid = true;
    private String message;
    private int value;

    public Note() {
    }

    public Note(JSONObject json) throws JSONException {
        if (!json.isNull("id")) code = json.getString("id");
        if (!json.isNull("valida")) valid = json.getBoolean("valida");
        if (!json.isNull("mensagem")) message = json.getString("mensagem");
        if (!json.isNull("valorMinimo")) value = json.getInt("valorMinimo");
    }

    /** The coupon code, sent to the gateway as the note id. */
    public String getId() { return code; }
    public void setCode(String code) { this.code = code; }
    public boolean isValid() { return valid; }
    public String getMessage() { return message; }
    public int getValue() { return value; }

    protected Note(Parcel in) {
        code = in.readString();
        valid = in.readByte() != 0;
        message = in.readString();
        value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(message);
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}

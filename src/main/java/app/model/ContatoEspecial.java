/*
 * Holds one special store contact read from a JSON object and passes it between Android components
 * as a Parcelable; the three text fields are written and read back in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Contato especial de uma loja: um botão com nome que abre a url no mini navegador ("webview") ou
 * no navegador externo ("browser").
 */
public class ContatoEspecial implements Parcelable {

    private String nome;
    private String url;
    private String tipo;

    /**
     * optString yields an empty string for a missing key, so a partial object still builds a
     * contact.
     */
    public ContatoEspecial(JSONObject json) {
        nome = json.optString("nome");
        url = json.optString("url");
        tipo = json.optString("tipo");
    }

    public String getNome() {
        return nome;
    }

    public String getUrl() {
        return url;
    }

    public String getTipo() {
        return tipo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order nome, url, tipo must match the read order in the Parcel constructor
        // below.
        dest.writeString(nome);
        dest.writeString(url);
        dest.writeString(tipo);
    }

    protected ContatoEspecial(Parcel in) {
        nome = in.readString();
        url = in.readString();
        tipo = in.readString();
    }

    public static final Parcelable.Creator<ContatoEspecial> CREATOR = new Parcelable.Creator<ContatoEspecial>() {

        @Override
        public ContatoEspecial createFromParcel(Parcel in) {
            return new ContatoEspecial(in);
        }

        @Override
        public ContatoEspecial[] newArray(int size) {
            return new ContatoEspecial[size];
        }
    };
}

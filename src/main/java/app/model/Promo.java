/*
 * Holds one promotion read from a JSON object or rebuilt from a Parcel, and tells whether it is
 * still active. The JSON constructor fills most fields from their keys, turning an absent or
 * JSON-null key into a Java null through optString. The episode flag and the store are set only
 * through their setters or a Parcel. Several getters are other names for the same field.
 * writeToParcel and the Parcel constructor share one fixed field order, with the five flags packed
 * into a single boolean array and the store written last as a nested Parcelable.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Parcelable mall promotion ("promo"). Every JSON key is optional. "validade" is a yyyy-MM-dd
 * date; url, titulo_url and modo_url follow the same rules as on events.
 */
public class Promo implements Parcelable {

    private int id;
    private String name;
    private String description;
    private String image;
    private String url;
    private String urlTitle;
    private String urlMode;
    /**
     * Kept as the raw "validade" text; isActive parses it again on every call instead of storing a
     * Date.
     */
    private String expiration;
    private String key;
    private boolean easyPromo;
    private boolean episode;
    private boolean antecipado;
    private boolean antecipadoOffline;
    private boolean besistemas;
    private Store store;

    public Promo() {
        super();
    }

    public Promo(JSONObject json) {
        // optInt gives 0 when "id" is absent or not a number, so a missing id reads as 0.
        id = json.optInt("id");
        name = optString(json, "nome");
        description = optString(json, "descricao");
        image = optString(json, "imagem");
        url = optString(json, "url");
        urlTitle = optString(json, "titulo_url");
        urlMode = optString(json, "modo_url");
        expiration = optString(json, "validade");
        key = optString(json, "chave");
        // optBoolean gives false for an absent key, so each flag below defaults to off.
        easyPromo = json.optBoolean("easy_promo");
        antecipado = json.optBoolean("antecipado");
        antecipadoOffline = json.optBoolean("antecipado_offline");
        besistemas = json.optBoolean("besistemas");
    }

    /**
     * isNull is true both for an absent key and for a JSON null, so both become a Java null here;
     * any other value is returned as text by optString.
     */
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the same id as getId; no separate external id field exists.
     */
    public int getExternalId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * getTitle and getTitulo return the same name field as getName.
     */
    public String getTitle() {
        return name;
    }

    public String getTitulo() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getDescricao() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getImagem() {
        return image;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public String getTextoAcao() {
        return urlTitle;
    }

    public String getModoAbertura() {
        return urlMode;
    }

    public String getDataValidade() {
        return expiration;
    }

    /** A promotion without "validade" is always active; otherwise it is active up to that day. */
    public boolean isActive() {
        // A null or empty expiration means no end date, so the promotion counts as active.
        if (expiration == null || expiration.isEmpty()) {
            return true;
        }
        try {
            // The parsed Date is midnight at the start of that day in the default time zone;
            // Locale.US keeps the digit parsing independent of the device locale.
            Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expiration);
            // Today is cut to midnight as well, so the test is by whole days: with validade set to
            // today, end equals today's midnight, before() is false, and the promotion stays
            // active until the next day begins.
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return !end.before(today.getTime());
        } catch (ParseException e) {
            // A date that cannot be parsed is treated like no date, so the promotion stays active.
            return true;
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEpisode(boolean episode) {
        this.episode = episode;
    }

    /**
     * isAvailableInApp, isIntegrated and isExternal all return the same easy_promo flag.
     */
    public boolean isAvailableInApp() {
        return easyPromo;
    }

    public boolean isIntegrated() {
        return easyPromo;
    }

    public boolean isExternal() {
        return easyPromo;
    }

    public void setEasyPromo(boolean easyPromo) {
        this.easyPromo = easyPromo;
    }

    public boolean isAntecipado() {
        return antecipado;
    }

    public boolean isAntecipadoOffline() {
        return antecipadoOffline;
    }

    public boolean isBesistemas() {
        return besistemas;
    }

    public Store getStore() {
        return store;
    }

    public Store getLoja() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order in Promo(Parcel) must mirror this method field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(urlTitle);
        dest.writeString(urlMode);
        dest.writeString(expiration);
        dest.writeString(key);
        // The flags travel as one array whose index order (easyPromo, episode, antecipado,
        // antecipadoOffline, besistemas) the Parcel constructor decodes by position.
        dest.writeBooleanArray(new boolean[]{easyPromo, episode, antecipado, antecipadoOffline, besistemas});
        // A null store is written as a null Parcelable and comes back as null on reading.
        dest.writeParcelable(store, flags);
    }

    public Promo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        url = in.readString();
        urlTitle = in.readString();
        urlMode = in.readString();
        expiration = in.readString();
        key = in.readString();
        // The array length must match the five written; readBooleanArray throws when the lengths
        // differ.
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        easyPromo = flags[0];
        episode = flags[1];
        antecipado = flags[2];
        antecipadoOffline = flags[3];
        besistemas = flags[4];
        // Store's class loader is passed so the nested Store can be found and rebuilt through its
        // CREATOR.
        store = in.readParcelable(Store.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild Promo instances, including the one nested inside a Store's
     * Parcel.
     */
    public static final Parcelable.Creator<Promo> CREATOR = new Parcelable.Creator<Promo>() {

        @Override
        public Promo createFromParcel(Parcel in) {
            return new Promo(in);
        }

        @Override
        public Promo[] newArray(int size) {
            return new Promo[size];
        }
    };
}

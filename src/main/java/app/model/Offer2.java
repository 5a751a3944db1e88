/*
 * Holds one offer: name, id, description, up to five photos, a thumbnail, an optional price,
 * highlight text, an optional link with a title and an open mode, and the Store it belongs to. It
 * is built from a JSON object or rebuilt from an Android Parcel. writeToParcel and readFromParcel
 * must list the fields in the same order, because a Parcel carries values without names. Offers
 * are equal by id but sort by name with a Brazilian Portuguese collator, so sorting and equality
 * use different keys.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import app.util.StringHelper;

public class Offer2 implements Parcelable, Comparable<Offer2> {

    private String name;
    private int id;
    private String description;
    private String photo1;
    private String photo2;
    private String photo3;
    private String photo4;
    private String photo5;
    private String thumb;
    private Double price;
    private String highlight;
    /**
     * url and urlTitle default to the empty string and urlMode to "webview", and the JSON
     * constructor overrides them only when the payload supplies usable values.
     */
    private String url = "";
    private String urlTitle = "";
    private String urlMode = "webview";
    private Store store;

    public Offer2() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must be added at the same
     * position in both methods.
     */
    private void readFromParcel(Parcel in) {
        name = in.readString();
        // Price travels as a Serializable, so a null price survives the round trip, which a plain
        // double could not carry.
        price = (Double) in.readSerializable();
        thumb = in.readString();
        description = in.readString();
        id = in.readInt();
        highlight = in.readString();
        photo1 = in.readString();
        photo2 = in.readString();
        photo3 = in.readString();
        photo4 = in.readString();
        photo5 = in.readString();
        // The Store class loader lets the Parcel find Store's CREATOR for the nested object.
        store = in.readParcelable(Store.class.getClassLoader());
        url = in.readString();
        urlTitle = in.readString();
        urlMode = in.readString();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Builds a new list of the non-empty photos in order 1 to 5. TextUtils.isEmpty treats null and
     * "" alike, so the blanks stored for missing photos are dropped: photo1 "a.jpg", photo2 "",
     * photo3 "c.jpg" gives [a.jpg, c.jpg].
     */
    public ArrayList<String> getPhotos() {
        ArrayList<String> photos = new ArrayList<String>();
        if (TextUtils.isEmpty(photo1) == false) {
            photos.add(photo1);
        }
        if (TextUtils.isEmpty(photo2) == false) {
            photos.add(photo2);
        }
        if (TextUtils.isEmpty(photo3) == false) {
            photos.add(photo3);
        }
        if (TextUtils.isEmpty(photo4) == false) {
            photos.add(photo4);
        }
        if (TextUtils.isEmpty(photo5) == false) {
            photos.add(photo5);
        }
        return photos;
    }

    public void setDescription(String value) {
        description = value;
    }

    public void setHighlight(String value) {
        highlight = value;
    }

    public void setPhoto1(String photo) {
        this.photo1 = photo;
    }

    public void setPhoto2(String photo) {
        this.photo2 = photo;
    }

    public void setPhoto3(String photo) {
        this.photo3 = photo;
    }

    public void setPhoto4(String photo) {
        this.photo4 = photo;
    }

    public void setPhoto5(String photo) {
        this.photo5 = photo;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setStore(Store value) {
        this.store = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setPrice(Double value) {
        this.price = value;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Offer2(JSONObject json_obj) {

        try {
            // "nome", "foto_1", "id" and "descricao" are required, and a missing one throws an
            // exception that escapes unchecked through sneakyThrow.
            setName(json_obj.getString("nome"));
            setPhoto1(json_obj.getString("foto_1"));
            setId(json_obj.getInt("id"));
            setDescription(StringHelper.removeCarriageReturns(json_obj.getString("descricao")));

            // Missing optional photos, the thumb and the highlight are stored as "" rather than
            // null.
            if (json_obj.isNull("foto_2") == false) {
                setPhoto2(json_obj.getString("foto_2"));
            } else {
                setPhoto2("");
            }

            if (json_obj.isNull("foto_3") == false) {
                setPhoto3(json_obj.getString("foto_3"));
            } else {
                setPhoto3("");
            }

            if (json_obj.isNull("foto_4") == false) {
                setPhoto4(json_obj.getString("foto_4"));
            } else {
                setPhoto4("");
            }

            if (json_obj.isNull("foto_5") == false) {
                setPhoto5(json_obj.getString("foto_5"));
            } else {
                setPhoto5("");
            }

            if (json_obj.isNull("thumb") == false) {
                setThumb(json_obj.getString("thumb"));
            } else {
                setThumb("");
            }

            // Price stays null when "preco" is missing or null, so callers of getPrice must handle
            // null rather than expect 0.
            if (json_obj.isNull("preco") == false) {
                setPrice(json_obj.getDouble("preco"));
            } else {
                setPrice(null);
            }

            if (json_obj.isNull("destaque") == false) {
                setHighlight(json_obj.getString("destaque"));
            } else {
                setHighlight("");
            }

            // Without "loja" the store stays null. With it, a nested Store is built from that
            // object and any failure there aborts this constructor too.
            if (json_obj.isNull("loja") == false) {
                setStore(new Store(json_obj.getJSONObject("loja")));
            }

            // The title and mode are read only when url is non-empty, so an empty "url" keeps
            // urlTitle "" and urlMode "webview" even if "titulo_url" or "modo_url" are present.
            if (json_obj.isNull("url") == false) {

                url = json_obj.getString("url");

                if (url.isEmpty() == false) {

                    if (json_obj.isNull("titulo_url") == false) {
                        urlTitle = json_obj.getString("titulo_url");
                    }

                    // An empty "modo_url" is ignored, so the "webview" default is kept.
                    if (json_obj.isNull("modo_url") == false && json_obj.getString("modo_url").isEmpty() == false) {
                        urlMode = json_obj.getString("modo_url");
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Offer2 other = (Offer2) obj;
        // Only id is compared, matching hashCode, so two offers with the same id but different
        // names are equal.
        return id == other.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return this.id;
    }

    public Store getStore() {
        return store;
    }

    public String getUrlMode() {
        return urlMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // readSerializable at the same position restores this boxed price, null included.
        dest.writeSerializable(price);
        dest.writeString(thumb);
        dest.writeString(description);
        dest.writeInt(id);
        dest.writeString(highlight);
        dest.writeString(photo1);
        dest.writeString(photo2);
        dest.writeString(photo3);
        dest.writeString(photo4);
        dest.writeString(photo5);
        dest.writeParcelable(store, flags);
        dest.writeString(url);
        dest.writeString(urlTitle);
        dest.writeString(urlMode);
    }

    public static final Parcelable.Creator<Offer2> CREATOR = new Parcelable.Creator<Offer2>() {

        @Override
        public Offer2 createFromParcel(Parcel in) {
            return new Offer2(in);
        }

        @Override
        public Offer2[] newArray(int size) {
            return new Offer2[size];
        }

    };

    public Offer2(Parcel in) {
        readFromParcel(in);
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * Falls back to photo1 only when thumb is null, and an empty thumb is returned as it is.
     */
    public String getDisplayPhoto() {
        if (thumb != null)
            return thumb;
        else
            return photo1;

    }

    public String getUrlTitle() {
        return urlTitle;
    }

    /**
     * A null argument returns 1, placing this offer after it. Ordering ignores id, so two
     * different offers with the same name compare as 0 even though equals is false.
     */
    @Override
    public int compareTo(Offer2 another) {

        if (another == null) {
            return 1;
        } else {
            // The pt-BR Collator orders accented letters next to their base letters: "Água" sorts
            // before "Bolsa", while String.compareTo would put it after, since 'Á' is U+00C1,
            // above 'B'.
            return Collator.getInstance(new Locale("pt", "BR")).compare(this.getName(), another.getName());
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The method never returns normally, and callers write "throw sneakyThrow(t)" so the
        // compiler treats the catch block as ending there.
        throw (T) thrown;
    }

}

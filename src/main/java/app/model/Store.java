/*
 * Holds one store built from a JSON object or rebuilt from a Parcel, together with a nested Promo,
 * an Activation and a list of special contacts. The JSON constructor reads the keys it knows.
 * Latitude, longitude, floorId, mapUrl, url, favorite and floors keep their defaults until setters
 * fill them. The phone and WhatsApp getters split the raw text into lists of numbers, and
 * temPromocao combines the nested Promo with its own date check. Equality and hash code rest on id
 * alone, and the Parcel constructor must read every field in the order writeToParcel writes it.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parcelable store ("loja") of the mall. The JSON constructor reads the store object itself; the
 * requests add the floors, the position and the map url from its "pisos". Phone and WhatsApp
 * fields may hold several numbers separated by "/".
 */
public class Store extends NamedItem implements Parcelable {

    private int id;
    private String name;
    private String description;
    private String email;
    private String site;
    private String phone;
    private String mobile;
    private String whatsapp;
    private String segment;
    /**
     * Floor name text from "piso", kept apart from floorId and the floors list, which only come
     * from setters.
     */
    private String floorName;
    private String category;
    private String luc;
    private String area;
    private boolean food;
    private String image;
    private String logo;
    /**
     * Not read from JSON; set through setLatitude/setLongitude and carried across a Parcel.
     */
    private float latitude;
    private float longitude;
    private int floorId;
    private String mapUrl;
    private String url;
    /**
     * Plan coordinates from "planta_x" and "planta_y", 0 when absent.
     */
    private float positionX;
    private float positionY;
    private boolean alternativeIcon;
    private boolean alternativeDefaultImage;
    private boolean badge;
    private boolean coupon;
    private boolean offer;
    /**
     * Local state only: set through setFavorito and never read from JSON, but kept across a
     * Parcel.
     */
    private boolean favorite;
    private Promo promotion;
    private Activation onyo;
    /**
     * Null, not an empty list, when the JSON has no "contatos_especiais" array.
     */
    private ArrayList<ContatoEspecial> specialContacts;
    /**
     * Filled only by setFloors; it goes through Java serialization in writeToParcel, so its
     * elements must be serializable for writing to succeed.
     */
    private ArrayList<Floor> floors;

    public Store() {
        super();
    }

    /**
     * Every key is optional: an absent or null key leaves the field at its default.
     */
    public Store(JSONObject json) {
        // optInt gives 0 for an absent or non-numeric id, so stores without an id all end up with
        // id 0.
        id = json.optInt("id");
        name = optString(json, "nome");
        description = optString(json, "descricao");
        email = optString(json, "email");
        site = optString(json, "site");
        phone = optString(json, "telefone");
        mobile = optString(json, "celular");
        whatsapp = optString(json, "whatsapp");
        segment = optString(json, "segmento");
        floorName = optString(json, "piso");
        category = optString(json, "categoria");
        luc = optString(json, "luc");
        area = optString(json, "area");
        food = json.optBoolean("alimentacao");
        image = optString(json, "imagem");
        logo = optString(json, "logo");
        // optDouble with fallback 0 covers absent, null and non-numeric values; the double is then
        // narrowed to float.
        positionX = (float) json.optDouble("planta_x", 0);
        positionY = (float) json.optDouble("planta_y", 0);
        alternativeIcon = json.optBoolean("icone_alternativo");
        alternativeDefaultImage = json.optBoolean("imagem_padrao_alternativa");
        badge = json.optBoolean("selo");
        coupon = json.optBoolean("tem_cupons");
        offer = json.optBoolean("tem_vitrine");
        // promotion stays null when "promo" is absent or JSON null; temPromocao relies on that
        // null.
        if (!json.isNull("promo")) {
            promotion = new Promo(json.optJSONObject("promo"));
        }
        if (!json.isNull("onyo")) {
            onyo = new Activation(json.optJSONObject("onyo"));
        }
        // optJSONArray gives null for an absent or non-array value, which leaves specialContacts
        // null.
        JSONArray contacts = json.optJSONArray("contatos_especiais");
        if (contacts != null) {
            specialContacts = new ArrayList<ContatoEspecial>();
            for (int i = 0; i < contacts.length(); i++) {
                specialContacts.add(new ContatoEspecial(contacts.optJSONObject(i)));
            }
        }
    }

    /**
     * isNull is true for an absent key and for a JSON null, so both become a Java null; any other
     * value is returned as text.
     */
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * Splits on "/" and drops pieces that are blank after trimming, but adds each kept piece
     * untrimmed: "1111 / 2222 / " gives ["1111 ", " 2222 "]. A null input gives an empty list.
     */
    private static List<String> split(String numbers) {
        List<String> list = new ArrayList<String>();
        if (numbers != null) {
            for (String number : numbers.split("/")) {
                if (!number.trim().isEmpty()) {
                    list.add(number);
                }
            }
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getNome() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescricao() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getSite() {
        return site;
    }

    public String getTelefone() {
        return phone;
    }

    /**
     * A new list is built from the phone text on every call, so changing it does not change the
     * store.
     */
    public List<String> getTelefones() {
        return split(phone);
    }

    public String getCelular() {
        return mobile;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public List<String> getWhatsapps() {
        return split(whatsapp);
    }

    public String getSegmento() {
        return segment;
    }

    public String getPiso() {
        return floorName;
    }

    public String getCategory() {
        return category;
    }

    public void setLuc(String luc) {
        this.luc = luc;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public boolean isAlimentacao() {
        return food;
    }

    /**
     * isAlimentacao, isRestaurant and isFoodStore all return the same "alimentacao" flag.
     */
    public boolean isRestaurant() {
        return food;
    }

    public boolean isFoodStore() {
        return food;
    }

    public void setFood(boolean food) {
        this.food = food;
    }

    public String getUrlImagem() {
        return image;
    }

    public String getImageUrl() {
        return image;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLogoUrl() {
        return logo;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public int getFloorId() {
        return floorId;
    }

    public void setFloorId(int floorId) {
        this.floorId = floorId;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getPlantaX() {
        return positionX;
    }

    public float getPlantaY() {
        return positionY;
    }

    public float getPosicaoX() {
        return positionX;
    }

    public void setPosicaoX(float positionX) {
        this.positionX = positionX;
    }

    public float getPosicaoY() {
        return positionY;
    }

    public void setPosicaoY(float positionY) {
        this.positionY = positionY;
    }

    public boolean usaIconeAlternativo() {
        return alternativeIcon;
    }

    public boolean usaImagemPadraoAlternativa() {
        return alternativeDefaultImage;
    }

    public boolean hasBadge() {
        return badge;
    }

    public boolean hasCoupon() {
        return coupon;
    }

    /**
     * temCupons is another name for hasCoupon, and temVitrine for hasOffer.
     */
    public boolean temCupons() {
        return coupon;
    }

    public boolean hasOffer() {
        return offer;
    }

    public boolean temVitrine() {
        return offer;
    }

    public Promo getPromotion() {
        return promotion;
    }

    /**
     * True only when a promotion is attached and its validade has not passed, so an expired Promo
     * that getPromotion still returns does not count.
     */
    public boolean temPromocao() {
        return promotion != null && promotion.isActive();
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorito(boolean favorite) {
        this.favorite = favorite;
    }

    public Activation getOnyo() {
        return onyo;
    }

    public ArrayList<ContatoEspecial> getContatosEspeciais() {
        return specialContacts;
    }

    public ArrayList<Floor> getFloors() {
        return floors;
    }

    public void setFloors(ArrayList<Floor> floors) {
        this.floors = floors;
    }

    @Override
    public boolean equals(Object obj) {
        // Two stores are equal when their ids match, whatever their other fields hold, so two
        // stores that both lack an id compare equal.
        return obj instanceof Store && ((Store) obj).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id, which keeps hashing consistent with equals.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order in Store(Parcel) must mirror this method field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(email);
        dest.writeString(site);
        dest.writeString(phone);
        dest.writeString(mobile);
        dest.writeString(whatsapp);
        dest.writeString(segment);
        dest.writeString(floorName);
        dest.writeString(category);
        dest.writeString(luc);
        dest.writeString(area);
        dest.writeString(image);
        dest.writeString(logo);
        // mapUrl and url are written here, although only setters fill them.
        dest.writeString(mapUrl);
        dest.writeString(url);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeInt(floorId);
        dest.writeFloat(positionX);
        dest.writeFloat(positionY);
        // Seven flags are packed in this index order; the Parcel constructor unpacks them by
        // position from an array of the same length.
        dest.writeBooleanArray(new boolean[]{food, alternativeIcon, alternativeDefaultImage, badge, coupon, offer, favorite});
        // Null promotion or onyo values are written as null Parcelables and read back as null.
        dest.writeParcelable(promotion, flags);
        dest.writeParcelable(onyo, flags);
        // writeTypedList writes a marker for a null list, so createTypedArrayList returns null and
        // the JSON case of no contacts survives the round trip.
        dest.writeTypedList(specialContacts);
        // floors goes through Java serialization, unlike the other nested values, which use
        // Parcelable.
        dest.writeSerializable(floors);
    }

    @SuppressWarnings("unchecked")
    public Store(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        email = in.readString();
        site = in.readString();
        phone = in.readString();
        mobile = in.readString();
        whatsapp = in.readString();
        segment = in.readString();
        floorName = in.readString();
        category = in.readString();
        luc = in.readString();
        area = in.readString();
        image = in.readString();
        logo = in.readString();
        mapUrl = in.readString();
        url = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        floorId = in.readInt();
        positionX = in.readFloat();
        positionY = in.readFloat();
        // The array length must equal the seven flags written; readBooleanArray throws when the
        // lengths differ.
        boolean[] flags = new boolean[7];
        in.readBooleanArray(flags);
        food = flags[0];
        alternativeIcon = flags[1];
        alternativeDefaultImage = flags[2];
        badge = flags[3];
        coupon = flags[4];
        offer = flags[5];
        favorite = flags[6];
        // The class loaders let readParcelable find each nested class and its CREATOR.
        promotion = in.readParcelable(Promo.class.getClassLoader());
        onyo = in.readParcelable(Activation.class.getClassLoader());
        specialContacts = in.createTypedArrayList(ContatoEspecial.CREATOR);
        // The cast is unchecked, hence the suppression; it matches what writeToParcel stores from
        // the ArrayList<Floor> field.
        floors = (ArrayList<Floor>) in.readSerializable();
    }

    /**
     * Android uses this to rebuild Store instances, including the one nested inside a Promo's
     * Parcel.
     */
    public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {

        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}

/*
 * Builds a coupon from a server JSON object, lets later code fill in deep-link values, the store
 * and a card number through setters, and carries the whole state across Android components as a
 * Parcelable. Text keys that are absent or null stay null rather than empty, numbers default to 0
 * and flags to false. The partner logo is resolved at call time from the app's resources through
 * the application context, so that lookup needs the application to be running.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

/**
 * Parcelable coupon ("cupom"). Every JSON key is optional. "tipo" is e.g. "instantaneo" or
 * "wps"; "modalidade" is e.g. "fidelidade". The partner logo is the drawable named
 * "parceiro_&lt;parceiro&gt;" when the app ships one.
 */
public class Coupon implements Parcelable {

    private int id;
    private String name;
    private String title;
    private String description;
    private String type;
    private String modality;
    private String observation;
    private String image;
    private String key;
    private String operation;
    private String intervention;
    private String termsLabel;
    private String termsUrl;
    private String detailsButtonText;
    private String detailsUrl;
    private String urlMode;
    private String confirmationInfo;
    private String partner;
    private String discountId;
    private String cardNumber;
    private String ccv;
    private int points;
    private boolean soldOut;
    private boolean redeemed;
    private boolean confirmationRequired;
    private Campaign campaign;
    private Store store;

    public Coupon() {
        super();
    }

    /**
     * Reads every text key through the null-keeping helper; the store, card number and ccv are
     * never in this JSON and stay null until their setters run.
     */
    public Coupon(JSONObject json) {
        id = json.optInt("id");
        name = optString(json, "nome");
        title = optString(json, "titulo");
        description = optString(json, "descricao");
        type = optString(json, "tipo");
        modality = optString(json, "modalidade");
        observation = optString(json, "observacao");
        image = optString(json, "imagem");
        key = optString(json, "chave");
        operation = optString(json, "funcionamento");
        intervention = optString(json, "intervencao");
        termsLabel = optString(json, "rotulo_termos");
        termsUrl = optString(json, "url_termos");
        detailsButtonText = optString(json, "texto_botao_detalhes");
        detailsUrl = optString(json, "url");
        urlMode = optString(json, "modo_url");
        confirmationInfo = optString(json, "info_confirmacao");
        partner = optString(json, "parceiro");
        discountId = optString(json, "id_desconto_wps");
        points = json.optInt("pontos");
        soldOut = json.optBoolean("esgotado");
        redeemed = json.optBoolean("resgatado");
        confirmationRequired = json.optBoolean("requer_confirmacao");
        // The campaign is built only when "campanha" is present and not JSON null; otherwise
        // getCampaign returns null.
        if (!json.isNull("campanha")) {
            campaign = new Campaign(json.optJSONObject("campanha"));
        }
    }

    /**
     * isNull is true both for an absent key and for an explicit JSON null, so either case gives
     * null here, whereas plain optString would give an empty string.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getModality() {
        return modality;
    }

    public String getObservation() {
        return observation;
    }

    /**
     * getImageUrl, getImage and getImagePath all return the same image field.
     */
    public String getImageUrl() {
        return image;
    }

    public String getImage() {
        return image;
    }

    public String getImagePath() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getKey() {
        return key;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getIntervencao() {
        return intervention;
    }

    public String getTermsLabel() {
        return termsLabel;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    /**
     * getOpenMode and getUrlOpenMode both return the "modo_url" value.
     */
    public String getOpenMode() {
        return urlMode;
    }

    public String getDetailsButtonText() {
        return detailsButtonText;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public String getUrlOpenMode() {
        return urlMode;
    }

    public String getConfirmationInfo() {
        return confirmationInfo;
    }

    public boolean requiresConfirmation() {
        return confirmationRequired;
    }

    public String getDiscountId() {
        return discountId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /** The deep-link "ccv" value is the coupon key. */
    public void setCcv(String ccv) {
        this.ccv = ccv;
        // Overwriting key means getKey afterwards returns this value, replacing any "chave" read
        // from JSON.
        this.key = ccv;
    }

    public boolean hasPoints() {
        // Only a strictly positive count counts: 0, the default when "pontos" is absent, gives
        // false.
        return points > 0;
    }

    public int getPoints() {
        return points;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public boolean isRedeemed() {
        return redeemed;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    /** Drawable id of the partner logo, or 0 when there is none. */
    public int getLogoResource() {
        // A null or empty partner returns 0 without touching resources, so callers can test for 0
        // to hide the logo.
        if (partner == null || partner.isEmpty()) {
            return 0;
        }
        Context context = RalratroPlazaApplication.getAppContext();
        // getIdentifier returns 0 when no drawable has that name; for partner "abc" it looks up
        // drawable "parceiro_abc" in the app's own package.
        return context.getResources().getIdentifier("parceiro_" + partner, "drawable", context.getPackageName());
    }

    public int getPartnerImage() {
        return getLogoResource();
    }

    public Store getStore() {
        return store;
    }

    /**
     * Same store as getStore.
     */
    public Store getCompany() {
        return store;
    }

    /**
     * The store is not part of the coupon JSON; it is attached here and then survives parceling.
     */
    public void setStore(Store store) {
        this.store = store;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order in Coupon(Parcel) must mirror this method field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(modality);
        dest.writeString(observation);
        dest.writeString(image);
        dest.writeString(key);
        dest.writeString(operation);
        dest.writeString(intervention);
        dest.writeString(termsLabel);
        dest.writeString(termsUrl);
        dest.writeString(detailsButtonText);
        dest.writeString(detailsUrl);
        dest.writeString(urlMode);
        dest.writeString(confirmationInfo);
        dest.writeString(partner);
        dest.writeString(discountId);
        dest.writeString(cardNumber);
        dest.writeString(ccv);
        dest.writeInt(points);
        // The three flags go as one array; the Parcel constructor reads them into a length-3 array
        // in the same order soldOut, redeemed, confirmationRequired.
        dest.writeBooleanArray(new boolean[]{soldOut, redeemed, confirmationRequired});
        // Campaign and store may be null; writeParcelable records that and readParcelable returns
        // null for them.
        dest.writeParcelable(campaign, flags);
        dest.writeParcelable(store, flags);
    }

    public Coupon(Parcel in) {
        id = in.readInt();
        name = in.readString();
        title = in.readString();
        description = in.readString();
        type = in.readString();
        modality = in.readString();
        observation = in.readString();
        image = in.readString();
        key = in.readString();
        operation = in.readString();
        intervention = in.readString();
        termsLabel = in.readString();
        termsUrl = in.readString();
        detailsButtonText = in.readString();
        detailsUrl = in.readString();
        urlMode = in.readString();
        confirmationInfo = in.readString();
        partner = in.readString();
        discountId = in.readString();
        cardNumber = in.readString();
        ccv = in.readString();
        points = in.readInt();
        // The array length must equal the written one, because readBooleanArray rejects an array
        // of a different size.
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        soldOut = flags[0];
        redeemed = flags[1];
        confirmationRequired = flags[2];
        // Passing each class's loader lets the nested Parcelable be recreated; the campaign and
        // store are read last, as they were written.
        campaign = in.readParcelable(Campaign.class.getClassLoader());
        store = in.readParcelable(Store.class.getClassLoader());
    }

    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {

        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    /** The deep-link "cf" value is the coupon modality ("fidelidade" or another). */
    public void setModality(String modality) {
        this.modality = modality;
    }
}

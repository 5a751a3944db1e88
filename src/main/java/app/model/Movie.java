/*
 * Represents a film built from a JSON object. Optional text fields default to "", and the
 * exhibition dates are parsed into Date objects. getDisplayTitle combines the category with the
 * text from formatCensorship into one heading. Films sort by name through a pt-BR Collator and are
 * equal and hashed by name, so two entries with the same name count as one in sets and maps. As a
 * Parcelable, writeToParcel and readFromParcel share a fixed field order. censorship is stored as
 * a Serializable and dates as epoch milliseconds.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.account.StringIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Movie implements Parcelable, Comparable<Movie> {

    private String image;
    private Integer censorship;
    private String category;
    private String name;
    private String synopsis;
    private String director;
    private String key;
    private Date startDate;
    private Date endDate;
    private String shareUrl;
    private String purchaseUrl;
    private String schedule;
    private String cast;
    private String duration;

    /**
     * Returns "" when censorship is null or 0. Otherwise it returns the number, a space and a
     * localized suffix, so 14 gives "14 " followed by the suffix text. getDisplayTitle may call
     * this up to three times, and each call builds the string again.
     */
    private String formatCensorship(Context context){
        if (censorship == null){
            return "";
        }

        if (this.getCensorship() == 0){
            return "";
        }

        return getCensorship() + " " + context.getString(StringIds.censorshipSuffix);
    }

    /**
     * Joins category and censorship text with " - " when both are non-empty. Otherwise it returns
     * whichever one is non-empty, or "" when neither is. With category "Drama" and censorship 14,
     * the result is "Drama - 14" plus the suffix; with censorship 0 it is just "Drama".
     * TextUtils.isEmpty treats a null category as empty too.
     */
    public String getDisplayTitle(Context context) {
        if (!TextUtils.isEmpty(getCategory()) && !TextUtils.isEmpty(formatCensorship(context))){
            return getCategory() + " - " + formatCensorship(context);
        } else {
            if (!TextUtils.isEmpty(getCategory())){
                return getCategory();
            } else {
                if (!TextUtils.isEmpty(formatCensorship(context))){
                    return formatCensorship(context);
                } else {
                    return "";
                }
            }
        }
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getName() {
        return name;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public String getImage() {
        return image;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCensorship(Integer censorship) {
        this.censorship = censorship;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategory() {
        return category;
    }

    public Integer getCensorship() {
        return censorship;
    }

    public String getKey() {
        return key;
    }

    public String getDirector() {
        return director;
    }

    public String getDuration() {
        return duration;
    }

    public String getCast() {
        return cast;
    }

    public String getSchedule() {
        return schedule;
    }

    /**
     * A null other makes this film sort after it, since 1 is returned. Names are compared with a
     * Collator for pt-BR, so case and accents follow locale rules rather than raw char values. The
     * Collator is fetched again on every call.
     */
    @Override
    public int compareTo(Movie other) {
        if (other == null){
            return 1;
        }

        Collator collator = Collator.getInstance(new Locale("pt", "BR"));
        return collator.compare(this.getName(), other.getName());
    }

    public Movie(Parcel in){
      readFromParcel(in);
    }

    /**
     * The read order must mirror writeToParcel field by field. censorship goes through
     * readSerializable so that a null rating survives the trip. The cast back to Integer relies on
     * writeSerializable having written an Integer or null.
     */
    private void readFromParcel(Parcel source) {
        image = source.readString();
        censorship = (Integer) source.readSerializable();
        category = source.readString();
        name = source.readString();
        synopsis = source.readString();
        director = source.readString();
        schedule = source.readString();
        cast = source.readString();
        duration = source.readString();
        // A null date was written as 0, so 0 reads back as null.
        long startTime = source.readLong();
        startDate = startTime != 0 ? new Date(startTime) : null;
        long endTime = source.readLong();
        endDate = endTime != 0 ? new Date(endTime) : null;
        shareUrl = source.readString();
        purchaseUrl = source.readString();
        key = source.readString();
    }

    public static final Parcelable.Creator<Movie> CREATOR = new Parcelable.Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel source) {
            return new Movie(source);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };


    public Movie(){
 
    }

    /**
     * Equality and hashCode use only name, and two null names count as equal. Every other field,
     * including key and the dates, is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }

        if (obj == null){
            return false;
        }

        if (getClass() != obj.getClass()){
            return false;
        }

        Movie other = (Movie) obj;

        if (name == null){
            if (other.name != null){
                return false;
            }
        } else {
            //Filmes iguais se nomes iguais
            if (!name.equals(other.name)){
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write pairs with the read at the same position in readFromParcel. writeSerializable is
     * used for censorship because it keeps the value nullable, which writeInt could not.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.image);
        parcel.writeSerializable(this.censorship);
        parcel.writeString(this.category);
        parcel.writeString(this.name);
        parcel.writeString(this.synopsis);
        parcel.writeString(this.director);
        parcel.writeString(this.schedule);
        parcel.writeString(this.cast);
        parcel.writeString(this.duration);
        parcel.writeLong(this.startDate != null ? this.startDate.getTime() : 0);
        parcel.writeLong(this.endDate != null ? this.endDate.getTime() : 0);
        parcel.writeString(this.shareUrl);
        parcel.writeString(this.purchaseUrl);
        parcel.writeString(this.key);
    }

    /**
     * No key is required, because isNull reports true for an absent key as well as for JSON null.
     * Text fields then fall back to "" and censorship to null. getInt still throws JSONException
     * when "censura" is present but not numeric.
     */
    public Movie(JSONObject json) throws JSONException {
        if (!json.isNull("imagem")){
            setImage(json.getString("imagem"));
        } else {
            setImage("");
        }

        if (!json.isNull("censura")){
            setCensorship(json.getInt("censura"));
        } else {
            setCensorship(null);
        }

        if (!json.isNull("categoria")){
            setCategory(json.getString("categoria"));
        } else {
            setCategory("");
        }

        if (!json.isNull("nome")){
            setName(json.getString("nome"));
        } else {
            setName("");
        }

        if (!json.isNull("sinopse")){
            setSynopsis(json.getString("sinopse"));
        } else {
            setSynopsis("");
        }

        if (!json.isNull("direcao")){
            setDirector(json.getString("direcao"));
        } else {
            setDirector("");
        }

        if (!json.isNull("chave")){
            setKey(json.getString("chave"));
        } else {
            setKey("");
        }

        if (!json.isNull("horarios")){
            setSchedule(json.getString("horarios"));
        } else {
            setSchedule("");
        }

        if (!json.isNull("elenco")){
            setCast(json.getString("elenco"));
        } else {
            setCast("");
        }

        if (!json.isNull("duracao")){
            setDuration(json.getString("duracao"));
        } else {
            setDuration("");
        }

        // Start and end dates are set only when the value parses as "yyyy-MM-dd". An absent, null
        // or unparseable value leaves the field null, and a parse error is only printed, not
        // thrown.
        if (json.has("inicio_exibicao") && !json.isNull("inicio_exibicao")){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                setStartDate(simpleDateFormat.parse(json.getString("inicio_exibicao")));
            } catch (ParseException parseException){
                parseException.printStackTrace();
            }
        }

        if (json.has("fim_exibicao") && !json.isNull("fim_exibicao")){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                setEndDate(simpleDateFormat.parse(json.getString("fim_exibicao")));
            } catch (ParseException parseException){
                parseException.printStackTrace();
            }
        }

        // shareUrl is assigned only for a non-empty string. It therefore stays null, not "", when
        // the key is missing, null or empty.
        if (json.has("url_compartilhamento") && !json.isNull("url_compartilhamento")){
            if (!json.getString("url_compartilhamento").equals("")){
                setShareUrl(json.getString("url_compartilhamento"));
            }
        }

        // Only the first element of the "url_compra" array is kept, converted with toString. An
        // empty array also takes the "" branch, because JSONArray.isNull is true for an
        // out-of-range index. A value that is not an array makes getJSONArray throw JSONException.
        if (json.has("url_compra") && !json.isNull("url_compra")){
            JSONArray jsonArray = json.getJSONArray("url_compra");
            if (!jsonArray.isNull(0)){
                String url = jsonArray.get(0).toString();
                setPurchaseUrl(url);
            } else {
                setPurchaseUrl("");
            }
        } else {
            setPurchaseUrl("");
        }
    }
}

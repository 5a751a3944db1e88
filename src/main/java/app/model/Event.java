/*
 * Holds one event parsed from a JSON object and keeps its dates as "yyyy-MM-dd" strings. Those
 * strings become display text only when asked for. The JSON constructor fills every field it
 * reads, and most nullable keys fall back to empty strings. getStartDay, getDateRangeText and
 * getSummary reparse startDate and endDate on each call, and getSummary builds on
 * getDateRangeText. Instances sort by startDate through compareTo but are equal and hashed by id
 * alone. As a Parcelable, writeToParcel and readFromParcel must keep the same field order.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.account.StringIds;
import app.util.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Parcelable, Comparable<Event> {

    private int id;
    private String name;
    private String endDate;
    private String description;
    private String startDate;
    private String image;
    private String thumbnail;
    private String url;
    private String urlTitle;
    private String urlMode;
    private String key;
    private String venue;

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    public String getUrlTitle(){
        return urlTitle;
    }

    /**
     * Parses a "yyyy-MM-dd" string and returns only its two-digit day, so the 5th of any month
     * yields "05". When parsing fails it returns "?", and the failure is only logged.
     */
    private String formatDay(String day){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("dd", resolveLocale());
        Date date = new Date();
        String dayProcessed = "?";
        try {
            date = simpleDateFormat.parse(day);
            dayProcessed = simpleDateFormatDay.format(date);
        } catch (ParseException e) {
            Log.w(Event.class.getSimpleName(), "Erro ao parsear o dia.");
        }
        return dayProcessed;
    }

    public String getStartDay(){
        return formatDay(startDate);
    }

    public int getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Keeps the device locale, region included, when its language is Portuguese, so pt-BR stays
     * pt-BR. Any other language, for example German, falls back to plain English. Month names in
     * getDateRangeText and days in formatDay use this result.
     */
    private Locale resolveLocale() {
        Locale device = Locale.getDefault();
        if (device.getLanguage().equals("pt")) {
            return device;
        }
        return new Locale("en");
    }

    /**
     * Builds the range text in two passes, first days and then month names, and each pass leaves
     * "?" for what it could not parse. endDate is parsed first inside each try, so a bad endDate
     * also skips startDate and both values stay "?". The two "?" months then match, and the
     * same-month string is chosen. A valid endDate with a bad startDate leaves only the start
     * month as "?", which picks the end-only string. Days 05 and 07 of one month give the
     * same-month string with "05", "07" and that month's name.
     */
    public String getDateRangeText(Context context){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Days are formatted in the default locale, while the month formatter below uses
        // resolveLocale.
        SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("dd");
        Date date = new Date();
        String startDateDay = "?";
        String endDateDay = "?";
        try {
            date = simpleDateFormat.parse(this.endDate);
            endDateDay = simpleDateFormatDay.format(date);
            date = simpleDateFormat.parse((this.startDate));
            startDateDay = simpleDateFormatDay.format(date);
        } catch (ParseException e) {
            Log.w(Event.class.getSimpleName(), "Erro ao parsear o dia.");
        }
        SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM", resolveLocale());

        String startDateMonth = "?";
        String endDateMonth = "?";
        try {
            date = simpleDateFormat.parse(this.endDate);
            endDateMonth = monthFormatter.format(date);
            date = simpleDateFormat.parse((this.startDate));
            startDateMonth = monthFormatter.format(date);
        } catch (ParseException e) {
            Log.w(Event.class.getSimpleName(), "Erro ao parsear o mes.");
        }

        if (startDateMonth.equals(endDateMonth)){
            return context.getString(StringIds.dateRangeSameMonth, startDateDay, endDateDay, endDateMonth);
        } else {
            if (startDateMonth.equals("?")){
                return context.getString(StringIds.dateRangeEndOnly, endDateDay, endDateMonth);
            }
            return context.getString(StringIds.dateRangeDifferentMonths, startDateDay, startDateMonth, endDateDay, endDateMonth);
        }


    }

    public String getUrlMode() {
        return urlMode;
    }

    public String getName() {
        return name;
    }

    /**
     * Joins the name, the date range and a localized suffix with single spaces. A null name prints
     * as "null" through %s.
     */
    public String getSummary(Context context){
        String summary = "";

        String eventName = this.name;
        String eventDates = getDateRangeText(context);
        summary = String.format("%s %s %s", eventName, eventDates, context.getString(StringIds.eventSummarySuffix));

        return summary;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Orders events by startDate, earliest first. If either date fails to parse, the pair compares
     * as 0. That includes the empty string the JSON constructor stores for a null "inicia_em".
     * This ordering is independent of equals, which looks only at id.
     */
    @Override
    public int compareTo(Event event) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        int order = 0;
        try {
            Date d1 = simpleDateFormat.parse(startDate);
            Date d2 = simpleDateFormat.parse(event.startDate);

            order = d1.compareTo(d2);

        } catch (ParseException e) {
            Log.w(Event.class.getSimpleName(), "Erro ao parsear data na comparação de eventos.");
        }
        return order;
    }

    public Event(Parcel parcel){
        readFromParcel(parcel);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving, adding or removing a
     * field on one side but not the other shifts every later read.
     */
    private void readFromParcel(Parcel source){
        image = source.readString();
        endDate = source.readString();
        name = source.readString();
        thumbnail = source.readString();
        id = source.readInt();
        startDate = source.readString();
        description = source.readString();
        url = source.readString();
        urlTitle = source.readString();
        urlMode = source.readString();
        venue = source.readString();
        key = source.readString();
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel parcel) {
            return new Event(parcel);
        }

        @Override
        public Event[] newArray(int i) {
            return new Event[i];
        }
    };

    public Event(){

    }

    /**
     * Two events are equal when they have the same class and share an id, whatever their other
     * fields hold. hashCode returns that same id, so equal events hash alike.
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

        Event other = (Event) obj;

        if (this.id == other.id){
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format shared with readFromParcel. The int id sits between
     * two strings, so it cannot be moved independently.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(image);
        parcel.writeString(endDate);
        parcel.writeString(name);
        parcel.writeString(thumbnail);
        parcel.writeInt(id);
        parcel.writeString(startDate);
        parcel.writeString(description);
        parcel.writeString(url);
        parcel.writeString(urlTitle);
        parcel.writeString(urlMode);
        parcel.writeString(venue);
        parcel.writeString(key);
    }

    /**
     * "id", "nome", "termina_em" and "descricao" are read with getInt or getString, so a missing
     * key throws JSONException and no Event is built. Every later key is optional, and a null or
     * absent value becomes "". venue is never read here and stays null until setVenue is called.
     */
    public Event(JSONObject json) throws JSONException {
        setId(json.getInt("id"));
        setName(json.getString("nome"));
        setEndDate(json.getString("termina_em"));
        setDescription(StringHelper.removeCarriageReturns(json.getString("descricao")));

        if (!json.isNull("imagem")){
            setImage(json.getString("imagem"));
        } else {
            setImage("");
        }

        if (!json.isNull("thumb")){
            setThumbnail(json.getString("thumb"));
        } else {
            setThumbnail("");
        }

        if (!json.isNull("inicia_em")){
            setStartDate(json.getString("inicia_em"));
        } else {
            setStartDate("");
        }

        if (!json.isNull("url")){
            setUrl(json.getString("url"));
        } else {
            setUrl("");
        }

        if (!json.isNull("titulo_url")){
            this.urlTitle = json.getString("titulo_url");
        } else {
            this.urlTitle = "";
        }

        if (!json.isNull("modo_url")){
            this.urlMode = json.getString("modo_url");
        } else {
            this.urlMode = "";
        }

        if (!json.isNull("chave")){
            this.key = json.getString("chave");
        } else {
            this.key = "";
        }
    }
}

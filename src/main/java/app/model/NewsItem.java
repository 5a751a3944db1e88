/*
 * Holds one news entry filled through setters after the no-argument constructor, formats its date
 * for display with the device's settings and carries it as a Parcelable; getSubtitle returns the
 * description and getImageUrl the image.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Parcelable news item read from the RSS feed (noticias.xml). The description is the item's
 * introduction and is shown as its subtitle.
 */
public class NewsItem implements Parcelable {

    private String title;
    private String image;
    private String description;
    private String content;
    private Date date;
    private String link;

    public NewsItem() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSubtitle() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The date in the device's short date format, or "" without a date. */
    public String formatDate(Context context) {
        // Uses the user's date-format preference through the given Context, so the same date can
        // show differently on different devices.
        return date == null ? "" : DateFormat.getDateFormat(context).format(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(description);
        dest.writeString(content);
        // A Parcel cannot hold a null long, so a missing date is written as -1 and the Parcel
        // constructor turns -1 back into null.
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(link);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: title, image, description,
     * content, date, link.
     */
    protected NewsItem(Parcel in) {
        title = in.readString();
        image = in.readString();
        description = in.readString();
        content = in.readString();
        // Must be read at this position, between content and link, as writeToParcel puts it there.
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        link = in.readString();
    }

    public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {

        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };
}

package app.model;

/**
 * Geofence alert read by AlertRequest. The detail is the Store, Promo, Coupon or Event the alert
 * is about. The required-version block ({versao, texto, url}) asks the user to update the app.
 */
public class Alert {

    private int id;
    private String type;
    private String text;
    private Object detail;
    private String requiredVersion;
    private String requiredText;
    private String requiredUrl;

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Object getItem() {
        return detail;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    public String getVersion() {
        return requiredVersion;
    }

    public void setRequiredVersion(String requiredVersion) {
        this.requiredVersion = requiredVersion;
    }

    public String getMessage() {
        return requiredText;
    }

    public void setRequiredText(String requiredText) {
        this.requiredText = requiredText;
    }

    public String getUrl() {
        return requiredUrl;
    }

    public void setRequiredUrl(String requiredUrl) {
        this.requiredUrl = requiredUrl;
    }
}

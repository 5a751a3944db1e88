// Stand-in for the FullLab proximity-marketing SDK's message (push.PushMessage): an offer the
// FullLab host sends when the device is near one of the mall's beacons.
package push;

public class PushMessage {

    private final String title;
    private final String text;
    private final String url;

    public PushMessage(String title, String text, String url) {
        this.title = title;
        this.text = text;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /** The page the offer opens, or null. */
    public String getUrl() {
        return url;
    }
}

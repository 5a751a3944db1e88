/*
 * Lists stores by tag, with a query made only of the URL-encoded tag, so the filter flag and empty
 * area passed to the parent never reach the URL.
 */
package app.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TaggedStoreListRequest extends StoreListRequest {

    public TaggedStoreListRequest(ConnectionListener listener, String tag, String cookie) {
        super(listener, false, "", cookie);
        this.tag = tag;
    }

    private String tag;

    /**
     * For example, tag "a b" gives "?tag=a+b".
     */
    @Override
    protected String buildQuery() {
        try {
            return "?tag=" + URLEncoder.encode(tag, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}

package app.request;

public class TaggedStoreListRequest extends StoreListRequest {

    public TaggedStoreListRequest(ConnectionListener listener, String tag, String cookie) {
        super(listener, false, "", cookie);
        this.tag = tag;
    }

    private String tag;

    /**
     * Replaces the whole query, so alimentacao and area are not sent. Tag "t" gives
     * "/lojas.json?tag=t".
     */
    @Override
    protected String buildQuery() {
        return "?tag=" + tag;
    }
}

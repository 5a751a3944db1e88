/*
 * Base for requests addressed by a key: it stores the key for subclasses to build paths from,
 * fixes the method to GET and turns caching off.
 */
package app.request;

public abstract class EventKeyRequest extends HeaderRequest {
    private String chave;

    public EventKeyRequest(ConnectionListener apiClient, String requestQueue, String chave) {
        super(apiClient, requestQueue);
        this.chave = chave;
    }

    public String getChave() {
        return chave;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected boolean useCache() {
        return false;
    }
}

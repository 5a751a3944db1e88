package api.request;

/**
 * Callbacks that are handed the request itself; success handlers read its getResult.
 */
public interface RequestListener {
    void onSuccess(BaseRequest r);
    void onFailure(BaseRequest r);
}

/*
 * Fetches a coupon by key from /api/v1/cupons/chave/<key>.json, reusing CouponRequest parsing; the
 * id 0 goes unused.
 */
package app.request;

public class CouponByKeyRequest extends CouponRequest {

    private String key;

    public CouponByKeyRequest(ConnectionListener apiClient, String appToken, String key) {
        super(apiClient, appToken, 0);

        this.key = key;
    }

    @Override
    protected String getPath() {
        return "/api/v1/cupons/chave/" + key + ".json";
    }
}

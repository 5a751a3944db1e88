/*
 * A GET to "/api/v1/pixel/cupons/{couponId}.json" with no body. The reply is ignored, and the
 * result is null.
 */
package app.request;

import org.apache.http.HttpEntity;

public class PixelCouponRequest extends HeaderRequest {
    private int couponId;

    public PixelCouponRequest(ConnectionListener lp, String token, int couponId) {
        super(lp, token);
        this.couponId = couponId;
    }

    @Override
    protected String getPath() {
        // couponId 42 gives "/api/v1/pixel/cupons/42.json".
        return "/api/v1/pixel/cupons/" + couponId + ".json";
    }

    @Override
    public Object parseResponse(String result) {
        return null;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

}

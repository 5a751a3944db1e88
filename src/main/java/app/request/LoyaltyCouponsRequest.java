/*
 * Fetches loyalty coupons with a GET to "/api/v1/fidelidade/cupons.json" and no body. Each element
 * of the top-level JSON array wraps a coupon under "cupom", which becomes a Coupon with an
 * optional Store. The result is a List of Coupon in reply order.
 */
package app.request;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import app.model.Coupon;
import app.model.Store;

public class LoyaltyCouponsRequest extends HeaderRequest {

    public LoyaltyCouponsRequest(ConnectionListener progressListener, String token) {
        super(progressListener, token);
    }

    @Override
    @SneakyThrows
    public Object parseResponse(String result) {
        // The reply root must be an array. An object root throws JSONException.
        JSONArray jsonArray = new JSONArray(result);
        List<Coupon> coupons = new ArrayList<Coupon>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject couponObject = jsonArray.getJSONObject(i);
            couponObject = couponObject.getJSONObject("cupom");
            Coupon coupon = new Coupon(couponObject);
            // A missing or null "loja" leaves the coupon without a store.
            if (!couponObject.isNull("loja")) {
                JSONObject store = couponObject.getJSONObject("loja");
                Store s = new Store(store);
                coupon.setStore(s);
            }
            coupons.add(coupon);
        }
        return coupons;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected String getPath() {
        return "/api/v1/fidelidade/cupons.json";
    }
}

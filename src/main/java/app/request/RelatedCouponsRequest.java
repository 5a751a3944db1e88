package app.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Coupon;
import app.model.Store;

/**
 * Lists the coupons related to one coupon as a GET on /api/v1/cupons/{id}/relacionados.json. The
 * reply is {"cupons":[{"cupom":{...}}]}; the result is a map whose "cupons" entry holds the list,
 * each coupon with its store when "loja" is present.
 */
public class RelatedCouponsRequest extends HeaderRequest {

    private String couponId;

    public RelatedCouponsRequest(ConnectionListener listener, String token) {
        super(listener, token);
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    @Override
    public Object parseResponse(String body) throws JSONException {
        JSONArray cuponsJson = new JSONObject(body).getJSONArray("cupons");
        ArrayList<Coupon> cupons = new ArrayList<Coupon>();
        for (int i = 0; i < cuponsJson.length(); i++) {
            JSONObject jsonCoupon = cuponsJson.getJSONObject(i).getJSONObject("cupom");
            Coupon coupon = new Coupon(jsonCoupon);
            if (!jsonCoupon.isNull("loja")) {
                coupon.setStore(new Store(jsonCoupon.getJSONObject("loja")));
            }
            cupons.add(coupon);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cupons", cupons);
        return map;
    }

    @Override
    protected String getPath() {
        return "/api/v1/cupons/" + couponId + "/relacionados.json";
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

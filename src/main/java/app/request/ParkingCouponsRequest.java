/*
 * A GET to "/api/v2/cupons_emitidos/estacionamento/{parkingId}.json" that turns each element of
 * the top-level JSON array into a Voucher. It then attaches a Coupon built from the element's
 * "cupom" object. getResult narrows the base class result to List<Voucher>.
 */
package app.request;

import java.util.ArrayList;
import java.util.List;

import app.model.Coupon;
import app.model.Voucher;
import lombok.SneakyThrows;
import org.json.JSONArray;
import org.json.JSONObject;

public class ParkingCouponsRequest extends HeaderRequest {
    private final String parkingId;

    public ParkingCouponsRequest(ConnectionListener progressListener, String token, String parkingId) {
        super(progressListener, token);
        this.parkingId = parkingId;
    }

    @Override
    public List<Voucher> getResult() {
        // An unchecked cast of the base result. Element types are not checked at runtime.
        return (List) super.getResult();
    }

    @Override
    @SneakyThrows
    protected List<Voucher> parseResponse(String result) {
        JSONArray jsonArray = new JSONArray(result);
        List<Voucher> vouchers = new ArrayList<Voucher>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject voucherJson = jsonArray.getJSONObject(i);
            Voucher voucher = new Voucher(voucherJson);

            // "cupom" is required on every element, and a missing one throws JSONException.
            JSONObject couponJson = voucherJson.getJSONObject("cupom");
            Coupon coupon = new Coupon(couponJson);
            voucher.setCoupon(coupon);
            vouchers.add(voucher);
        }

        return vouchers;
    }

    @Override
    public Integer doInBackground(Void... params) {
        return super.doInBackground(params);
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getPath() {
        return "/api/v2/cupons_emitidos/estacionamento/" + parkingId + ".json";
    }
}

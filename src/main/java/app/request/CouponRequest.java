/*
 * Fetches one coupon with a GET to /api/v1/cupons/<id>.json and returns a Coupon built from the
 * "cupom" object. The Store is attached when "loja" is present and not null. A 400 reply becomes
 * an error carrying the server's messages, and other statuses go to the base check. useCache
 * returns false.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Coupon;
import app.model.Store;

public class CouponRequest extends HeaderRequest{

    private int couponId;

    public CouponRequest(ConnectionListener apiClient, String appToken, int couponId) {
        super(apiClient, appToken);

        this.couponId = couponId;
    }

    @Override
    public Object parseResponse(String body) throws JSONException {
        JSONObject couponJSON = new JSONObject(body);

        JSONObject jsonCoupon = couponJSON.getJSONObject("cupom");

        Coupon coupon = new Coupon(jsonCoupon);

        if (!jsonCoupon.isNull("loja")) {
            JSONObject jsonStore = jsonCoupon.getJSONObject("loja");

            Store store = new Store(jsonStore);
            coupon.setStore(store);
        }

        return coupon;
    }

    @Override
    protected void checkStatus(int statusCode, String body) throws JSONException, ErroConexaoException {
        // For {"errors":["Expired","Used"]} the message becomes "Expired\nUsed". A null or absent
        // "errors" gives an empty message, and a body that is not a JSON object throws
        // JSONException instead.
        if (statusCode == 400) {
            String erro = "";

            // Tentar converter a mensagem
            JSONObject json = new JSONObject(body);
            if (!json.isNull("errors")) {
                // Tentar converter a mensagem
                JSONArray errorsJSON = json.getJSONArray("errors");

                for (int ind = 0; ind < errorsJSON.length(); ind++) {
                    if (!erro.isEmpty()) {
                        erro += "\n";
                    }
                    erro += errorsJSON.getString(ind);
                }
            }

            // The 400 case always throws here, so super.checkStatus runs only for other statuses.
            throw new ErroConexaoException(-400, erro);
        }
        super.checkStatus(statusCode, body);
    }

    @Override
    protected String getPath() {
        return "/api/v1/cupons/" + couponId + ".json";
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

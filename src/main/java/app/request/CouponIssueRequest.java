/*
 * Issues a coupon by POSTing its code and builds a Voucher from the response. The Voucher receives
 * the nested coupon and, when present, that coupon's store. It also receives a holder name built
 * from a base URL string resource, the "/qrcode?dados=" path and the encoded url_resgate value. A
 * 400 response becomes an ErroConexaoException carrying the server's error list.
 */
package app.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.StringIds;
import app.model.Coupon;
import app.model.Store;
import app.model.Voucher;

public class CouponIssueRequest extends HeaderRequest {

    /**
     * Used only to read the base URL string resource.
     */
    private Context context;

    public CouponIssueRequest(Context context, ConnectionListener listener, String cookie, String coupon) {
        super(listener, cookie);
        this.coupon = coupon;
        this.context = context;
    }

    @Override
    public Object parseResponse(String responseText) throws JSONException {

        Object result;

        try {

            JSONObject couponIssued = new JSONObject(responseText);
            Voucher voucher = new Voucher(couponIssued);

            // A missing or null "cupom" or "loja" is skipped, so the voucher may have no coupon
            // and the coupon may have no store.
            if (!couponIssued.isNull("cupom")) {

                JSONObject coupon = couponIssued.getJSONObject("cupom");
                Coupon couponObject = new Coupon(coupon);

                if (!coupon.isNull("loja")) {
                    JSONObject store = coupon.getJSONObject("loja");
                    couponObject.setStore(new Store(store));
                }


                voucher.setCoupon(couponObject);
            }

            if (!couponIssued.isNull("url_resgate")) {
                try {
                    // URLEncoder encodes the value for a query string, so "a/b c" becomes
                    // "a%2Fb+c". An encoding failure is only logged, and the holder name stays
                    // unset.
                    voucher.setHolderName(context.getString(StringIds.BASE_URL) + "/qrcode?dados=" + URLEncoder.encode(couponIssued.getString("url_resgate"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            result = voucher;

        } catch (JSONException e) {
            throw e;
        }

        return result;

    }

    @Override
    protected void checkStatus(int statusCode, String body) throws ErroConexaoException, JSONException {

        // Messages under "errors" are joined with newlines, and a missing or null list gives an
        // empty message. A body that is not JSON throws JSONException instead of the -400 error.
        if (statusCode == 400) {

            String errors = new String();

            JSONObject json = new JSONObject(body);

            if (!json.isNull("errors")) {
                JSONArray array = json.getJSONArray("errors");

                for (int i = 0; i < array.length(); i++) {

                    if (!errors.isEmpty())
                        errors += "\n";

                    errors += array.getString(i);
                }

            }

            throw new ErroConexaoException(-400, errors);
        }

        super.checkStatus(statusCode, body);

    }

    @Override
    protected HttpEntity getEntity() throws UnsupportedEncodingException {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // The coupon code is the only form field.
        nameValuePairs.add(new BasicNameValuePair("cupom", coupon));

        try {
            return new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw e;
        }

    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/api/v2/cupons_emitidos.json";
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    private String coupon;

}

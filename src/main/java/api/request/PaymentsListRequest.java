/*
 * Lists payments made from this device's udid with a GET to the legacy base URL, using an apiKey
 * derived from the udid. An optional transaction id narrows the query. parseResponse turns the
 * returned array into ParkingReceipt objects, filtered by type unless a transaction id or
 * includeAll was given.
 */
package api.request;

import android.content.Context;

import app.parking.payment.CardUtils;

import model.ParkingReceipt;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsListRequest extends BaseRequest {

    private String udid;
    private boolean includeAll;
    private String transactionId;

    public PaymentsListRequest(Context context,
                               RequestListener requestListener,
                               String udid) {
        super(context, requestListener);

        this.udid = udid;
        // Defaults to false, so without a transaction id parseResponse keeps only payment-type
        // receipts.
        this.includeAll = false;
    }

    public PaymentsListRequest(Context context,
                               RequestListener requestListener,
                               String udid,
                               String transactionId) {
        super(context, requestListener);

        this.udid = udid;
        this.transactionId = transactionId;
        this.includeAll = false;
    }

    public PaymentsListRequest(Context context,
                               RequestListener requestListener,
                               String udid,
                               String transactionId, boolean includeAll) {
        super(context, requestListener);

        this.udid = udid;
        this.transactionId = transactionId;
        this.includeAll = includeAll;
    }

    @Override
    public Object parseResponse(String s) throws JSONException {
        JSONArray obj = new JSONArray(s);

        List<ParkingReceipt> pagamentos = new ArrayList<ParkingReceipt>();
        for (int i = 0; i<obj.length(); i++) {
            JSONObject o = obj.getJSONObject(i);
            ParkingReceipt ppo = new ParkingReceipt(o);
            // Keeps every receipt when a transaction id was given or includeAll is set, otherwise
            // only those whose type equals PAYMENT_TYPE. For example, three receipts of which one
            // is a payment, with no transaction id, give a list of one.
            if ( transactionId != null || includeAll ) {
                pagamentos.add(ppo);
            } else if ( ppo.getType().equals(ParkingReceipt.PAYMENT_TYPE) ) {
                pagamentos.add(ppo);
            }
        }

        return pagamentos;
    }

    @Override
    public String getBaseUrl() {
        return getLegacyUrl();
    }

    @Override
    public String buildPath() {
        // The apiKey is derived from udid again on each call. idTransacao is appended only when a
        // transaction id was passed.
        String s = "/2/pagamentosEfetuados?udid=" + udid + "&apiKey=" + CardUtils.prefixedGatewayHash(context, udid);
        if ( transactionId != null ) {
            s += "&idTransacao=" + transactionId;
        }
        return s;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity getBody() {
        return null;
    }
}

/*
 * Performs the same order lookup as OrderStatusRequest, but parseResponse builds the Order
 * directly with no status check. Statuses the parent reports as errors therefore come back as
 * ordinary orders.
 */
package api.request;

import android.content.Context;

import model.Order;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RawOrderRequest extends OrderStatusRequest{
    public RawOrderRequest(Context context,
                           RequestListener requestListener,
                           String orderId) {
        super(context, requestListener, orderId);
    }

    @Override
    public Object parseResponse(String s) throws JSONException {
        JSONObject json = new JSONObject(s);

        Order o = new Order(json);
        return o;
    }

    @Override
    public HttpEntity getBody() {
        JSONObject jsonObject = new JSONObject();
        return new StringEntity(jsonObject.toString(), getCharset());
    }

    @Override
    public String getPath() {
        return buildPath();
    }
}

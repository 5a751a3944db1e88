/*
 * Sends an authenticated GET for the payments tied to a tag and reads the permanencia_pagamentos
 * array into PermanencePayment items in reply order.
 */
package api.request;

import android.content.Context;

import model.PermanencePayment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermanencePaymentsRequest extends AuthenticatedRequest {
    private String tag;

    public PermanencePaymentsRequest(RequestListener requestListener, Context context, String tag) {
        super(requestListener, context);

        this.tag = tag;
    }

    @Override
    public Object parseResponse(String s) throws JSONException {
        JSONObject main = new JSONObject(s);
        // getJSONArray throws JSONException when the key is missing, so such a reply fails instead
        // of giving an empty list.
        JSONArray array = main.getJSONArray("permanencia_pagamentos");
        List<PermanencePayment> payments = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            payments.add(new PermanencePayment(object));
        }

        return payments;
    }

    @Override
    public String buildPath() {
        // Asks for up to 10000 items in one page; no further page is requested.
        return "/permanencia_pagamentos?tag=" + tag + "&per_page=10000";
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

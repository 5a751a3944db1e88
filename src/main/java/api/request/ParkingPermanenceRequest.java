/*
 * Sends an authenticated GET for the permanence record of one ticket and parses the reply object
 * into a Permanence.
 */
package api.request;

import android.content.Context;

import model.Permanence;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingPermanenceRequest extends AuthenticatedRequest{
    private String ticket;

    public ParkingPermanenceRequest(RequestListener requestListener, Context context, String ticket) {
        super(requestListener, context);

        this.ticket = ticket;
    }

    @Override
    public Permanence parseResponse(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        return new Permanence(jsonObject);
    }

    @Override
    public String getPath() {
        return buildPath();
    }

    @Override
    public String buildPath() {
        return "/permanencias?ticket=" + ticket;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity getBody() {
        // No body is sent; the ticket goes only in the query string built by buildPath.
        return null;
    }
}

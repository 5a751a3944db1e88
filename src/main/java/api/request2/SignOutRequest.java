/*
 * Signs the customer out by posting the token as a form field with the session cookie. The reply
 * is not parsed, so the result is null.
 */
package api.request2;

import android.content.Context;

import java.util.AbstractMap;
import java.util.Map;

import model.ClientSession;

public class SignOutRequest extends BaseHttpTask {

    private Context context;

    private String token;

    public SignOutRequest(Context context, Listener listener, String token) {
        super(context, listener);
        this.context = context;
        this.token = token;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/easy_promo/clientes/sign_out.json";
    }

    @Override
    protected String getBody() {
        // Token "abc" gives the body "token=abc", with the token inserted as given.
        return "token="+token;
    }

    @Override
    protected Object parseResponse(String responseBody) {
        return null;
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        return new Map.Entry[] {
                new AbstractMap.SimpleEntry<String, String>("Cookie", ClientSession.getInstance(context).getCookie())
        };
    }

}

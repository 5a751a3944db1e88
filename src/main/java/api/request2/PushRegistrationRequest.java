/*
 * Registers this device's push token with the server as a form POST. The session cookie is sent
 * only when one exists. Status and reply are logged, and no result is returned.
 */
package api.request2;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.Map;

import model.ClientSession;

public class PushRegistrationRequest extends BaseHttpTask {

    private Context context;
    private String token;

    public PushRegistrationRequest(Context context, Listener listener, String token) {
        super(context, listener);
        this.context = context;
        this.token = token;
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        // Without a cookie, the headers come from the base class unchanged.
        if(ClientSession.getInstance(context).getCookie() != null) {
            return new Map.Entry[]{
                    new AbstractMap.SimpleEntry<String, String>("Cookie", ClientSession.getInstance(context).getCookie())
            };
        } else {
            return super.getHeaders();
        }
    }

    public String getToken() {
        return token;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/aparelhos.json";
    }

    @Override
    protected String getBody() {
        // Token "abc" gives the body "token=abc&plataforma=android".
        return "token=" + token + "&plataforma=android";
    }

    @Override
    protected void checkStatus(int statusCode, String responseBody) {
        super.checkStatus(statusCode, responseBody);
        // This log line runs only if super.checkStatus returns without throwing.
        Log.e("notificacao", "trataErro " + statusCode);
    }

    @Override
    protected Object parseResponse(String responseBody) {
        Log.e("notificacao", "trataResposta " + responseBody);
        return null;
    }
}

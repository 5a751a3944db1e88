/*
 * A POST that sends one "token" form field to "/conta/sign_out.json" and ignores the reply. The
 * constructor passes surl to HeaderRequest and keeps token for the form body, so the two arguments
 * go to different places.
 */
package app.request;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class LogoutRequest extends HeaderRequest {

    private String token;

    public LogoutRequest(ConnectionListener pl, String surl, String token) {
        super(pl, surl);
        this.token = token;
    }

    @Override
    @SneakyThrows
    protected HttpEntity getEntity() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("token", token));

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
        return entity;
    }
    @Override
    protected Object parseResponse(String result) {
		// Whatever the body holds, the result is null.
		return null;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }


    @Override
    protected String getPath() {
        return "/conta/sign_out.json";
    }

    @Override
    protected boolean useCache() {
        return false;
    }
}

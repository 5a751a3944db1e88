/*
 * A POST through AuthenticatedRequest that sends one "container" form field to "/AuthUser".
 * Parsing checks in order: an error message already held by the base class, then the "error" flag
 * inside "UserResponseData". On success it returns the whole reply as a JSON string, with the
 * request's email added inside "UserResponseData".
 */
package app.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class AuthUserRequest extends AuthenticatedRequest {
    private String email;
    private String container;

    public AuthUserRequest(ConnectionListener progressListener, Context context, String email, String container) {
        super(progressListener, context);
        this.email = email;
        this.container = container;
    }

    @Override
    @SneakyThrows
    protected Object parseResponse(String result) {
        // This check runs before any parsing, so a stored error message wins over whatever the
        // body says.
        if(getErrorMessage() != null) {
            throwConnectionError(10502, getErrorMessage());
        }

        JSONObject jsonObject = new JSONObject(result);
        JSONObject userResponseData = jsonObject.getJSONObject("UserResponseData");
        if(userResponseData.getBoolean("error")) {
            throwConnectionError(userResponseData.getInt("codeError"), userResponseData.getString("message"));
            // Reached only if throwConnectionError returns normally.
            return null;
        }
        // getJSONObject returns the nested object itself, so this put changes jsonObject too. A
        // reply {"UserResponseData":{"error":false}} comes back holding "email" inside that
        // object.
        userResponseData.put("email", email);
        return jsonObject.toString();
    }

    @Override
    @SneakyThrows
    protected HttpEntity getEntity() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("container", container));

        UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        return urlEntity;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/AuthUser";
    }
}

package app.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.account.StringIds;

/**
 * Builds the signed "container" that the auth API receives in place of the plain form fields:
 * the form data and its HMAC-SHA256, both Base64 (URL-safe, no padding), joined by a dot. The
 * server reads the data back from the first part and checks it against the signature with the
 * same key.
 */
public class RequestSigner {

    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    /**
     * The signing key shared with the auth API.
     */
    public static String getKey(Context context) {
        return context.getString(StringIds.requestSigningKey);
    }

    /**
     * Returns base64(data) + "." + base64(HMAC-SHA256(key, data)), with data in UTF-8.
     */
    public static String sign(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] signature = mac.doFinal(bytes);
        return Base64.encodeToString(bytes, BASE64_FLAGS) + "." + Base64.encodeToString(signature, BASE64_FLAGS);
    }
}

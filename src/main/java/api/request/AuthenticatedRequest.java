/*
 * Sends requests with a bearer token. getHeaders asks getToken for the token, which reads the
 * cached value and expiry from shared preferences. When the value is empty or within five minutes
 * of expiring, getToken runs a login request synchronously and stores its result. Subclasses
 * supply buildPath, and getUrl puts the authentication base URL in front of it. The nested Token
 * holds a value and an expiry, can parse the expiry from text, and writes itself back to the same
 * two preference keys that getToken reads.
 */
package api.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

abstract public class AuthenticatedRequest extends BaseRequest {
    public AuthenticatedRequest(RequestListener requestListener, Context context) {
        super(context, requestListener);
    }

    /**
     * The expiry is stored as epoch milliseconds. A missing key reads as 0, which isExpired treats
     * as past, so with nothing saved the first call goes straight to refreshToken.
     */
    private String getToken() {
        SharedPreferences prefs = context.getSharedPreferences("MBFrameworkEstacionamento", 0);
        String value = prefs.getString("linkc_token", "");
        long expiration = prefs.getLong("linkc_token_exp", 0);

        Token t = new Token(value, expiration);
        if (t.isEmpty() || t.isExpired()) {
            return refreshToken(prefs);
        } else {
            return value;
        }
    }

    /**
     * Runs the login on the calling thread, passing doInBackground's result straight to
     * onPostExecute. The one-element array lets the anonymous listener write its result: the
     * login's Token on success, or an empty token with expiry 0 on failure. Saving that empty
     * token clears the stored one, so the next getToken tries the login again.
     */
    private String refreshToken(SharedPreferences prefs) {
        final Token[] token = new Token[1];

        BaseRequest request = new LoginRequest(new RequestListener() {
            @Override
            public void onFailure(BaseRequest request) {
                token[0] = new Token(null, 0);
            }

            @Override
            public void onSuccess(BaseRequest request) {
                token[0] = (Token) request.getResult();
            }
        }, context);
        request.onPostExecute(request.doInBackground());

        token[0].saveTo(prefs);

        return token[0].getValue();
    }

    @Override
    public String getBaseUrl() {
        return getAuthUrl();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/vnd.linkc.com.br; version=1");
        // getToken may run the login request here when the cached token is empty or near expiry,
        // so building the headers can block.
        headers.put("Authorization", String.format("Bearer %s", getToken()));
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + buildPath();
    }

    public static class Token {
        private static final String LOG_TAG = AuthenticatedRequest.class.getSimpleName();
        private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);

        private final String value;
        private final Date expiration;

        /**
         * expiration is epoch milliseconds. A null value becomes the empty string, so isEmpty and
         * saveTo work on a non-null value.
         */
        public Token(String value, long expiration) {
            this.value = value != null ? value : "";
            this.expiration = new Date(expiration);
        }

        /**
         * Parses the expiry as text in DATE_FORMAT. Null, empty or unparseable text gives epoch 0,
         * which isExpired reports as expired.
         */
        public Token(String value, String expiration) {
            this.value = value != null ? value : "";
            this.expiration = expiration == null || expiration.equals("") ?
                    new Date(0) : parseDate(expiration);
        }

        private Date parseDate(String string) {
            try {
                return DATE_FORMAT.parse(string);
            } catch (ParseException e) {
                Log.e(LOG_TAG, "formatarIso: erro ao ler data salva", e);
            }
            return new Date(0);
        }

        public String getValue() {
            return this.value;
        }

        public boolean isEmpty() {
            return this.value.equals("");
        }

        /**
         * Applies a five-minute margin. A token due to expire in three minutes already counts as
         * expired here, so getToken refreshes it ahead of time.
         */
        public boolean isExpired() {
            return expiration.before(new Date(System.currentTimeMillis() + 5 * 60 * 1000));
        }

        public void saveTo(SharedPreferences prefs) {
            prefs.edit()
                    .putString("linkc_token", value)
                    .putLong("linkc_token_exp", expiration.getTime())
                    .apply();
        }
    }
}

/*
 * Base for requests to the linkc API that authenticate with a bearer token kept in shared
 * preferences. Building the headers reads the saved token. When that token is empty or within five
 * minutes of expiry, a LoginRequest runs synchronously on the calling thread, and its new token is
 * saved and used. A login failure is rethrown unchanged as the ErroConexaoException; subclasses
 * supply the path, and the URL prefix comes from resources.
 */
package app.request;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.account.StringIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class TokenAuthRequest extends BaseRequestTask {

    private Application application;

    public TokenAuthRequest(ConnectionListener listener, Application application) {
        super(listener);

        this.application = application;
    }

    private String getToken() {
        SharedPreferences prefs = application.getSharedPreferences(application.getString(StringIds.preferencesName), Context.MODE_PRIVATE);
        // These two keys must match the ones written in LinkcToken.save. A missing expiry reads as
        // 0, which is the epoch and therefore expired.
        String savedToken = prefs.getString("linkc_token", "");
        long savedTokenExp = prefs.getLong("linkc_token_exp", 0);

        LinkcToken linkcToken = new LinkcToken(savedToken, savedTokenExp);

        return linkcToken.isEmpty() || linkcToken.isExpired() ? refreshToken(prefs) : savedToken;
    }

    private String refreshToken(SharedPreferences prefs) {
        // One-element arrays let the anonymous listener hand results back, since it can only
        // capture effectively final locals.
        final LinkcToken[] linkcTokens = new LinkcToken[1];
        final ErroConexaoException[] errors = new ErroConexaoException[1];

        ConnectionListener listener = new ConnectionListener() {

            @Override
            public void conexaoRetornouComSucesso(BaseRequestTask task) {
                linkcTokens[0] = (LinkcToken) task.getResult();
            }

            @Override
            public void conexaoRetornouComErro(BaseRequestTask task) {
                errors[0] = task.getError();
            }

        };

        LoginRequest loginRequest = new LoginRequest(listener, application);
        // doInBackground and onPostExecute are called directly, in that order, so the listener has
        // fired before the checks below run.
        int code = loginRequest.doInBackground();
        loginRequest.onPostExecute(code);

        if (errors[0] != null) {
            throw sneakyThrow(errors[0]);
        }

        linkcTokens[0].save(prefs);

        return linkcTokens[0].getToken();
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        headers.put("Accept", "application/vnd.linkc.com.br; version=1");
        // getToken runs here, so every header build may trigger a login.
        headers.put("Authorization", String.format("Bearer %s", getToken()));
        headers.put("Content-Type", "application/json");

        return headers;
    }

    @Override
    protected String getUrl() {
        return application.getString(StringIds.linkcApiUrl) + getPath();
    }

    // relança exceções verificadas sem declará-las
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static class LinkcToken {

        private static final String TAG = TokenAuthRequest.class.getSimpleName();

        private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);

        private final String token;
        private final Date expiresAt;

        LinkcToken(String token, long expiresAt) {
            // A null token is stored as empty, so isEmpty can compare without a null check.
            this.token = token != null ? token : "";
            this.expiresAt = new Date(expiresAt);
        }

        LinkcToken(String token, String expiresAt) {
            this.token = token != null ? token : "";
            // A null or empty expiry becomes the epoch, so such a token counts as expired.
            this.expiresAt = expiresAt != null && !expiresAt.equals("") ? parseDate(expiresAt) : new Date(0);
        }

        private Date parseDate(String s) {
            Date date;

            try {
                date = DATE_FORMAT.parse(s);
            } catch (ParseException e) {
                // An unreadable date falls back to the epoch, which forces a refresh on next use.
                Log.e(TAG, "formatarIso: erro ao ler data salva", e);
                date = new Date(0);
            }

            return date;
        }

        String getToken() {
            return token;
        }

        boolean isEmpty() {
            return token.equals("");
        }

        boolean isExpired() {
            // For example, a token expiring four minutes from now is already expired, since its
            // time is before now plus 300000 ms.
            long currentTimeMillis = System.currentTimeMillis();

            // considera o token expirado 5 minutos antes do vencimento
            return expiresAt.before(new Date(currentTimeMillis + 5 * 60 * 1000));
        }

        void save(SharedPreferences prefs) {
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            prefs.edit()
                .putString("linkc_token", token)
                .putLong("linkc_token_exp", expiresAt.getTime())
                .apply();
        }

    }

}

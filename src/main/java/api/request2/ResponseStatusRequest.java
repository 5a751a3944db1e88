/*
 * Sends a customer's answer for one promotion's status as a form POST with the session cookie and
 * returns no result on success. On a 400 it tries to read the server's "errors" array into one
 * message with the entries separated by newlines. If that body cannot be read, it logs a warning
 * and still throws an ErroConexaoException with code -400, just without a message.
 */
package api.request2;

import android.content.Context;
import android.util.Log;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.Map;

import model.ClientSession;
import model.Promocao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseStatusRequest extends BaseHttpTask {

    private static final String TAG = ResponseStatusRequest.class.getSimpleName();
    private final Promocao promo;

    private final String response;

    /**
     * Held as a weak reference; getHeaders dereferences it each time it builds the Cookie header.
     */
    private final WeakReference<Context> contextRef;


    public ResponseStatusRequest(Context context, Listener listener, Promocao promo, String response) {
        super(context, listener);

        this.contextRef = new WeakReference<>(context);
        this.promo = promo;
        this.response = response;
    }

    @Override
    protected Object parseResponse(String responseBody) {
        return null;
    }

    private String parseErrors(String responseBody) throws JSONException {
        JSONObject body = new JSONObject(responseBody);
        // Throws JSONException when "errors" is absent or is not an array, and checkStatus turns
        // that into a -400 with no message.
        JSONArray errors = body.getJSONArray("errors");

        StringBuilder builder = new StringBuilder();

        for (int i = 0, len = errors.length(); i < len; i++) {
            builder.append(errors.getString(i));
            // No trailing newline: ["a","b"] gives "a\nb", a single entry gives just that entry,
            // and an empty array gives "".
            if (i < (len - 1)) {
                builder.append('\n');
            }
        }

        return builder.toString();
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        return new Map.Entry[] {
                new AbstractMap.SimpleEntry<String, String>("Cookie",
                        ClientSession.getInstance(contextRef.get()).getCookie()),
        };
    }

    @Override
    protected String getBody() {
        // The answer is inserted as given: "sim" gives "resposta=sim".
        return String.format("resposta=%s", this.response);
    }

    @Override
    protected String getMethod() {
        return "POST";
    }


    @Override
    protected String getPath() {
        return "/promos/"+this.promo.getId()+"/resposta_status.json";
    }

    @Override
    protected void checkStatus(int statusCode, String responseBody) {
        switch (statusCode) {
            case 400: {
                try {
                    throw sneakyThrow(new ErroConexaoException(-400,
                            parseErrors(responseBody)));

                } catch (JSONException e) {
                    Log.w(TAG, "trataErro", e);
                    throw sneakyThrow(new ErroConexaoException(-400));
                }

            }
            default: {
                super.checkStatus(statusCode, responseBody);
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

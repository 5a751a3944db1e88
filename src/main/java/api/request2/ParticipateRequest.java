/*
 * Asks the server to enroll the signed-in customer in one promotion through a POST with no body
 * that carries the session cookie from ClientSession. A success returns no result. A 400 or 422
 * reply becomes an ErroConexaoException whose code is the negated status and whose message lists
 * the server's errors.
 */
package api.request2;

import android.content.Context;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.AbstractMap;
import java.util.Map;

import model.ClientSession;
import model.Promocao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipateRequest extends BaseHttpTask {

    private Promocao promo;
    private Context context;

    public ParticipateRequest(Context context, Listener listener, Promocao promocao) {
        super(context, listener);

        this.promo = promocao;
        this.context = context;
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        return new Map.Entry[]{
                new AbstractMap.SimpleEntry<String, String>("Cookie", ClientSession.getInstance(context).getCookie())
        };
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        StringBuilder path = new StringBuilder();

        // For a promotion whose getId() is 7, the path is "/promos/7/participar.json".
        path.append("/promos/").append(promo.getId()).append("/participar.json");

        return path.toString();
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected void checkStatus(int statusCode, String responseBody) {
        switch (statusCode) {
            case 422:
            // Both statuses share one parsing path and differ only in the code given to the
            // exception.
            case 400: {
                String errors = "";
                try {
                    JSONObject json = new JSONObject(responseBody);
                    if (!json.isNull("errors")) {
                        JSONArray jsonErrors = json.getJSONArray("errors");
                        for (int i = 0; i < jsonErrors.length(); i++) {
                            // A newline goes before every message except the first, so ["x","y"]
                            // gives "x\ny". A missing or null "errors" leaves an empty message,
                            // which is still thrown.
                            if (!errors.isEmpty())
                                errors += "\n";
                            errors += jsonErrors.getString(i);
                        }
                    }

                } catch (JSONException ex) {
                    throw sneakyThrow(ex);
                }
                if(statusCode == 400) {
                    throw sneakyThrow(new ErroConexaoException(-400, errors));
                } else {
                    throw sneakyThrow(new ErroConexaoException(-422, errors));
                }
            }
            default:
                super.checkStatus(statusCode, responseBody);
                break;
        }
    }
    @Override
    protected Object  parseResponse(String responseBody) {

        // Nothing is read from a successful body, so the result is null.
        return null;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

/*
 * Registers a receipt for one promotion by sending its URL and the seller as a URL-encoded form
 * POST with the session cookie. It uses the same notas path as the image upload. A 400 reply
 * becomes an ErroConexaoException with code -400 and the server's messages joined by newlines; a
 * success returns no result. setSeller has to be called before getBody runs.
 */
package api.request2;

import android.content.Context;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.ClientSession;
import model.Promocao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptUrlUpload extends BaseHttpTask {

    private Context context;

    private Promocao promo;

    private String seller;

    private String url;

    public ReceiptUrlUpload(Context context, Listener listener, Promocao promo, String url) {
        super(context, listener);
        this.context = context;
        this.promo = promo;
        this.url = url;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/promos/"+this.promo.getId()+"/notas.json";
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        return new Map.Entry[] {
                new AbstractMap.SimpleEntry<String, String>("Cookie", ClientSession.getInstance(context).getCookie())
        };
    }

    @Override
    protected String getBody() {
        List<String> parametros = new ArrayList<String>();
        try {
            // The format string and the parameter list grow together, so each %s lines up with the
            // value added right after it.
            String body = "nota[url_nfe]=%s";
            parametros.add(URLEncoder.encode(url, "UTF-8"));

            body += "&nota[vendedor]=%s";
            // URLEncoder.encode throws NullPointerException on null, so an unset seller fails
            // here; "a b&c" encodes to "a+b%26c".
            parametros.add(URLEncoder.encode(seller, "UTF-8"));


            // The result has the form "nota[url_nfe]=<encoded url>&nota[vendedor]=<encoded
            // seller>"; the bracketed keys themselves are not encoded.
            return String.format(body, parametros.toArray());

        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }



    @Override
    protected Object parseResponse(String responseBody) {
        return null;
    }

    @Override
    protected void checkStatus(int statusCode, String responseBody) {
        switch (statusCode) {
            case 400: {
                String errors = "";
                try {
                    JSONObject json = new JSONObject(responseBody);
                    if (!json.isNull("errors")) {
                        JSONArray jsonErrors = json.getJSONArray("errors");
                        for (int i = 0; i < jsonErrors.length(); i++) {
                            // A newline goes before every message except the first.
                            if (!errors.isEmpty())
                                errors += "\n";
                            errors += jsonErrors.getString(i);
                        }
                    }

                } catch (JSONException ex) {
                    throw sneakyThrow(ex);
                }
                throw sneakyThrow(new ErroConexaoException(-400, errors));
            }
            default:
                super.checkStatus(statusCode, responseBody);
                break;
        }
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

/*
 * Records when terms were accepted by POSTing a form to /api/v1/nepos.json and returns the
 * Customer built from the "cliente" object of the reply. Statuses 409, 400 and 422 are mapped to
 * ErroConexaoException before the base check runs, and useCache returns false.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Customer;
import app.util.DateFormatter;

public class TermsAcceptanceRequest extends HeaderRequest {

    /**
     * Acceptance time handed to DateFormatter.format. Zero or below means no timestamp field is
     * sent.
     */
    private final long termsAcceptedAt;

    public TermsAcceptanceRequest(ConnectionListener apiClient, String appToken, long termsAcceptedAt) {
        super(apiClient, appToken);

        this.termsAcceptedAt = termsAcceptedAt;
    }

    @Override
    protected Object parseResponse(String body) throws JSONException, ErroConexaoException {
        JSONObject jsonClient;
        if (new JSONObject(body).isNull("cliente")) {
            throw new ErroConexaoException(-1001);
        }
        jsonClient = new JSONObject(body).getJSONObject("cliente");
        Customer client = new Customer(jsonClient);
        return client;
    }

    @Override
    protected void checkStatus(int statusCode, String body) throws JSONException, ErroConexaoException {
        if (statusCode == 409) {
            throw new ErroConexaoException(-409);
        }

        // Both 400 and 422 are reported with code -400. All messages but the last get a trailing
        // newline and the last is appended bare, so ["A","B"] gives "A\nB". The "errors" array
        // must exist and hold at least one entry; otherwise getJSONArray or getString(-1) throws
        // JSONException out of checkStatus.
        if (statusCode == 400 || statusCode == 422) {
            // Tentar converter a mensagem
            JSONObject json = new JSONObject(body);
            StringBuilder builder = new StringBuilder();
            JSONArray errors = json.getJSONArray("errors");
            for (int i = 0; i < errors.length() - 1; i++) {
                builder.append(errors.getString(i)).append('\n');
            }
            builder.append(errors.getString(errors.length() - 1));

            String erro = builder.toString();

            throw new ErroConexaoException(-400, erro);
        }

        super.checkStatus(statusCode, body);
    }

    @Override
    protected HttpEntity getEntity() throws UnsupportedEncodingException {
        List<NameValuePair> types = new ArrayList<>();

        // With no timestamp the form entity is empty but is still built as UTF-8 and returned.
        if (termsAcceptedAt > 0) {
            types.add(new BasicNameValuePair("termo_aceito_em", DateFormatter.format(termsAcceptedAt)));
        }

        return new UrlEncodedFormEntity(types, "UTF-8");
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/api/v1/nepos.json";
    }

    @Override
    protected boolean useCache() {
        return false;
    }
}

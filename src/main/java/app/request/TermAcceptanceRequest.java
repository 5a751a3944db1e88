/*
 * Posts a term acceptance to a caller-chosen path and reads back a URL, a mode and an optional
 * customer. The form body carries the acceptance time when one is given, plus any extra fields.
 * Status 400 or 422 becomes error -400 with the server's messages, and 428 becomes error -428
 * carrying the customer from the body. Every other status goes through the superclass check.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.model.Customer;
import app.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermAcceptanceRequest extends HeaderRequest {

    private final String path;
    /**
     * Epoch milliseconds; zero or a negative value means no acceptance time is sent.
     */
    private final long termAcceptedAt;
    private final Map<String, String> extraParams;

    public TermAcceptanceRequest(ConnectionListener listener, String baseUrl, String path,
                                 long termAcceptedAt, Map<String, String> extraParams) {
        super(listener, baseUrl);
        this.path = path;
        this.termAcceptedAt = termAcceptedAt;
        this.extraParams = extraParams;
    }

    @Override
    protected void checkStatus(int status, String inputString) throws ErroConexaoException, JSONException {
        if (status == 400 || status == 422) {
            try {
                JSONObject error = new JSONObject(inputString);
                StringBuilder errorMessage = new StringBuilder();
                JSONArray errorArray = error.getJSONArray("errors");
                // Joins all entries but the last with newlines, then appends the last, e.g.
                // ["x","y","z"] gives "x\ny\nz". Here "errors" is required, and an empty array
                // makes getString(-1) throw. Both cases surface as the JSONException rather than
                // as the -400 error.
                for (int i = 0; i < errorArray.length() - 1; i++) {
                    errorMessage.append(errorArray.getString(i));
                    errorMessage.append('\n');
                }
                errorMessage.append(errorArray.getString(errorArray.length() - 1));

                throw new ErroConexaoException(-400, errorMessage.toString());
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        } else if (status == 428) {
            try {
                JSONObject jsonObject = new JSONObject(inputString);
                JSONObject customerJson = jsonObject.getJSONObject("cliente");

                Customer customer = new Customer(customerJson);

                // The customer travels inside the exception so the error callback can use it.
                throw new ErroConexaoException(-428, customer);
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        } else {
            super.checkStatus(status, inputString);
        }
    }

    @Override
    protected TermAcceptanceInfo parseResponse(String jsonResponse) {
        try {
            JSONObject resposta = new JSONObject(jsonResponse);
            // "cliente" is optional and becomes null, while "url" and "modo" must be present or
            // the parse fails.
            Customer customer = !resposta.isNull("cliente") ? new Customer(resposta.getJSONObject("cliente")) : null;
            TermAcceptanceInfo info = new TermAcceptanceInfo();
            info.url = resposta.getString("url");
            info.mode = resposta.getString("modo");
            info.customer = customer;
            return info;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected HttpEntity getEntity() throws java.io.UnsupportedEncodingException {
        List<NameValuePair> postParams = new ArrayList<>();

        if (termAcceptedAt > 0) {
            String termAcceptedStr = DateFormatter.format(termAcceptedAt);
            postParams.add(new BasicNameValuePair("termo_aceito_em", termAcceptedStr));
        }

        // Extra pairs follow the date in the map's iteration order; a null map adds nothing.
        if (extraParams != null)
            for (Map.Entry<String, String> entry : extraParams.entrySet())
                postParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));

        return new UrlEncodedFormEntity(postParams, "UTF-8");
    }

    @Override
    protected String getPath() {
        return path;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    // relança exceções verificadas sem declará-las
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Plain result holder. The enclosing request fills its private fields directly, and other code
     * can only read them.
     */
    public static class TermAcceptanceInfo {
        private String url;
        private String mode;
        private Customer customer;

        public Customer getCustomer() {
            return customer;
        }

        public String getMode() {
            return mode;
        }

        public String getUrl() {
            return url;
        }
    }

}

/*
 * Sends a body-less POST that accepts the account terms of use and returns the reply's "cliente"
 * object as a Customer. HeaderRequest hands checkStatus the HTTP status and raw body, and
 * parseResponse the body. Both methods route every failure, checked or not, through sneakyThrow,
 * so their signatures declare no exceptions.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Customer;

public class AcceptTermsRequest extends HeaderRequest {

    public AcceptTermsRequest(ConnectionListener apiClient, String path) {
        super(apiClient, path);
    }

    @Override
    protected Object parseResponse(String response) {
        try {
            JSONObject jsonCustomer = null;
            // isNull is true both for a missing "cliente" key and for an explicit JSON null.
            // Either case raises ErroConexaoException with code -1001 instead of building a
            // Customer from nothing.
            if(!new JSONObject(response).isNull("cliente")){
                jsonCustomer = new JSONObject(response).getJSONObject("cliente");

            }else{
                throw (new ErroConexaoException(-1001));
            }

            Customer customer = new Customer(jsonCustomer);

            return customer;
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void checkStatus(int status, String response) {
        try {
            if (status == 400) {
                try {
                    JSONArray jsonArrayErrors = new JSONObject(response).getJSONArray("errors");
                    StringBuilder htmlText = new StringBuilder();
                    // Every message but the last gets a trailing "\n", and then the last is
                    // appended bare, so ["a","b","c"] gives "a\nb\nc".
                    for (int i = 0; i < jsonArrayErrors.length() - 1; i++) {
                        htmlText.append(jsonArrayErrors.getString(i)).append("\n");
                    }
                    htmlText.append(jsonArrayErrors.getString(jsonArrayErrors.length() - 1));

                    throw new ErroConexaoException(-400, htmlText.toString());
                } catch (JSONException e) {
                    throw new ErroConexaoException(-400);
                }
            } else {
                super.checkStatus(status, response);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected String getPath() {
        return "/api/v1/conta/termos_de_uso/aceitar.json";
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    // Rethrows the throwable unchanged without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

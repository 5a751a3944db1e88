/*
 * Fetches the loyalty balance with a body-less GET and returns the "cliente" object as a Customer.
 * It fails with ErroConexaoException code -1001 when that key is missing or null. checkStatus is
 * not overridden here, so HeaderRequest handles status codes.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import app.model.Customer;

public class LoyaltyBalanceRequest extends HeaderRequest {

    public LoyaltyBalanceRequest(ConnectionListener apiClient, String path) {
        super(apiClient, path);
    }

    @Override
    protected Object parseResponse(String response) {
        try {
            JSONObject jsonCustomer = null;
            if(!new JSONObject(response).isNull("cliente")){
                jsonCustomer = new JSONObject(response).getJSONObject("cliente");

            }else{
                throw (new ErroConexaoException(-1001));
            }

            // Reading the fields is left to the Customer constructor, and any exception it throws
            // passes through sneakyThrow unchanged.
            Customer customer = new Customer(jsonCustomer);

            return customer;
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected String getPath() {
        return "/fidelidade/saldo.json";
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

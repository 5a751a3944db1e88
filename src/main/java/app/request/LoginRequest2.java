/*
 * Signs a user in by POSTing the form fields "login", "senha" and "token" to
 * "/conta/sign_in.json". Those three values come from setters that must be called before the
 * request runs. The constructor's token goes to HeaderRequest, while the field set by setToken is
 * a separate value sent in the form. A successful reply's "cliente" object becomes a Customer, and
 * the raw body is kept for getResponseBody. Status 401 maps to code -401, and 400 maps to -400
 * with the server's error list.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;
import app.model.Customer;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginRequest2 extends HeaderRequest {
    private String login, password;
    private String responseBody;
    /**
     * Separate from the token given to the constructor. It stays null until setToken is called.
     */
    private String token;

    public LoginRequest2(ConnectionListener pl, String token) {
        super(pl, token);
    }

    /**
     * Joins the "errors" entries with newlines between them: ["a","b"] gives "a\nb", and an empty
     * array gives "".
     */
    @SneakyThrows
    private String parseErrors(String str) {
        JSONObject jsonStr = new JSONObject(str);
        JSONArray jsonArray = jsonStr.getJSONArray("errors");

        String s = "";

        for(int i=0; i<jsonArray.length(); i++) {
            if(i != 0) {
                s += "\n";
            }
            s += jsonArray.get(i).toString();
        }

        return s;
    }

    @Override
    @SneakyThrows
    protected Object parseResponse(String result) {
        // Stored before any check, so even a reply without "cliente" stays available through
        // getResponseBody.
        responseBody = result;

        JSONObject jsonObj = new JSONObject(result);
        if (jsonObj.isNull("cliente")) {
            throw new ErroConexaoException(-1001);
        }

        JSONObject e = new JSONObject(result).getJSONObject("cliente");
        Customer cliente = new Customer(e);

        return cliente;
    }

    @Override
    @SneakyThrows
    protected void checkStatus(int statusCode, String response) {
        if (statusCode == 401) {
            throw new ErroConexaoException(-401);
        } else if(statusCode == 400) {
            throw new ErroConexaoException(-400, parseErrors(response));
        } else {
            super.checkStatus(statusCode, response);
        }
    }

    /**
     * Null until parseResponse has run.
     */
    public String getResponseBody() {
        return responseBody;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    @SneakyThrows
    protected HttpEntity getEntity() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("login", login));
        nameValuePairs.add(new BasicNameValuePair("senha", password));
        nameValuePairs.add(new BasicNameValuePair("token", token));

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
        return entity;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }


    @Override
    protected String getPath() {
        return "/conta/sign_in.json";
    }
    @Override
    protected boolean useCache() {
        // Returns false to the base class's useCache check.
        return false;
    }

}

/*
 * A POST request that sends an optional acceptance timestamp as a UTF-8 form body to a path given
 * by the caller, then turns the reply's "cliente" object into a Customer. A 400 status becomes an
 * ErroConexaoException with code -400 that carries the server's error strings. Any other status
 * goes to the HeaderRequest check before parsing runs.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;
import app.model.Customer;
import app.util.DateFormatter;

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

public class AcceptTermsRequest2 extends HeaderRequest {

    private final String path;
    /**
     * Sent only when greater than zero. It is formatted by DateFormatter.formatTimestamp, so the
     * server gets a string and not the raw number.
     */
    private final long termsAcceptedAt;

    public AcceptTermsRequest2(ConnectionListener lp, String token, String path, long termsAcceptedAt) {
        super(lp, token);
        this.path = path;
        this.termsAcceptedAt = termsAcceptedAt;
    }

    @Override
    @SneakyThrows
    protected Object parseResponse(String result) {
        JSONObject jsonObj = new JSONObject(result);

        // isNull is true both when "cliente" is absent and when it is JSON null. Both cases are
        // reported as code -1001.
        if (jsonObj.isNull("cliente")) {
            throw new ErroConexaoException(-1001);
        }

        JSONObject e = new JSONObject(result).getJSONObject("cliente");

        return new Customer(e);
    }

    @Override
    @SneakyThrows
    protected void checkStatus(int statusCode, String response) {
        if (statusCode == 400) {
            JSONObject errorJson = new JSONObject(response);

            StringBuilder errorMessageBuilder = new StringBuilder();
            JSONArray jsonArray = errorJson.getJSONArray("errors");

            // Every entry but the last gets a trailing newline, so ["a","b","c"] gives "a\nb\nc".
            // With an empty array, the getString(length - 1) below asks for index -1 and throws
            // JSONException, which @SneakyThrows lets out instead of the -400 error.
            for (int i = 0; i < jsonArray.length() - 1; i++) {
                errorMessageBuilder.append(jsonArray.getString(i));
                errorMessageBuilder.append('\n');
            }
            errorMessageBuilder.append(jsonArray.getString(jsonArray.length() - 1));

            throw new ErroConexaoException(-400, errorMessageBuilder.toString());
        } else {
            super.checkStatus(statusCode, response);
        }
    }

    @Override
    @SneakyThrows
    protected HttpEntity getEntity() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A zero or negative timestamp leaves the form empty, so the POST goes out with an empty
        // body.
        if (termsAcceptedAt > 0)
            params.add(new BasicNameValuePair("termo_aceito_em", DateFormatter.formatTimestamp(termsAcceptedAt)));

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        return entity;
    }

    @Override
    protected String getPath() {
        return path;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

}

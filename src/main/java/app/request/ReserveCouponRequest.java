/*
 * Reserves an issued coupon by POSTing "codigo_reserva" as a UTF-8 form field to
 * "/api/v1/cupons_emitidos/{couponId}/reservar.json". A 400 status becomes code -400, carrying the
 * server's "errors" joined by newlines when they can be read. Other statuses go to the
 * HeaderRequest check, and result parsing is left to the base class.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveCouponRequest extends HeaderRequest {
    private final String couponId;
    private final String reservationCode;

    public ReserveCouponRequest(ConnectionListener progressListener, String token, String couponId, String reservationCode) {
        super(progressListener, token);
        this.couponId = couponId;
        this.reservationCode = reservationCode;
    }

    @Override
    @SneakyThrows
    protected void checkStatus(int statusCode, String response) {
        if (statusCode == 400) {
            // JSONException is caught here, so a non-JSON body, a missing "errors" array or an
            // empty one all yield a plain -400 without a message.
            try {
                JSONArray json = new JSONObject(response).getJSONArray("errors");

                StringBuilder errorMessageBuilder = new StringBuilder();

                // Newlines go between entries only: ["a","b"] gives "a\nb". For an empty array,
                // getString(-1) below throws into the catch.
                for (int i = 0; i < json.length() - 1; i++) {
                    errorMessageBuilder.append(json.getString(i));
                    errorMessageBuilder.append("\n");
                }
                errorMessageBuilder.append(json.getString(json.length() - 1));

                throw new ErroConexaoException(-400, errorMessageBuilder.toString());
            } catch (JSONException e) {
                throw new ErroConexaoException(-400);
            }
        } else {
            super.checkStatus(statusCode, response);
        }
    }

    @Override
    public Integer doInBackground(Void... params) {
        return super.doInBackground(params);
    }

    @Override
    @SneakyThrows
    protected HttpEntity getEntity() {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("codigo_reserva", reservationCode));

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        return entity;
    }

    @Override
    protected String getPath() {
        // couponId "15" gives "/api/v1/cupons_emitidos/15/reservar.json".
        return "/api/v1/cupons_emitidos/" + couponId + "/reservar.json";
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
    }

    @Override
    protected String getMethod() {
        return "POST";
    }
}

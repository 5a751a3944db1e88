/*
 * Posts a reservation code to cancel the reservation of one issued coupon, with the coupon id
 * placed in the path and the code sent as the form field "codigo_reserva". checkStatus turns an
 * HTTP 400 into an ErroConexaoException carrying the server's error list and hands other statuses
 * to HeaderRequest. Checked exceptions pass out unchanged through rethrow.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCancelRequest extends HeaderRequest {
    private final String couponId;
    private final String reservationCode;

    public CouponCancelRequest(ConnectionListener apiClient, String requestQueue, String couponId, String reservationCode) {
        super(apiClient, requestQueue);
        this.couponId = couponId;
        this.reservationCode = reservationCode;
    }

    @Override
    protected void checkStatus(int status, String body) {
        try {
            // A 400 body is expected as {"errors": [...]}. The loop appends every message but the
            // last with a trailing newline, and the last is appended bare, so ["a","b"] becomes
            // "a\nb".
            if(status == 400) {
                try {
                    JSONObject json = new JSONObject(body);
                    JSONArray errorsJson = json.getJSONArray("errors");
                    StringBuilder errors = new StringBuilder();
                    for (int i = 0; i < errorsJson.length()-1; i++)
                        errors.append(errorsJson.getString(i)).append("\n");
                    // With an empty errors array this index is -1, getString throws JSONException,
                    // and the catch below raises the message-less -400 instead.
                    errors.append(errorsJson.getString(errorsJson.length()-1));
                    throw new ErroConexaoException(-400, errors.toString());
                } catch(JSONException ignored) {
                    // Also covers a body that is not JSON or that lacks "errors".
                    throw new ErroConexaoException(-400);
                }
            }

            super.checkStatus(status, body);
        } catch (Exception e) {
            // Whatever escapes the try, the ErroConexaoException included, is passed on unchanged.
            throw rethrow(e);
        }
    }

    @Override
    protected HttpEntity getEntity() {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("codigo_reserva", reservationCode));
            return new UrlEncodedFormEntity(params, "UTF-8");
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    protected String getPath() {
        // couponId is concatenated as-is into the path, so it must already be URL-safe.
        return "/api/v1/cupons_emitidos/" + couponId + "/cancelar_reserva.json";
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

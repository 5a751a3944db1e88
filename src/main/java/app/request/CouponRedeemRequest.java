/*
 * Redeems an issued coupon by posting its reservation code to the server. The coupon id goes into
 * the URL path, and the code is sent as a UTF-8 form field. A 400 response is turned into an
 * ErroConexaoException with code -400 whose message lists the server's error strings. Every other
 * status is handed to the base class check.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponRedeemRequest extends HeaderRequest {

	private final String couponId;
	private final String reservationCode;

	public CouponRedeemRequest(ConnectionListener connectionListener, String deviceToken, String couponId,
			String reservationCode) {
		super(connectionListener, deviceToken);
		this.couponId = couponId;
		this.reservationCode = reservationCode;
	}

	@Override
	protected void checkStatus(int statusCode, String content) {
		try {
			// The error strings are joined with newlines and no trailing newline. For example,
			// ["Expired","Used"] becomes "Expired\nUsed".
			if (statusCode == 400) {
				try {
					JSONObject json = new JSONObject(content);
					JSONArray errors = json.getJSONArray("errors");
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < errors.length() - 1; i++) {
						builder.append(errors.getString(i));
						builder.append("\n");
					}
					// With an empty errors array this reads index -1, which throws JSONException.
					// A body that is not JSON lands in the same catch, so both cases produce a
					// -400 error with no message.
					builder.append(errors.getString(errors.length() - 1));
					throw new ErroConexaoException(-400, builder.toString());
				} catch (JSONException e) {
					throw new ErroConexaoException(-400);
				}
			} else {
				super.checkStatus(statusCode, content);
			}
		} catch (Exception e) {
			throw rethrowUnchecked(e);
		}
	}

	@Override
	protected HttpEntity getEntity() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("codigo_reserva", reservationCode));
		try {
			return new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw rethrowUnchecked(e);
		}
	}

	@Override
	protected String getPath() {
		// For example, couponId "42" gives "/api/v1/cupons_emitidos/42/resgatar.json".
		return "/api/v1/cupons_emitidos/" + couponId + "/resgatar.json";
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws E {
		// Because of type erasure this cast is never checked at run time, so the original
		// exception is thrown as is. The RuntimeException return type lets callers write "throw",
		// so the compiler treats the call as ending the path.
		throw (E) error;
	}

}

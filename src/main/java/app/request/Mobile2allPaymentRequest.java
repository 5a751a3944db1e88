/*
 * Posts a parking payment to the Mobile2all payment service and returns a PaymentReceipt. Callers
 * fill in the payment through the setters before the request starts. getEntity nests those values
 * into {"mob2all":{…,"user":{token,idUsuario,documento}}}, adding an idEc read from an integer
 * resource. The reply's success flag is checked in parseResponse, not in checkStatus.
 * getRequestBody and getResponse return copies with card and document data removed, and these are
 * what a MetricsRequest built from this request records.
 */
package app.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import app.account.IntegerIds;
import app.account.StringIds;
import app.model.PaymentReceipt;

public class Mobile2allPaymentRequest extends BaseRequestTask {

	private boolean encrypted;
	private String validationDateTime;
	private String document;
	private String parkingCardId;
	private String Mob2allId;
	private String userId;
	private String pan;
	private String cardNumber;
	private int captureType;
	private String token;
	private int paymentValue;

	public Mobile2allPaymentRequest(ConnectionListener context) {
		super(context);
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public void setValidationDateTime(String validationDateTime) {
		this.validationDateTime = validationDateTime;
	}

	public void setDocument(String document) {
		this.document = document;
	}

	public void setParkingCardId(String parkingCardId) {
		this.parkingCardId = parkingCardId;
	}

	public void setMob2allId(String neposId){
		this.Mob2allId = neposId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCaptureType(int captureType) {
		this.captureType = captureType;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPaymentValue(int paymentValue) {
		this.paymentValue = paymentValue;
	}

	@Override
	protected Map<String, String> getHeaders() {
		// A fresh map holding only Content-Type; the base class's headers are not consulted.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Content-Type", "application/json");
		return map;
	}

	@Override
	protected HttpEntity getEntity() {
		try {
			JSONObject jsonBase = new JSONObject();
			JSONObject jsonNepos = new JSONObject();
			JSONObject jsonUser = new JSONObject();

			jsonUser.put("token", token);
			jsonUser.put("idUsuario", userId);
			jsonUser.put("documento", document);

			jsonNepos.put("user", jsonUser);
			jsonNepos.put("numeroCartao", cardNumber);
			jsonNepos.put("tipoCaptura", captureType);
			jsonNepos.put("dataHoraValidar", validationDateTime);
			jsonNepos.put("idCardEstacionamento", parkingCardId);
			jsonNepos.put("valorPagamento", paymentValue);
			jsonNepos.put("pan", pan);
			jsonNepos.put("cript", encrypted);
			jsonNepos.put("idMob2all", Mob2allId);
			// idEc is not set by callers. It is read from an integer resource each time the entity
			// is built.
			jsonNepos.put("idEc", Integer.valueOf(RalratroPlazaApplication.getAppContext().getResources().getInteger(IntegerIds.mob2allEcId)));

			jsonBase.put("mob2all", jsonNepos);

			return new StringEntity(jsonBase.toString(), getCharset());
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	// Document and card PAN are removed; an unparsable body yields an empty string
	@Override
	public String getRequestBody() {

		String requestBody = super.getRequestBody();
		JSONObject json = null;
		try {
			json = new JSONObject(requestBody);
			// Removal happens on a freshly parsed copy, so the body actually sent is unchanged. If
			// "mob2all" or "user" is missing, getJSONObject throws and the whole body is reported
			// as empty.
			json.getJSONObject("mob2all").getJSONObject("user").remove("documento");
			json.getJSONObject("mob2all").remove("pan");

		} catch (Exception e) {
			json = null;
		}

		if (json != null) {
			requestBody = json.toString();
		}
		else {
			requestBody = "";
		}

		return requestBody;
	}

	@Override
	public String getResponse() {
		// Mirrors getRequestBody for the reply: the "pan" inside "mobile2all" is dropped. For
		// example {"mobile2all":{"response":true,"pan":"…"}} comes back as
		// {"mobile2all":{"response":true}}. A reply that is not JSON or lacks "mobile2all" yields
		// an empty string, which makes MetricsRequest fall back to the error body.
		String response = super.getResponse();
		JSONObject json = null;
		try {
			json = new JSONObject(response);
			json.getJSONObject("mobile2all").remove("pan");

		} catch (Exception e) {
			json = null;
		}

		if (json != null) {
			response = json.toString();
		}
		else {
			response = "";
		}

		return response;
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected String getPath() {
		return "/pagamento";
	}

	@Override
	protected String getUrl(){
		return RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.mob2allBaseUrl)+getPath();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Object parseResponse(String response) {

		JSONObject resultJson;
		try {
			// The outcome is decided from the JSON. A missing "mobile2all" gives -1001. A
			// "response" of false with "sessaoInvalida" true gives -401. Otherwise a non-empty
			// "message" gives -422 with that text, and a null or empty one gives a bare -422. For
			// example {"mobile2all":{"response":false,"message":"x"}} throws -422 "x". Only a
			// "response" of true reaches the receipt.
			if (new JSONObject(response).isNull("mobile2all")) {
				throw new ErroConexaoException(-1001);
			}
			resultJson = new JSONObject(response).getJSONObject("mobile2all");

			if (!resultJson.getBoolean("response")) {

				if (!resultJson.isNull("sessaoInvalida") && resultJson.getBoolean("sessaoInvalida")) {
					throw new ErroConexaoException(-401, "sessão expirada");
				}

				if (!resultJson.isNull("message") && !resultJson.getString("message").equalsIgnoreCase("") ) {
					throw new ErroConexaoException(-422, resultJson.getString("message"));
				}
				else {
					throw new ErroConexaoException(-422);
				}

			}

			PaymentReceipt neposPaymentResult = new PaymentReceipt();
			neposPaymentResult.readFromJson(resultJson);

			return neposPaymentResult;

		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	@Override
	protected void checkStatus(int statusCode, String response) throws ErroConexaoException, org.json.JSONException {
		// Adds nothing to the base status check. A failed payment that arrives with an accepted
		// status is caught later, in parseResponse.
		super.checkStatus(statusCode, response);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

}

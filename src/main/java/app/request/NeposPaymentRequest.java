/*
 * Posts a parking payment to the Nepos payment service and returns a NeposPaymentResult. The
 * setters collect the payment data before the request runs. getEntity wraps that data in
 * {"nepos":{…,"user":{token,idUsuario,documento}}}, together with an idEc taken from an integer
 * resource. Whether the payment succeeded is read from the reply body in parseResponse.
 * getRequestBody and getResponse hand out copies with the document and PAN stripped, and a
 * MetricsRequest built from this request reads those copies.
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
import app.model.NeposPaymentResult;

public class NeposPaymentRequest extends BaseRequestTask {
	
	private boolean encrypted;
	private String validationDateTime;
	private String document;
	private String parkingCardId;
	private String neposId;
	private String userId;
	private String pan;
	private String cardNumber;
	private int captureType;
	private String token;
	private int paymentValue;
	
	
	public NeposPaymentRequest(ConnectionListener context) {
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
	
	public void setNeposId(String neposId){
		this.neposId = neposId;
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
		// Builds a new map with only Content-Type and never calls the base class, so nothing else
		// is added to the headers.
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
			jsonNepos.put("idNepos", neposId);
			// idEc has no setter. It is looked up from an integer resource every time the entity
			// is built.
			jsonNepos.put("idEc", Integer.valueOf(RalratroPlazaApplication.getAppContext().getResources().getInteger(IntegerIds.neposEcId)));
			
			jsonBase.put("nepos", jsonNepos);
			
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
			// The fields are removed from a re-parsed copy, so what was sent is untouched. A body
			// without "nepos" or "user" makes getJSONObject throw, and an empty string is returned
			// instead.
			json.getJSONObject("nepos").getJSONObject("user").remove("documento");
			json.getJSONObject("nepos").remove("pan");
			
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
		// Same redaction for the reply: "pan" is removed from the "nepos" object. For example
		// {"nepos":{"response":true,"pan":"…"}} becomes {"nepos":{"response":true}}. A non-JSON
		// reply, or one without "nepos", gives an empty string, and MetricsRequest then reports
		// the error body instead.
		String response = super.getResponse();
		JSONObject json = null;
		try {
			json = new JSONObject(response);
			json.getJSONObject("nepos").remove("pan");
	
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
		return RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.neposBaseUrl)+getPath();
	}
		
	@SuppressWarnings("rawtypes")
	@Override
	protected Object parseResponse(String response) {
		
		JSONObject resultJson;
		try {
			// A missing "nepos" gives -1001. When "response" is false, a true "sessaoInvalida"
			// gives -401. Otherwise a non-empty "message" gives -422 with that text, and an absent
			// or empty message gives -422 alone. For example
			// {"nepos":{"response":false,"sessaoInvalida":true}} throws -401. Only a "response" of
			// true is read into the result.
			if (new JSONObject(response).isNull("nepos")) {
				throw new ErroConexaoException(-1001);
			}
			resultJson = new JSONObject(response).getJSONObject("nepos");
			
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
			
			NeposPaymentResult neposPaymentResult = new NeposPaymentResult();
			neposPaymentResult.readFromJson(resultJson);
			
			return neposPaymentResult;
			
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	@Override
	protected void checkStatus(int statusCode, String response) throws ErroConexaoException, org.json.JSONException {
		// Only delegates. Payment failures that come with an accepted status are detected
		// afterwards, in parseResponse.
		super.checkStatus(statusCode, response);
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

}

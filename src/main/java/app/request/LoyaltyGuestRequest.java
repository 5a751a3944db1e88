/*
 * Registers the customer as a loyalty guest with a bodiless POST and returns the reply's "cliente"
 * as a Customer. Only the listener is passed to the base class, and getHeaders adds the stored
 * cookie itself. Status 208 counts as success once its body validates. Status 400 becomes -400
 * carrying the server's error lines, and other statuses go to the base check.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Customer;

public class LoyaltyGuestRequest extends HeaderRequest {

	private String cookie;

	public LoyaltyGuestRequest(ConnectionListener connectionListener, String cookie) {
		super(connectionListener);
		this.cookie = cookie;
	}
	
	/**
	 * Joins the strings of the "errors" array with newlines, so {"errors":["x","y"]} gives "x\ny".
	 * Malformed JSON leaves whatever was joined so far, which may be empty.
	 */
	private String buildErrorMessage(String response) {
		String mensagem = "";
		
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			if (!jsonObject.isNull("errors")) {
				JSONArray errors = jsonObject.getJSONArray("errors");
				for(int i = 0; i < errors.length(); ++i) {
					if (!mensagem.equalsIgnoreCase("")) mensagem += "\n";
					mensagem += errors.getString(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return mensagem;
	}

	@Override
	protected Object parseResponse(String response) {
		
		try{
			if (new JSONObject(response).isNull("cliente")){
				throw new ErroConexaoException(-1001,"");
			}
			JSONObject objectJson = new JSONObject(response).getJSONObject("cliente");
			Customer customer = new Customer(objectJson);
			return customer;
		}catch(Throwable throwable){
			throw sneakyThrow(throwable);
		}
	}
	
	@Override
	protected void checkStatus(int statusCode, String response) {
		
		try {
			// 208: guest already registered; the body is still validated
			if (statusCode == 208){
				// The parsed Customer is discarded here. The call only raises -1001 when "cliente"
				// is missing, and the return skips the base status check.
				parseResponse(response);
				return;
			}else if (statusCode == 400) {
				throw new ErroConexaoException(-400, buildErrorMessage(response));
			}	
			else {
				super.checkStatus(statusCode, response);
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	@Override
	protected Map<String, String> getHeaders() {
		Map<String,String> headers = super.getHeaders();
		// Guards against a null map from the base class before the Cookie header is put in.
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.put("Cookie",cookie);
		return headers;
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
		return "/fidelidade/convidado.json";
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

}

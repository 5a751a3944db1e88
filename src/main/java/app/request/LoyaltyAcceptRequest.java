/*
 * Accepts the loyalty programme with a POST that carries no form data, and turns the returned
 * "cliente" object into a Customer. A missing or null "cliente" fails with -1001.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Customer;

public class LoyaltyAcceptRequest extends HeaderRequest {

	public LoyaltyAcceptRequest(ConnectionListener listener, String cookie) {
		super(listener, cookie);
	}
	
	@Override
	protected Object parseResponse(String responseText) throws JSONException, ErroConexaoException {
		Object result;
		
		try {
			if(new JSONObject(responseText).isNull("cliente"))
				throw new ErroConexaoException(-1001);
			
			JSONObject cliente = new JSONObject(responseText).getJSONObject("cliente");
			result = new Customer(cliente);

		} catch (JSONException e) {
			throw e;
		}
		
		return result;
		
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	/**
	 * Returning null means this POST supplies no form fields.
	 */
	@Override
	protected HttpEntity getEntity() {
		return null;
	}
	
	@Override
	protected String getPath() {
		return "/fidelidade/aceitar.json";
	}
	@Override
	protected boolean useCache() {
		return false;
	}

}

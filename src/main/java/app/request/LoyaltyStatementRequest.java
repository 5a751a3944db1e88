/*
 * Fetches the loyalty statement with an uncached GET and returns the reply's "cliente" object as a
 * Customer. checkStatus handles 400 itself and hands every other status to the base class. A reply
 * that passes that check reaches parseResponse, which reports a missing or null "cliente" as code
 * -1001.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Customer;

public class LoyaltyStatementRequest extends HeaderRequest {
	

	public LoyaltyStatementRequest(ConnectionListener connectionListener, String cookie) {
		super(connectionListener, cookie);
	}
	
	/**
	 * Builds the message for a 400 reply by joining the "errors" strings with newlines, so
	 * {"errors":["a","b"]} becomes "a\nb". If the body is not valid JSON, the stack trace is
	 * printed and the text gathered so far is returned. The error may then carry an empty message.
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
	protected void checkStatus(int statusCode, String response) {
		
		try {
			if (statusCode == 400) {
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
	protected Object parseResponse(String response) {
		
		try{
			if (new JSONObject(response).isNull("cliente")){
				throw new ErroConexaoException(-1001);
			}
			JSONObject objectJson = new JSONObject(response).getJSONObject("cliente");
			Customer customer = new Customer(objectJson);
			return customer;
		}catch(Throwable throwable){
			throw sneakyThrow(throwable);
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
		return "/fidelidade/extrato.json";
	}
	
	@Override
	protected boolean useCache(){
		return false;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}

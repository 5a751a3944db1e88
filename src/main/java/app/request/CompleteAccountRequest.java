/*
 * Sends a POST that completes a customer account and returns the reply's "cliente" object as a
 * Customer. The caller's JSON body gets a "token" field added and goes out as UTF-8 JSON, with the
 * session cookie handled by the header base class. Statuses 401, 409, 422 and 423 become
 * ErroConexaoException with the negated code. For 422 the body is turned into one readable line
 * per field error. Call setToken before the request builds its entity, because getEntity reads the
 * field only at that point.
 */
package app.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Customer;
import app.util.StringHelper;

public class CompleteAccountRequest extends HeaderRequest {
	private String bodyJson;
	private String token;
	private Context context;
	
	public CompleteAccountRequest(Context context, ConnectionListener connectionListener, String cookie, String bodyJson) {
		super(connectionListener, cookie);
		this.bodyJson = bodyJson;
		this.context = context;
	}
	
	/**
	 * Expects an object that maps each field name to an array of messages, and emits one "Label:
	 * message" line per message, joined by newlines. For example {"cpf":["inválido","vazio"]}
	 * gives two lines, each prefixed with the cpf label. Fields whose value is null are skipped. A
	 * body that is not shaped this way stops the loop, and the lines built so far are returned.
	 */
	private String buildValidationMessages(String response) {
		String mensagem = "";
		
		if (response == null) {
			return "";
		}
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			Iterator<?> iterator = jsonObject.keys();
			while(iterator.hasNext()) {
				String key = (String)iterator.next();
				
				if (!jsonObject.isNull(key)) {
					JSONArray errors = jsonObject.getJSONArray(key);
					
					for(int i = 0; i < errors.length(); ++i) {
						
						if (!mensagem.equalsIgnoreCase("")) mensagem += "\n";

						// Use the localized field label when a "validacao_<key>" string exists
						String field = key;
						int id = context.getResources().getIdentifier("validacao_"+field, "string", context.getPackageName());
						if (id > 0) field = context.getString(id);
						else field = StringHelper.capitalize(field.replace("_", " "));
						
						mensagem += field + ": " + errors.getString(i);
					}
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
			if (statusCode == 401){
				throw new ErroConexaoException(-401);

			}if (statusCode == 409){
				throw new ErroConexaoException(-409);

			}else if (statusCode == 422) {
				throw new ErroConexaoException(-422, buildValidationMessages(response));
			}else if (statusCode == 423) {
				throw new ErroConexaoException(-423);
			}
			else {
				super.checkStatus(statusCode, response);
			}
		} catch (Throwable throwable) {
			// sneakyThrow rethrows the checked exception unchanged, so the listener side sees the
			// ErroConexaoException itself and not a wrapper around it.
			throw sneakyThrow(throwable);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Object parseResponse(String response) {
		
		try{
			// A missing or null "cliente" is reported as code -1001, so getJSONObject is never
			// reached without the key.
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
	
	public void setToken(String token) {
		this.token = token;
	}
	
	@Override
	protected Map<String, String> getHeaders() {
		
		Map<String,String> headers = super.getHeaders();
		headers.put("Content-Type", "application/json");
		
		return headers;
	}
	
	@Override
	protected HttpEntity getEntity() {
		try{
			JSONObject jsonObject;
			jsonObject = new JSONObject(bodyJson);
			// The token is merged into a copy parsed from bodyJson on every call, so the stored
			// body string itself is never modified.
			jsonObject.put("token", token);
			
			return new StringEntity(jsonObject.toString(), "UTF-8");
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected String getPath() {
		return "/conta/completar.json";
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

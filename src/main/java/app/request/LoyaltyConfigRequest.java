/*
 * Reads the loyalty program settings with a GET and returns them as a map. The map holds only the
 * keys that are present and non-null in the reply: "aviso" as an Aviso, and "leitor_mobile" as the
 * string found under that object's "key". A reply with neither key gives an empty map.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import app.model.Aviso;

public class LoyaltyConfigRequest extends HeaderRequest {

	public LoyaltyConfigRequest(ConnectionListener context, String cookie) {
		super(context, cookie);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected Map parseResponse(String response) {
		
		try{
			Map<String, Object> resposta = new HashMap<String, Object>();

			JSONObject json = new JSONObject(response);

			if (!json.isNull("aviso")) {
				JSONObject avisoJSONObject = json.getJSONObject("aviso");
				Aviso aviso;
				try {
					aviso = new Aviso(avisoJSONObject);
					resposta.put("aviso", aviso);
				} catch (ParseException e) {
					// A ParseException from building the Aviso is reported as code -1001. Any
					// other failure is rethrown unchanged by sneakyThrow.
					throw new ErroConexaoException(-1001);
				}
			}

			if (!json.isNull("leitor_mobile")) {
				String key = json.getJSONObject("leitor_mobile").getString("key");
				resposta.put("leitor_mobile", key);
			}

			return resposta;

		} catch (Throwable throwable) {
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
		return "/api/v1/fidelidade/configuracoes.json";
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}

/*
 * Posts a JSON request carrying the customer's token and code to a host from a string resource,
 * and returns the listed transactions as a list of payment results. The Customer passed in
 * supplies the token and code when getEntity runs, so it must be non-null by then. When the
 * "response" flag is false, an error code is chosen; on success, the transaction array is turned
 * into the list.
 */
package app.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.account.IntegerIds;
import app.account.StringIds;
import app.model.Customer;
import app.model.NeposPaymentResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionListRequest extends BaseRequestTask {

	Customer customer;

	public TransactionListRequest(ConnectionListener client, Customer customer) {
		super(client);
		this.customer = customer;
	}

	@Override
	public Object parseResponse(String response) throws JSONException, ErroConexaoException {
		List<NeposPaymentResult> paymentList = null;

		JSONObject json = new JSONObject(response);
		// Unlike the parking queries, a missing root object here throws JSONException rather than
		// -1001.
		JSONObject nepos = json.getJSONObject("nepos");

		if (!nepos.getBoolean("response")) {
			// An invalid session gives -401 with no text, and it is checked before the message.
			if(!nepos.isNull("sessaoInvalida") && nepos.getBoolean("sessaoInvalida")) {
				throw new ErroConexaoException(-401);
			}
			// Any message that is present, even an empty one, becomes the -422 text.
			if(!nepos.isNull("message")) {
	            throw new ErroConexaoException(-422, nepos.getString("message"));
	        }
	        else 
	        {
	            throw new ErroConexaoException(-422);
	        }
		}
		
		// On success the transaction array is required; an empty one yields an empty list.
		JSONArray transactions = nepos.getJSONArray("transacoes");
		paymentList = new ArrayList<NeposPaymentResult>();

		for (int i = 0; i < transactions.length(); i++) {
			JSONObject jsonTransaction = transactions.getJSONObject(i);
			NeposPaymentResult paymentResult = new NeposPaymentResult(
					jsonTransaction);
			paymentList.add(paymentResult);
		}

		return paymentList;
	}

	@Override
	protected Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");

		return headers;
	}
	
	@Override
	protected HttpEntity getEntity() throws JSONException, UnsupportedEncodingException {

		JSONObject topJson = new JSONObject();
		JSONObject neposJson = new JSONObject();

		JSONObject parameters = new JSONObject();

		JSONObject user = new JSONObject();

		// The parameters object carries only idEc, taken from an integer resource.
		parameters
				.put("idEc",
						RalratroPlazaApplication
								.getAppContext()
								.getResources()
								.getInteger(IntegerIds.neposEcId));

		// The token and code are read from the customer when the body is built; a null value
		// leaves its key out, because org.json's put removes it.
		user.put("token", customer.getNeposToken());
		user.put("idUsuario", customer.getNeposCode());

		neposJson.put("parametros", parameters);
		neposJson.put("user", user);

		topJson.put("nepos", neposJson);

		HttpEntity entity = new StringEntity(topJson.toString(),
				getCharset());

		return entity;
	}

	@Override
	protected String getUrl() {
		return RalratroPlazaApplication
				.getAppContext()
				.getResources()
				.getString(StringIds.neposBaseUrl)
				+ getPath();
	}

	@Override
	protected String getMethod() {
		return HttpPost.METHOD_NAME;
	}

	@Override
	protected String getPath() {
		return "/lista/transacoes";
	}

}

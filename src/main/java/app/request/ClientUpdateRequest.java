/*
 * Updates the customer's account data with a PUT and turns the returned JSON into a Customer.
 * Callers set fields through the setters before starting, because getEntity reads them all into a
 * form body and adds any unset field with a null value. Error statuses pass through checkStatus,
 * where buildValidationMessage rebuilds a 422 body line by line using localised labels from the
 * Context.
 */
package app.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Customer;
import app.util.StringHelper;

/**
 * Sends all eighteen customer fields as a form-encoded PUT. A 422 is turned into a readable
 * validation message.
 */
public class ClientUpdateRequest extends HeaderRequest {

	/**
	 * Needed only to look up validation label strings in the app resources.
	 */
	private Context context;
	
	public ClientUpdateRequest(Context context, ConnectionListener listener, String cookie) {
		super(listener, cookie);
		this.context = context;
	}

	/**
	 * Expects an object whose keys map to arrays of messages, and turns each message into one
	 * "Label: message" line, joined with newlines. For example, {"cpf":["invalid"]} with a
	 * validacao_cpf resource gives that resource text followed by ": invalid". A key without a
	 * resource, such as data_nascimento, is labelled with StringHelper.capitalize applied to "data
	 * nascimento".
	 */
	private String buildValidationMessage(String responseText) {
		String validationMessage = new String();
		
		try {
			JSONObject result = new JSONObject(responseText);
			
			Iterator<?> keys = result.keys();
			
			while(keys.hasNext()) {
				
				String key = (String) keys.next();

				// Null-valued keys are skipped. A non-array value throws JSONException, which the
				// catch below swallows, so the lines built so far are returned.
				if(!result.isNull(key)) {
					JSONArray array = result.getJSONArray(key);
					
					for(int i = 0; i < array.length(); ++i) {
						
						if(!validationMessage.equalsIgnoreCase(""))
							validationMessage += "\n";
						
						// getIdentifier returns 0 when no string named validacao_<key> exists,
						// which selects the fallback label built from the key.
						int id = context.getResources().getIdentifier("validacao_" + key, "string", context.getPackageName());
						String text = null;
						
						if(id>0) {
							text = context.getString(id);
						} else {
							text = StringHelper.capitalize(key.replace("_", " "));
						}
						
						validationMessage += text + ": " + array.getString(i);
					}

				}
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return validationMessage;
	}
	
	@Override
	protected Object parseResponse(String responseText) throws JSONException, ErroConexaoException {

		try {
			
			// isNull is true for both a missing key and an explicit null, so either case fails
			// with -1001 and an empty message before any Customer is built.
			if(new JSONObject(responseText).isNull("cliente"))
				throw new ErroConexaoException(-1001, "");
			
			JSONObject cliente = new JSONObject(responseText).getJSONObject("cliente");
			return new Customer(cliente);

		} catch (JSONException e) {
			throw e;
		}

	}

	@Override
	protected void checkStatus(int statusCode, String body) throws ErroConexaoException, JSONException {
		
		// Only 422 and 401 are handled here; every other status is left to the inherited
		// checkStatus.
		if(statusCode == 422) {
			throw new ErroConexaoException(-422, buildValidationMessage(body));
		} else if (statusCode == 401) { // Não Autorizado
			
			throw new ErroConexaoException(-401);
			
		}
		
		super.checkStatus(statusCode, body);
		
	}

	public void setBairro(final String bairro) {
		this.bairro = bairro;
	}

	public void setCpf(final String cpf) {
		this.cpf = cpf;
	}

	public void setCep(final String cep) {
		this.cep = cep;
	}

	public void setCidade(final String cidade) {
		this.cidade = cidade;
	}

	public void setComplemento(final String complemento) {
		this.complemento = complemento;
	}

	public void setDdd(final String ddd) {
		this.ddd = ddd;
	}

	public void setDataNascimento(final String dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setLogradouro(final String logradouro) {
		this.logradouro = logradouro;
	}

	public void setTipoLogradouro(final String tipoLogradouro) {
		this.tipoLogradouro = tipoLogradouro;
	}

	public void setNome(final String nome) {
		this.nome = nome;
	}

	public void setNumero(final String numero) {
		this.numero = numero;
	}

	public void setRg(final String rg) {
		this.rg = rg;
	}

	public void setSexo(final String sexo) {
		this.sexo = sexo;
	}

	public void setTelefone(final String telefone) {
		this.telefone = telefone;
	}
	
	public void setEstado(final String estado) {
		this.estado = estado;
	}

	public void setProfissao(final String profissao) {
		this.profissao = profissao;
	}

	public void setTipo(final String tipo) {
		this.tipo = tipo;
	}
	
	/**
	 * Pairs carry the server's field names, so renaming a key here changes which field the server
	 * receives.
	 */
	@Override
	protected HttpEntity getEntity() throws UnsupportedEncodingException {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("nome", nome));
		nameValuePairs.add(new BasicNameValuePair("cpf", cpf));
		nameValuePairs.add(new BasicNameValuePair("rg", rg));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("sexo", sexo));
		nameValuePairs.add(new BasicNameValuePair("tipo_logradouro", tipoLogradouro));
		nameValuePairs.add(new BasicNameValuePair("logradouro", logradouro));
		nameValuePairs.add(new BasicNameValuePair("numero", numero));
		nameValuePairs.add(new BasicNameValuePair("complemento", complemento));
		nameValuePairs.add(new BasicNameValuePair("bairro", bairro));
		nameValuePairs.add(new BasicNameValuePair("cidade", cidade));
		nameValuePairs.add(new BasicNameValuePair("estado", estado));
		nameValuePairs.add(new BasicNameValuePair("cep", cep));
		nameValuePairs.add(new BasicNameValuePair("ddd", ddd));
		nameValuePairs.add(new BasicNameValuePair("telefone", telefone));
		nameValuePairs.add(new BasicNameValuePair("data_nascimento", dataNascimento));
		nameValuePairs.add(new BasicNameValuePair("profissao", profissao));
		nameValuePairs.add(new BasicNameValuePair("tipo", tipo));

		try {
			return new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw e;
		}
	}

	@Override
	protected String getMethod() {
		return "PUT";
	}

	@Override
	protected String getPath() {
		return "/conta/clientes.json";
	}
	
	@Override
	protected boolean useCache() {
		return false;
	}

	/**
	 * All fields start null and are sent as they are by getEntity; only the setters above change
	 * them.
	 */
	protected String nome, cpf, rg, email, sexo, tipoLogradouro, logradouro,
			numero, complemento, bairro, cidade, estado, cep, ddd, telefone, dataNascimento, profissao, tipo;
}

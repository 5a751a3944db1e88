/*
 * Changes the account password with a form POST to /conta/alterar_senha.json, sending the cookie
 * passed on to HeaderRequest. The three setters fill the fields that getEntity encodes, so they
 * must be set before getEntity runs. On a 422 reply, checkStatus throws an ErroConexaoException
 * whose message joins the localized field errors from parsePasswordErrors; other statuses go to
 * the inherited check. Caching is off and parseResponse yields null, so a successful reply carries
 * no data.
 */
package app.request;

import android.content.Context;

import app.account.StringIds;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends HeaderRequest {
    
    private Context context;
	private String oldPassword;
	private String password;
	private String passwordConfirmation;
	
	public ChangePasswordRequest(Context context,ConnectionListener connectionListener, String cookie) {
		super(connectionListener,cookie);
        this.context = context;
	}   

    /**
     * Builds one message from the senha, password and password_confirmation arrays, in that order,
     * with one line per error formatted through that field's string resource. A missing or null
     * field is skipped. For malformed JSON, the exception is caught and whatever text was built so
     * far is returned, possibly empty. Example: senha ["x"] and password ["y","z"] give three
     * lines joined by newlines.
     */
    private String parsePasswordErrors(String responseJson) {

        String passworErrors = "";
        try {
            JSONObject jsonResponse = new JSONObject(responseJson);

            if (!jsonResponse.isNull("senha")) {
                JSONArray erros = jsonResponse.getJSONArray("senha");
                for (int i = 0; i < erros.length(); i++) {
                    // The newline goes only between entries, so the message never starts with one.
                    if (!passworErrors.equalsIgnoreCase("")) {
                        passworErrors += "\n";
                    }
                    passworErrors += context.getString(StringIds.change_password_senha_error, erros.getString(i));
                }
            }

            if (!jsonResponse.isNull("password")) {
                JSONArray erros = jsonResponse.getJSONArray("password");
                for (int i = 0; i < erros.length(); i++) {
                    if (!passworErrors.equalsIgnoreCase("")) {
                        passworErrors += "\n";
                    }
                    passworErrors += context.getString(StringIds.change_password_password_error, erros.getString(i));
                }
            }

            if (!jsonResponse.isNull("password_confirmation")) {
                JSONArray erros = jsonResponse.getJSONArray("password_confirmation");
                for (int i = 0; i < erros.length(); i++) {
                    if (!passworErrors.equalsIgnoreCase("")) {
                        passworErrors += "\n";
                    }
                    passworErrors += context.getString(StringIds.change_password_password_confirmation_error, erros.getString(i));
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return passworErrors;
    }

    @Override
    protected void checkStatus(int statusCodigo,String responseJson) throws ErroConexaoException, JSONException {
        // This check runs before the inherited check so that a 422 reports the field errors; the
        // code is negated to -422.
        if (statusCodigo == 422) {
            throw new ErroConexaoException(-422, this.parsePasswordErrors(responseJson));
        }

        super.checkStatus(statusCodigo,responseJson);
    }

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPasswordConfirmation(String passwordConfirmation) {
		this.passwordConfirmation = passwordConfirmation;
	}
	
	
	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword; 
	}
	
	
	@Override
	protected HttpEntity getEntity() throws UnsupportedEncodingException {
		
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		// These field names match the ones parsePasswordErrors reads back from a 422 reply.
		urlParameters.add(new BasicNameValuePair( "senha", this.oldPassword));
		urlParameters.add(new BasicNameValuePair( "password", this.password));
		urlParameters.add(new BasicNameValuePair( "password_confirmation", this.passwordConfirmation));
        
		// UTF-8 is given explicitly, so non-ASCII passwords are percent-encoded as UTF-8 bytes.
		return new UrlEncodedFormEntity(urlParameters,"UTF-8");
	}	

	@Override
	protected String getMethod() {
		return "POST";
	}
	
	@Override
	protected Object parseResponse(String responseJson) {
		return null;
	}

	@Override
	protected String getPath() {
		return "/conta/alterar_senha.json";
	}
	
	@Override
	protected boolean useCache() {
		return false;
	}   
}

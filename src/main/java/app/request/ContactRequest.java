/*
 * Sends a contact-form message as a URL-encoded POST to /api/v2/contato.json with caching off. The
 * caller fills the fields through the setters before the request runs, because getEntity reads
 * them only when the body is built. When device info is asked for, the platform, model and version
 * fields are filled from the system at that moment. A 400 reply becomes an ErroConexaoException
 * carrying the server's error list, other statuses go to the superclass check, and a successful
 * body parses to a Boolean.
 */
package app.request;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactRequest extends HeaderRequest {
	
	private String subject;
	private String message;
	private String name;
	private String email;
	private String phone;
	private String ddd;
	/**
	 * Boxed flag that getEntity unboxes; it defaults to false, so device details are left out
	 * unless requested.
	 */
	private Boolean includeDeviceInfo = false;
	private String platform = "Android";
	private String deviceModel;
	private String systemVersion, appVersion;

	public ContactRequest(ConnectionListener listener, String baseUrl) {
		super(listener, baseUrl);
	}

	@Override
	protected Object parseResponse(String jsonResponse) {
		if (jsonResponse.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void checkStatus(int status, String inputString) throws ErroConexaoException, JSONException {
		// 0x190 is status 400. The "errors" strings are joined with newlines, e.g. ["a","b"]
		// becomes "a\nb", and a missing or null list gives an empty message. A body that is not
		// JSON escapes as the JSONException rather than as the -400 error.
		if (status == 0x190) {
			try {
				JSONObject error = new JSONObject(inputString);
				String errorMessage = "";
				if (!error.isNull("errors")) {
					JSONArray errorArray = error.getJSONArray("errors");
					for (int i = 0; i < errorArray.length(); i++) {
						if (!errorMessage.isEmpty()) {
							errorMessage += "\n";
						}
						errorMessage += errorArray.getString(i);
					}
				}
				throw new ErroConexaoException(-400, errorMessage);
			} catch (JSONException e) {
				throw sneakyThrow(e);
			}
		} else {
			super.checkStatus(status, inputString);
		}
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setIncludeDeviceInfo(Boolean includeDeviceInfo) {
		this.includeDeviceInfo = includeDeviceInfo;
	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	protected HttpEntity getEntity() throws java.io.UnsupportedEncodingException {
		// All six contact fields are always sent in this order, even when a setter was never
		// called.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("assunto", subject));
		params.add(new BasicNameValuePair("mensagem", message));
		params.add(new BasicNameValuePair("nome", name));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("celular", phone));
		params.add(new BasicNameValuePair("ddd", ddd));
		
		if (includeDeviceInfo) {
			params.add(new BasicNameValuePair("plataforma", platform));

			// If the package lookup fails, the exception is ignored and versao_aplicativo carries
			// whatever appVersion already held, which is null on first use.
			try {
				PackageInfo pInfo = RalratroPlazaApplication.getAppContext().getPackageManager()
						.getPackageInfo(RalratroPlazaApplication.getAppContext().getPackageName(), 0);
				appVersion = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {}
			
			// The model string is manufacturer, brand and model joined by slashes.
			deviceModel = Build.MANUFACTURER + "/" + Build.BRAND + "/"
					+ Build.MODEL;
			systemVersion = Build.VERSION.RELEASE;
			
			params.add(new BasicNameValuePair("modelo", deviceModel));
			params.add(new BasicNameValuePair("versao_sistema", systemVersion));
			params.add(new BasicNameValuePair("versao_aplicativo", appVersion));
		}
		
		return new UrlEncodedFormEntity(params, getCharset());
	}
	
	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected String getPath() {
		return "/api/v2/contato.json";
	}

	@Override
	protected boolean useCache() {
		return false;
	}

	// relança exceções verificadas sem declará-las
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The declared return type lets callers write throw sneakyThrow(e), so the compiler treats
		// the branch as ending. The cast is unchecked at runtime, so the original exception is
		// thrown unchanged.
		throw (T) thrown;
	}

}

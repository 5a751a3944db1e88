/*
 * Loads the general app settings for the Android platform with an uncached GET.
 */
package app.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import app.model.ConfigProvider;
import app.util.StringHelper;

public class GeneralConfigRequest extends HeaderRequest{

	public GeneralConfigRequest(ConnectionListener connectionListener, String cookie) {
		super(connectionListener, cookie);
	}

	@Override
	protected Object parseResponse(String response) {
		try{
			Context context = RalratroPlazaApplication.getAppContext();
			// The body arrives encrypted, so it is first passed through StringHelper.decrypt with
			// the application context, and only the decrypted text is parsed as JSON. The settings
			// are written into the object returned by ConfigProvider.getInstance, which is filled
			// in place and then returned. Updating it is therefore a side effect of parsing.
			String resultado = StringHelper.decrypt(context, response);
			JSONObject json = new JSONObject(resultado);
			ConfigProvider config = ConfigProvider.getInstance(context);
			config.readFromJson(json);
			
			return config;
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
		return "/api/v1/conf/gerais.json?plataforma=android";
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

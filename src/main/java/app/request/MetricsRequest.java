/*
 * Reports the outcome of another request to a separate metrics service. The constructor snapshots
 * the finished request's status code and request body, plus its response, or its error body when
 * the response is empty. It also records the device model and app version. setError and
 * setErrorLabel add the outcome flags, and getEntity packs everything into one JSON object that is
 * posted with a token header. Nothing is read from the reply.
 */
package app.request;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import app.account.StringIds;

public class MetricsRequest extends BaseRequestTask{
	
	private String type;
	private String uuid;
	private String appVersion;
	private String ticket;
	private String statusCode2;
	private String params;
	private String response2;
	private String deviceModel;
	private String errorLabel;
	private boolean error2;

	public MetricsRequest(BaseRequestTask requestCalled, String type, String uuid,  String ticket) {
		super(null);
		this.type = type;
		this.uuid = uuid;
		this.ticket = ticket;
		
		// These values are read once, here. The reported request should already have run, because
		// later changes to it are not picked up.
		statusCode2 = String.valueOf(requestCalled.getStatusCode());
		params = requestCalled.getRequestBody();
		// Fall back to the error body when the request produced no response
		if (requestCalled.getResponse().equals("")) {
			response2 = requestCalled.getErrorBody();
		}
		else {
			response2 = requestCalled.getResponse();
		}
		
		deviceModel = Build.MODEL;
		try {
			// If the package lookup fails, appVersion stays null.
			appVersion = RalratroPlazaApplication.getAppContext().getPackageManager().getPackageInfo(RalratroPlazaApplication.getAppContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	public void setError(boolean errorCaptured) {
		this.error2 = errorCaptured;
	}
	
	public void setErrorLabel(String errorLabel) {
		this.errorLabel = errorLabel;
	}

	@Override
	protected Map<String, String> getHeaders() {
		
		Map<String,String> headers = new HashMap<String, String>();
		// The token comes from a string resource and is sent in the "Token <value>" form. No
		// session cookie is added, since this class extends BaseRequestTask directly rather than
		// HeaderRequest.
		final String authToken = "Token " + RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.metricsApiToken);
		headers.put("Authorization", authToken);
		headers.put("Content-Type", "application/json");
		return headers;
	}

	@Override
	protected HttpEntity getEntity() {
		try{
			JSONObject json = new JSONObject();
			json.put("tipo", type);
			json.put("uuid", uuid);
			json.put("versao_do_aplicativo", appVersion);
			json.put("plataforma", "android");
			json.put("modelo_do_aparelho", deviceModel);
			json.put("ticket", ticket);
			json.put("parametros", params);
			json.put("status_code", statusCode2);
			json.put("resposta", response2);
			json.put("label_erro", errorLabel);
			json.put("erro", error2);
			return new StringEntity(json.toString(), getCharset());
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
		return "/api/v1/metricas";
	}
	
	@Override
	protected String getUrl(){
		// The URL is built from its own base-URL resource plus getPath, instead of from the base
		// class's default.
		return RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.metricsBaseUrl)+getPath();
	}

	@Override
	public void startRequest(){
		// Runs on the thread-pool executor, so the report can proceed in parallel with other
		// AsyncTasks instead of waiting behind them on the default serial executor.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected Object parseResponse(String response) {
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}

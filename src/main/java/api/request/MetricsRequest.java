/*
 * Builds a metrics report about another request and posts it as JSON. The constructor copies the
 * observed request's status code, relative path and response text, and adds the device model, app
 * version and a fixed framework version. setHasError, setErrorLabel and setResponse can adjust the
 * report before send. getBody serializes the fields when the request runs, and send starts it on
 * the shared AsyncTask thread pool rather than the default serial executor.
 */
package api.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import app.ids.ResourceIds;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MetricsRequest extends BaseRequest {

    private String type;
    private String uuid;
    private String appVersion;
    private String frameworkVersion;
    private String deviceModel;
    private String ticket;
    private String statusCode;
    private String parameters;
    private String response;
    private String errorLabel;
    private boolean hasError;

    /**
     * The listener is null, so no caller is notified of the outcome. The status code is stored as
     * text, e.g. 404 becomes "404".
     */
    public MetricsRequest(Context context, BaseRequest request, String type, String uuid, String ticket) {
        super(context, null);

        this.type = type;
        this.uuid = uuid;
        this.ticket = ticket;

        this.statusCode = String.valueOf(request.getStatusCode());
        this.parameters = request.getRelativePath();
        this.response = request.getResponse();

        this.deviceModel = Build.MODEL;
        this.appVersion = readAppVersion();
        this.frameworkVersion = getFrameworkVersion();
    }

    /**
     * Returns the versionName of this app's own package, or null if the package manager cannot
     * find it; a null version is then left out of the body.
     */
    private String readAppVersion() {
        try {
            String packageName = context.getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            return null;
        }
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public void setErrorLabel(String errorLabel) {
        this.errorLabel = errorLabel;
    }

    /**
     * Replaces the response text that the constructor copied from the observed request.
     */
    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * The reply to a metrics post is not used, so parsing yields null.
     */
    @Override
    public Object parseResponse(String responseBody) {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return context.getString(ResourceIds.METRICS_BASE_URL);
    }

    @Override
    public String getPath() {
        return "/api/v1/metricas";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + MBFrameworkEstacionamento.getInstance(context).getTrackingId());
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public HttpEntity getBody() {
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            // JSONObject.put removes a key whose value is null, so unset fields such as
            // errorLabel, or a missing appVersion, are absent from the body rather than sent as
            // null; erro is always present and defaults to false.
            object.put("tipo", this.type);
            object.put("uuid", this.uuid);
            object.put("versao_do_aplicativo", this.appVersion);
            object.put("versao_do_framework", this.frameworkVersion);
            object.put("plataforma", "android");
            object.put("modelo_do_aparelho", this.deviceModel);
            object.put("ticket", this.ticket);
            object.put("parametros", this.parameters);
            object.put("status_code", this.statusCode);
            object.put("resposta", this.response);
            object.put("label_erro", this.errorLabel);
            object.put("erro", this.hasError);
            entity = new StringEntity(object.toString(), getCharset());
        } catch (Exception e1) {
            // sneakyThrow never returns; the throw keyword tells the compiler this path ends,
            // while the checked exception passes out unwrapped.
            throw sneakyThrow(e1);
        }

        return entity;
    }

    @Override
    public void send() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private String getFrameworkVersion() {
        return "5.9";
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

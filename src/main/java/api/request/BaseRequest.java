package api.request;

import android.content.Context;
import android.os.AsyncTask;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.conexao.ErroConexaoException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Runs one request of the parking framework off the UI thread: 0 from doInBackground means parsed
 * successfully, -1 means getError() holds the cause. The URL is getBaseUrl() + buildPath(); the
 * base URLs come from the garage stored by MBFrameworkEstacionamento.
 */
public abstract class BaseRequest extends AsyncTask<Void, Void, Integer> {

    protected Context context;
    private RequestListener listener;
    private String response;
    private Object result;
    private ErroConexaoException error;
    private int statusCode = 0;

    public BaseRequest(Context context, RequestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract Object parseResponse(String s) throws ErroConexaoException, JSONException;

    public abstract String getBaseUrl();

    public abstract String getMethod();

    public HttpEntity getBody() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    /**
     * Parameters of the request as reported to the metrics: by default the body text, or "" when
     * there is no body. Subclasses without buildPath() return their URL path here.
     */
    public String getPath() {
        try {
            HttpEntity entity = getBody();
            return entity != null ? EntityUtils.toString(entity, getCharset()) : "";
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Path appended to the base URL. Defaults to getPath() for requests that only define that.
     */
    public String buildPath() {
        return getPath();
    }

    public String getUrl() {
        return getBaseUrl() + buildPath();
    }

    /**
     * The address the connection is opened on.
     */
    public String getFullUrl() {
        return getBaseUrl() + buildPath();
    }

    /**
     * What MetricsRequest records as "parametros".
     */
    public String getRelativePath() {
        return getPath();
    }

    public String getCharset() {
        return "UTF-8";
    }

    /**
     * Called for every status other than 200, 201, 203 and 208, with the error body. If it returns
     * normally the request fails with -500.
     */
    public void checkError(int code, String message) throws ErroConexaoException, JSONException {
        if (code == 400) {
            throw new ErroConexaoException(context, -400);
        } else if (code == 401) {
            throw new ErroConexaoException(context, -401);
        } else if (code == 404) {
            throw new ErroConexaoException(context, -404);
        } else if (code == 409) {
            throw new ErroConexaoException(context, -409);
        } else if (code == 500) {
            throw new ErroConexaoException(context, -500);
        }
    }

    /**
     * The response text as it may be recorded; subclasses remove personal fields from it.
     */
    public String filterResponse() {
        return response == null ? "" : response;
    }

    //#region Base URLs

    public String getLegacyUrl() {
        return MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS().getUrlGateway();
    }

    public String getWpsBaseUrl() {
        return getLegacyUrl();
    }

    public String getGatewayUrl() {
        return MBFrameworkEstacionamento.getInstance(context).getMBGaragemNepos().getUrlGateway();
    }

    public String getNeposBaseUrl() {
        return getGatewayUrl();
    }

    public String getLinkcBaseUrl() {
        return MBFrameworkEstacionamento.getInstance(context).getMBGaragemLinkc().getUrlGateway();
    }

    public String getAuthUrl() {
        return getLinkcBaseUrl();
    }

    //#endregion

    private String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return new String(out.toByteArray(), getCharset());
    }

    private String fetchResponse() throws Exception {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(getFullUrl()).openConnection();
        try {
            urlConnection.setConnectTimeout(60000);
            urlConnection.setReadTimeout(120000);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod(getMethod());

            Map<String, String> headers = getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            throwIfCancelled();

            // A GET or DELETE never carries a body, even when getBody() builds one.
            HttpEntity entity = getBody();
            if (entity != null && !getMethod().equals("GET") && !getMethod().equals("DELETE")) {
                urlConnection.setDoOutput(true);
                byte[] bytes = EntityUtils.toByteArray(entity);
                OutputStream output = urlConnection.getOutputStream();
                output.write(bytes);
                output.flush();
                output.close();
            }

            throwIfCancelled();

            statusCode = urlConnection.getResponseCode();

            if (statusCode != 200 && statusCode != 201 && statusCode != 203 && statusCode != 208) {
                response = readBody(urlConnection.getErrorStream());
                checkError(statusCode, response);
                throw new ErroConexaoException(context, -500);
            }

            return readBody(urlConnection.getInputStream());
        } finally {
            urlConnection.disconnect();
        }
    }

    private void throwIfCancelled() throws ErroConexaoException {
        if (isCancelled()) {
            throw new ErroConexaoException(context, -800);
        }
    }

    @Override
    public Integer doInBackground(Void... voids) {
        try {
            response = fetchResponse();
            result = parseResponse(response);
            return 0;
        } catch (ErroConexaoException e) {
            e.printStackTrace();
            error = e;
            return -1;
        } catch (JSONException e) {
            e.printStackTrace();
            error = new ErroConexaoException(context, -1001);
            return -1;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            error = new ErroConexaoException(context, -1002);
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            error = new ErroConexaoException(context, -1000);
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            error = new ErroConexaoException(context, -500);
            return -1;
        }
    }

    /**
     * Runs on the UI thread. After cancel() the listener is null, so no callback is made.
     */
    @Override
    public void onPostExecute(Integer resultado) {
        if (listener != null) {
            if (resultado != null && resultado == 0) {
                listener.onSuccess(this);
            } else {
                listener.onFailure(this);
            }
        }
    }

    public void send() {
        execute();
    }

    /**
     * Drops the listener first so a request that is already finishing cannot call back.
     */
    public void cancel() {
        listener = null;
        cancel(true);
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Lets checkError report a gateway error code (for example 49, pending Pix) in place of the
     * HTTP status.
     */
    protected void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The response as recorded in the metrics (see filterResponse()).
     */
    public String getResponse() {
        return filterResponse();
    }

    public Object getResult() {
        return result;
    }

    public ErroConexaoException getError() {
        return error;
    }
}

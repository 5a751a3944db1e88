/*
 * Runs one HTTP request on an AsyncTask background thread and reports the outcome to a Listener on
 * the main thread. Subclasses supply the method, path, headers, body and a parser. doInBackground
 * first checks connectivity, then performRequest sends the request and reads the response or error
 * stream. It either parses the response or passes the status and body to checkStatus. The parsed
 * value or an ErroConexaoException is kept in fields that the listener reads back from the task
 * through getResult, getError and getCookies.
 */
package api.request2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import app.analytics.StreamUtils;
import app.common.Config;

public abstract class BaseHttpTask extends AsyncTask<Void, Void, Integer> {


    public interface Listener {
        void onRequestSucceeded(BaseHttpTask task);

        void onRequestFailed(BaseHttpTask task);
    }

    protected abstract String getMethod();
    protected abstract String getPath();
    protected abstract String getBody();
    /**
     * Gets null when no stream could be read. Its return value becomes getResult, and anything it
     * throws is mapped to an error code in doInBackground.
     */
    protected abstract Object parseResponse(String response);

    protected Map.Entry<String, String>[] getHeaders() {
        return null;
    }

    public List<String> getCookies() {
        return cookies;
    }

    public Exception getError() {
        return error;
    }

    public Object getResult() {
        return result;
    }

    /**
     * Plain concatenation, so paths must begin with "/" to join cleanly with the base URL.
     */
    protected String buildUrl() {
        return getBaseUrl() + getPath();
    }

    protected String getCharset() {
        return "UTF-8";
    }

    private Context context;

    private List<String> cookies;
    private Listener listener;
    private Exception error;
    private Object result;
    private boolean running;

    public BaseHttpTask(Context context, Listener listener) {
        super();

        this.context = context;
        this.listener = listener;
    }

    /**
     * AsyncTask runs an instance only once, so a second start throws IllegalStateException; build
     * a new task for each request.
     */
    public void start() {
        running = true;
        execute();
    }

    // android.os.AsyncTask

    @Override
    protected Integer doInBackground(Void... params) {
        // With no active network the server is never contacted, and the error code is -1000.
        if (!isNetworkAvailable()) {
            error = new ErroConexaoException(-1000);
            return -1;
        }

        // An ErroConexaoException from checkStatus or a cancellation check is kept as is, a
        // JSONException becomes -1001, and any other failure becomes -500. Subclass parsers throw
        // through rethrow, so their JSONExceptions arrive here unwrapped.
        try {
            result = performRequest();

            return 0;
        } catch (ErroConexaoException e) {
            e.printStackTrace();
            error = e;

            return -1;
        } catch (JSONException e) {
            e.printStackTrace();
            error = new ErroConexaoException(-1001);

            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            error = new ErroConexaoException(-500);

            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            error = new ErroConexaoException(-500);

            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (listener != null) {
            if (integer == 0) {
                listener.onRequestSucceeded(this);
            } else {
                listener.onRequestFailed(this);
            }
        }

        running = false;
    }

    /**
     * AsyncTask calls this instead of onPostExecute after a cancel, so the listener is not called
     * for a cancelled task.
     */
    @Override
    protected void onCancelled() {
    }

    public void cancelRequest() {
        cancel(true);
        running = false;
    }

    /**
     * rethrow lets the checked exception with code -999 leave a method that declares no
     * exceptions.
     */
    private void throwIfCancelled() {
        try {
            if (isCancelled())
                throw new ErroConexaoException(-999);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Closing the writer and the stream ends the request body before performRequest asks for the
     * response code.
     */
    protected void writeBody(OutputStream out) {
        try {
            String body = getBody();

            if (body != null) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, getCharset()));

                writer.write(body);
                writer.flush();
                writer.close();
                out.close();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    protected boolean isHttpUrl(String url) {
        return (url != null && (url.startsWith("http://") || url.startsWith("https://")));
    }

    private Object performRequest() throws Exception {
        HttpURLConnection connection = null;

        try {
            URL url = new URL(buildUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(getMethod());

            if(getHeaders() != null){
                Map.Entry<String, String>[] headers = getHeaders();
                int length = headers.length;
                for(int i=0; i < length; i++) {
                    Map.Entry<String, String> header = headers[i];
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            // Set after the subclass headers, so it replaces any subclass header of the same name;
            // the value comes from a string resource.
            connection.setRequestProperty("MP_API_KEY", context.getString(Config.API_KEY));

            throwIfCancelled();

            connection.setDoInput(true);
            connection.setConnectTimeout(60000); //60s
            connection.setReadTimeout(120000); //120s
            connection.setUseCaches(false);

            throwIfCancelled();

            Integer status;
            InputStream in = null;
            String response = null;

            // Compared exactly, so only "GET" skips the body; every other method opens the output
            // stream.
            if (getMethod().equals("GET")) {
                connection.setDoOutput(false);
            } else {
                connection.setDoOutput(true);

                throwIfCancelled();

                OutputStream out = connection.getOutputStream();
                writeBody(out);
            }

            throwIfCancelled();

            // On an IOException the code is requested once more. If that returns 401 the response
            // is read as usual, any other status rethrows the first exception, and a second
            // IOException propagates by itself.
            try {
                status = connection.getResponseCode();
            } catch (IOException e) {
                status = connection.getResponseCode(); // retry once

                if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // não faz nada, ja que retornou 401
                } else {
                    throw e;
                }
            }

            cookies = connection.getHeaderFields().get("Set-Cookie");

            // Statuses below 400 read the normal stream and the rest read the error stream. A
            // failure to open either is only logged, which leaves response null.
            if (status < 400) {
                try {
                    in = connection.getInputStream();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    in = connection.getErrorStream();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            throwIfCancelled();

            if (in != null) {
                response = StreamUtils.readStreamToString(in, getCharset());
                in.close();
            }

            // Only 200, 201, 203 and 204 are parsed. A 202, for example, passes checkStatus
            // without a throw and reaches the generic Exception below, which is reported as -500.
            if (status == HttpURLConnection.HTTP_OK
                    || status == HttpURLConnection.HTTP_CREATED
                    || status == HttpURLConnection.HTTP_NOT_AUTHORITATIVE
                    || status == HttpURLConnection.HTTP_NO_CONTENT) {
                return parseResponse(response);
            } else {
                checkStatus(status, response);
            }

            throw new Exception();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Maps 401, 404 and 500 to -401, -404 and -500 and returns for anything else. Subclasses
     * override it and delegate the remaining statuses here.
     */
    protected void checkStatus(int status, String response) {
        try {
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new ErroConexaoException(-401);
            } else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new ErroConexaoException(-404);
            } else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new ErroConexaoException(-500);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * A network that is still connecting counts as available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo == null)
            return false;

        return activeNetworkInfo.isConnectedOrConnecting();
    }

    protected String getBaseUrl() {
        return context.getString(Config.BASE_URL);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    // URL-encodes one form value; a null value is written as the text "null".
    protected static String enc(String value) throws UnsupportedEncodingException {
        return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * T is inferred as RuntimeException at each call site, so a checked exception can be thrown
     * without being declared. The cast is unchecked, so the original exception object is thrown.
     * The return type only lets callers write "throw rethrow(th)"; the method never returns.
     */
    protected static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

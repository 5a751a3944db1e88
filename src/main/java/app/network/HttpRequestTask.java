/*
 * Runs one HTTP request off the main thread and reports the outcome to a ResponseCallback. start()
 * executes the task, and doInBackground calls executeRequest, which takes the URL, method, headers
 * and body from the subclass hooks, reads the status and body, and hands failed statuses to
 * checkResponseCode. A success body then goes to parseResponse. Every failure ends as an
 * MBLErroConexaoException in the error field, and onPostExecute chooses onSuccess or onError from
 * the 0 or -1 that doInBackground returned.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import br.com.ralratro.mbleitornf.conexao.MBLErroConexaoException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;

public abstract class HttpRequestTask extends AsyncTask<Void, Void, Integer> {

	public Context context;
	private Integer statusCode = 0;
	private String responseBody;
    private String cookie;
    private ResponseCallback callback;

	private Object result;
	/**
	 * Null until a failure; callbacks read it through getError inside onError.
	 */
	private MBLErroConexaoException error;

	public HttpRequestTask(final Context context, ResponseCallback callback) {
		super();
		this.callback = callback;
		this.context = context;
	}

	/**
	 * Reads one byte at a time until -1 and decodes with charsetName; an IOException yields null,
	 * which readResponse turns into an IOException of its own.
	 */
	private String readString(InputStream inputStream, String charsetName) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int i = inputStream.read();
			while (i != -1) {
				bo.write(i);
				i = inputStream.read();
			}
			bo.close();
			return new String(bo.toByteArray(), charsetName);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the decoded body only for status 200, 201, 203 or 208; any other status ends in an
	 * exception, either from checkResponseCode or the plain Exception that doInBackground maps to
	 * -500.
	 */
	private String executeRequest() throws Exception {
		InputStream in = null;
		HttpURLConnection urlConnection = null;

		try {
			URL url = new URL(getUrl());
			urlConnection = (HttpURLConnection) url.openConnection();
			if (urlConnection == null) {
				throw new Exception("Objeto da conexão está nulo.");
			}
			// Both timeouts are in milliseconds: 60 s to connect and 120 s for each read.
			urlConnection.setConnectTimeout(60000);
			urlConnection.setReadTimeout(120000);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod(getMethod());
			urlConnection.setUseCaches(true);

			applyHeaders(urlConnection);

			// Cancellation is checked between steps, so a cancelled task stops with code -800
			// before opening the output stream, waiting for the status or reading the body.
			throwIfCancelled();

			// Only methods other than GET and DELETE send a body, and setDoOutput(true) must come
			// before getOutputStream.
			if (!getMethod().equals("GET") && !getMethod().equals("DELETE")) {
				urlConnection.setDoOutput(true);

				throwIfCancelled();

				OutputStream out = urlConnection.getOutputStream();
				writeBody(out);
			} else {
				urlConnection.setDoOutput(false);
			}

			throwIfCancelled();

			// If reading the status throws, the code is read again and the exception is rethrown
			// unless it is 401, which goes on so checkResponseCode can raise -401.
			try {
				this.statusCode = urlConnection.getResponseCode();
			} catch (IOException ex) {
				this.statusCode = urlConnection.getResponseCode();
				if (this.statusCode != 401)
					throw ex;
			}

			Map<String, List<String>> responseHeaders = urlConnection.getHeaderFields();
			// Only the first Set-Cookie value is kept.
			List<String> cookies = responseHeaders.get("Set-Cookie");
			if (cookies != null && cookies.size() > 0) {
				this.cookie = cookies.get(0);
			}

			throwIfCancelled();

			if (statusCode == 200
					|| statusCode == 203
					|| statusCode == 201
					|| statusCode == 208) {
				in = new BufferedInputStream(
						urlConnection.getInputStream(), 8192);
				return readResponse(in);
			}

			// getErrorStream returns null when there is no error body, and responseBody then stays
			// null for checkResponseCode.
			InputStream errorStream = urlConnection.getErrorStream();
			if (errorStream != null) {
				in = new BufferedInputStream(errorStream, 8192);
				this.responseBody = readResponse(in);
			}
            checkResponseCode(statusCode, this.responseBody);
			// any other non-success status is still treated as a failure
			throw new Exception();

		} finally {
			// Runs on every exit, including the success return and any throw, so the stream is
			// closed and the connection released.
			if (in != null)
				in.close();
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

	private void throwIfCancelled() throws MBLErroConexaoException {
		if (isCancelled()) {
			throw new MBLErroConexaoException(context, -800);
		}
	}

	// checks the two-byte gzip header
	private boolean isGzip(byte[] data) {
		// data[1] is a signed byte, so the 0xff00 mask drops the sign bits its shift can set;
		// bytes 0x1F, 0x8B give 0x8B1F, which equals GZIP_MAGIC.
		int magic = (data[0] & 0xff) | ((data[1] << 8) & 0xff00);
		return GZIPInputStream.GZIP_MAGIC == magic;
	}

	private void applyHeaders(HttpURLConnection urlConnection) {

		if (urlConnection == null) {
			return;
		}

		Map<String, String> headers = getHeaders();
		if (headers == null) {
			return;
		}

		for (Map.Entry<String, String> entry : headers.entrySet()) {
			urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Used only after an IOException, to tell a missing active network (-1000) from other I/O
	 * errors (-500).
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = (activeNetwork != null && activeNetwork
				.isConnected());
		return isConnected;
	}

	/**
	 * AsyncTask then calls the empty onCancelled instead of onPostExecute, so the callback is not
	 * told.
	 */
	public void cancelRequest() {
		this.cancel(true);
	}

	/**
	 * readLine drops line breaks, so lines are joined with no separator. The raw bytes are
	 * checked for gzip first; plain text is decoded with the platform default charset.
	 */
	public String readResponse(InputStream responseStream) throws IOException {

		// The whole body is buffered in memory first, because the gzip test needs its first two
		// bytes.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = responseStream.read(buffer)) != -1)
			bo.write(buffer, 0, n);
		byte[] rawData = bo.toByteArray();

		// The length guard keeps isGzip from indexing past a shorter body; an empty body takes the
		// text path and yields an empty string.
		if (rawData.length >= 2 && isGzip(rawData)) {
			InputStream inGZIP = new GZIPInputStream(new ByteArrayInputStream(
					rawData));
			String text = readString(inGZIP, "UTF-8");
			if (text == null)
				throw new IOException("Falha ao descompactar a resposta.");
			return text;
		} else {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(rawData)));
			StringBuilder stringBuilder = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null)
				stringBuilder.append(line);

			return stringBuilder.toString();
		}
	}

	@Override
	public Integer doInBackground(Void... arg0) {

		try {

			String json = executeRequest();
			this.responseBody = json;
			this.result = parseResponse(json);
			return 0;
		} catch (MBLErroConexaoException e) {
			e.printStackTrace();
			error = e;
			return -1;
		} catch (JSONException e) {
			e.printStackTrace();
			error = new MBLErroConexaoException(context, -1001);
			return -1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			error = new MBLErroConexaoException(context, -1002);
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			if (!isNetworkAvailable()) {
				error = new MBLErroConexaoException(context, -1000);
			} else {
				error = new MBLErroConexaoException(context, -500);
			}
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			error = new MBLErroConexaoException(context, -500);
			return -1;
		}
	}

	public MBLErroConexaoException getError() {
		return this.error;
	}

	abstract public String getBaseUrl();

	abstract public String getPath();

	abstract public String getMethod();

	abstract public Object parseResponse(String data) throws JSONException;

	abstract public Map<String, String> getHeaders();

	/**
	 * Plain concatenation with no separator added, so the base or the path must carry the slash
	 * between them.
	 */
	public String getUrl() {
		String baseUrl = getBaseUrl();
		String path = getPath();
		return baseUrl + path;
	}

	/**
	 * AsyncTask allows one execute per instance, so each request needs a new task.
	 */
	public void start() {
		this.execute(new Void[] {});
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onPostExecute(Integer result) {
		// Runs on the main thread; 0 means executeRequest and parseResponse both succeeded.
		if (this.callback != null) {
			if (result == 0) {
				this.callback.onSuccess(this);
			} else {
				this.callback.onError(this);
			}
		}
	}

	/**
	 * getBody is called twice and must return the same text both times; closing the writer also
	 * closes the connection's output stream.
	 */
	public void writeBody(OutputStream os) throws IOException, JSONException {
		if (this.getBody() != null) {
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, this.getCharset()));
			writer.write(this.getBody());
			writer.flush();
			writer.close();
			os.close();
		}
	}

	public String getCharset() {
		return "UTF-8";
	}

	abstract public String getBody() throws UnsupportedEncodingException, JSONException;

    /**
     * Maps 401, 404 and 500 to errors with the negated code and returns normally for any other
     * code; subclass overrides check their own codes first, then call this.
     */
    public void checkResponseCode(int responseCode, String responseBody) throws MBLErroConexaoException, JSONException {
		if (responseCode == 401) {
			throw new MBLErroConexaoException(context, -401);
		} else if (responseCode == 404) {
			throw new MBLErroConexaoException(context, -404);
		} else if (responseCode == 500) {
			throw new MBLErroConexaoException(context, -500);
		}
	}
}

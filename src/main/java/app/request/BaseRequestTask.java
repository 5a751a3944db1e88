/*
 * Runs one HTTP request on an AsyncTask background thread and reports the outcome through a
 * ConnectionListener. Subclasses supply the path, method, body entity and response parsing.
 * doInBackground calls fetchResponse, which opens the connection, applies headers, sends any body,
 * reads the status and then either the success body or the error body, and passes the text to
 * parseResponse. Every failure becomes an ErroConexaoException stored in error, and the 0 or -1
 * result decides which listener callback onPostExecute fires. The response, parsed result, cookie,
 * status and request body stay in fields for the listener to read afterwards.
 */
package app.request;

import android.os.AsyncTask;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public abstract class BaseRequestTask extends AsyncTask<Void, Void, Integer> {

	private ConnectionListener listener;
	private String response;
	private Object result;
	private String requestBody;
	/**
	 * Set only when doInBackground returns -1, so it stays null after a successful request.
	 */
	private ErroConexaoException error;

	private String errorBody;
	/**
	 * Holds only the first Set-Cookie value of the last response, or null when none arrived.
	 */
	private String cookie;
	/**
	 * Stays 0 until a response code is read, so 0 after a failure means no status was received.
	 */
	private Integer statusCode = 0;

	public String getCookie() {
		return cookie;
	}

	public BaseRequestTask(ConnectionListener listener) {
		this.listener = listener;
	}

	protected abstract String getPath();

	protected abstract String getMethod();

	protected abstract HttpEntity getEntity() throws UnsupportedEncodingException, JSONException;

	/**
	 * Caches are enabled only when this returns true and the device has no network, as decided in
	 * fetchResponse.
	 */
	protected boolean useCache() {
		return false;
	};

	protected abstract Object parseResponse(String content) throws JSONException, ErroConexaoException;

	public static String getBaseUrl() {
		return RalratroPlazaApplication.getCachedResourceTextK();
	}

	/**
	 * Reads the whole stream into memory, then checks the first two bytes to choose between gzip
	 * decompression and plain conversion. Decompressed text is decoded as UTF-8, while plain bytes
	 * use the platform default charset.
	 */
	protected String readBody(InputStream inputStream) throws IOException {

		// Lê o fluxo de dados byte por byte
		BufferedInputStream buffer = new BufferedInputStream(inputStream, 8192);
		ByteArrayBuffer output = new ByteArrayBuffer(1024);

		int current = 0;

		while ((current = buffer.read()) != -1)
			output.append((byte) current);

		// Verifica se a resposta veio compactada
		byte[] bytes = output.toByteArray();
		// A body shorter than two bytes cannot carry the header, and this length check also keeps
		// isGzipped from indexing past the array.
		if (bytes.length >= 2 && isGzipped(bytes)) {

			// Se necessário descompacta o
			// byte array
			String text = readStream(new GZIPInputStream(
					new ByteArrayInputStream(bytes)), "UTF-8");
			// readStream returns null instead of throwing, so a failed decompression is turned
			// back into an IOException here.
			if (text == null)
				throw new IOException("Falha ao descompactar a resposta.");
			return text;

		} else {
			// Senão apenas converte
			return new String(bytes);
		}

	}

	/**
	 * Swallows IOException and returns null, so callers must check for null.
	 */
	private String readStream(InputStream is, String charset) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int i = is.read();
			while (i != -1) {
				bo.write(i);
				i = is.read();
			}
			bo.close();
			return new String(bo.toByteArray(), charset);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private boolean isGzipped(byte[] bytes) {
		int b0 = (int) bytes[0];
		int b1 = (int) bytes[1];
		// Builds a little-endian 16-bit value, with the second byte in the high eight bits and the
		// first byte in the low eight. The masks drop the sign extension of negative bytes, so
		// bytes 0x34 then 0x12 give 0x1234, and a byte of -1 contributes 0xFF rather than all
		// ones.
		int head = b1 << 8 & '\uff00' | b0 & 255;
		return 35615 == head;
	}
	
	/**
	 * Serialises the subclass entity once into requestBody, so getRequestBody reports exactly the
	 * text that was written. A null entity writes nothing. The writer and the stream are closed
	 * here, so the output cannot be written to again.
	 */
	protected void writeBody(OutputStream output) throws IOException, JSONException {
		
		HttpEntity entity = getEntity();
		
		if(entity != null) {
		
			String content = null;
			
			content = requestBody = EntityUtils.toString(entity, getCharset());
			
			if(content != null) {
				
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, getCharset()));
				writer.write(content);
				
				writer.flush();
				writer.close();
				output.close();
				
			}

		}
	}
	
	protected String getCharset() {
		return "UTF-8";
	}

	/**
	 * A null connection or a null header map leaves the request unchanged; subclasses add headers
	 * by overriding getHeaders.
	 */
	private void applyHeaders(HttpURLConnection urlConnection) {

		if (urlConnection == null)
			return;

		Map<String, String> headers = getHeaders();

		if (headers == null)
			return;

		for (Map.Entry<String, String> entry : headers.entrySet()) {
			urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
		}

	}

	protected Map<String, String> getHeaders() {
		return null;
	}

	/**
	 * Returns the raw success body, where statuses 200, 201, 203 and 208 count as success. Any
	 * other status reads the error body and passes it to checkStatus. If checkStatus does not
	 * throw, a plain Exception follows, which doInBackground maps to -500.
	 */
	private String fetchResponse() throws Exception {

		HttpURLConnection urlConnection = null;

		BufferedInputStream in = null;

		try {

			urlConnection = (HttpURLConnection) new URL(getUrl()).openConnection();

			if (urlConnection != null) {

				// Configura a conexão
				urlConnection.setConnectTimeout(60000);
				urlConnection.setReadTimeout(120000);
				urlConnection.setDoInput(true);
				urlConnection.setRequestMethod(getMethod());

				// Cached responses are allowed only for requests that opt in while offline; online
				// requests always bypass the cache.
				if (useCache() && !RalratroPlazaApplication.isNetworkConnected()) {

					urlConnection.setUseCaches(true);

				} else {

					urlConnection.setUseCaches(false);

				}

				applyHeaders(urlConnection);

				// Cancellation is checked between blocking steps, so a cancelled task stops with
				// code -800 before doing more I/O.
				throwIfCancelled();

				// Verifica se a requisição possui corpo
				if (!getMethod().equals("GET") && !getMethod().equals("DELETE")) {
					urlConnection.setDoOutput(true);
					throwIfCancelled();
					// Escreve o body
					writeBody(urlConnection.getOutputStream());
				} else {
					urlConnection.setDoOutput(false);
				}

				throwIfCancelled();

				// getResponseCode can throw on some error responses. Reading it again in the
				// handler lets a 401 continue to the error-body branch, while any other status
				// rethrows the original IOException.
				try {

					statusCode = urlConnection.getResponseCode();

				} catch (IOException e) {

					if ((statusCode = urlConnection.getResponseCode()) == 401) {
						// 401 segue para a leitura do corpo de erro
					} else {
						
						throw e;
						
					}

				}

				Map<String, List<String>> headers = urlConnection
						.getHeaderFields();
				List<String> list = headers.get("Set-Cookie");

				if (list != null && list.size() > 0) {
					cookie = list.get(0);
				}

				throwIfCancelled();

				if (statusCode != 200 && statusCode != 203 && statusCode != 201 && statusCode != 208) {
					
					InputStream errorStream = urlConnection.getErrorStream();
					in = new BufferedInputStream(errorStream != null ? errorStream
							: new ByteArrayInputStream(new byte[0]), 8192);
					errorBody = readBody(in);

					checkStatus(statusCode, errorBody);

					in.close();
					urlConnection.disconnect();

					throw new Exception();

				} else {
					
					in = new BufferedInputStream(urlConnection.getInputStream(),
							8192);
					String respostaString = readBody(in);
					
					in.close();
					urlConnection.disconnect();
					
					return respostaString;
					
				}
				
			}
			
			throw new Exception("Objeto da conexão está nulo.");
			
		} catch (IOException e) {
			
			throw e;
			
		} finally {
			
			// Runs after the explicit close and disconnect in both branches too, so every exit
			// path releases the stream and the connection.
			if (in != null) {
				in.close();
			}
			
			if (urlConnection != null)
				urlConnection.disconnect();
			
		}

	}

	protected String getUrl() {
		return getBaseUrl() + getPath();
	}

	public void startRequest() {
		this.execute();
	}

	public void start() {
		startRequest();
	}

	private void throwIfCancelled() throws ErroConexaoException {

		if (isCancelled())
			throw new ErroConexaoException(-800);

	}
	/**
	 * Turns 401, 404 and 500 into ErroConexaoException with the negated status and lets every
	 * other status through. Subclasses override this to add cases and delegate here for the rest.
	 */
	protected void checkStatus(int statusCode, String body) throws ErroConexaoException, JSONException {
		if (statusCode == 401) { // Não Autorizado
			throw new ErroConexaoException(-401);
		} else if (statusCode == 404) { // Não Encontrado
			throw new ErroConexaoException(-404);
		} else if (statusCode == 500) { // Erro Servidor
			throw new ErroConexaoException(-500);
		}
		
	}

	@Override
	protected Integer doInBackground(Void... args) {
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
			error = new ErroConexaoException(-1001);
			return -1;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			error = new ErroConexaoException(-1002);
			return -1;

		} catch (IOException e) {

			e.printStackTrace();
			if (!RalratroPlazaApplication.isNetworkConnected()) {

				error = new ErroConexaoException(-1000);

			} else {

				error = new ErroConexaoException(-500);
			}

			return -1;

		} catch (Exception e) {

			e.printStackTrace();
			error = new ErroConexaoException(-500);
			return -1;

		}
	}

	@Override
	protected void onPostExecute(Integer resultado) {

		if (listener != null) {

			if (resultado == 0) {

				listener.conexaoRetornouComSucesso(this);

			} else {

				listener.conexaoRetornouComErro(this);
			}

		}
	}
	@Override
	protected void onCancelled() {
		
	}
	
	/**
	 * Clearing the listener means no callback fires even if the task finishes. cancel(true) also
	 * interrupts the worker, and a cancelled AsyncTask calls the empty onCancelled instead of
	 * onPostExecute.
	 */
	public void detach() {

		if (listener != null) {
			listener = null;
		}
		
		cancel(true);
	}

	public void cancel() {
		detach();
	}

	/**
	 * The three body getters return an empty string instead of null.
	 */
	public String getErrorBody() {
		return (errorBody == null) ? "" : errorBody;
	}

	public String getRequestBody() {
		return (requestBody == null) ? "" : requestBody;
	}

	public String getResponse() {
		return (response == null) ? "" : response;
	}

	public Object getResult() {
		return result;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public ErroConexaoException getError() {
		return error;
	}
}

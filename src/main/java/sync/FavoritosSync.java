package sync;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import app.database.Favorito;
import app.request.HeaderRequest;

/**
 * Envia ao servidor a lista de lojas favoritas do aparelho (POST /aparelhos/favoritos.json), para
 * que os alertas das lojas favoritas cheguem a este aparelho. O servidor troca a lista anterior
 * pela enviada; o resultado não é lido.
 */
public class FavoritosSync extends HeaderRequest {

	private final String token;
	private final List<Favorito> favoritos;

	private FavoritosSync(String token, List<Favorito> favoritos, String cookie) {
		super(null, cookie);
		this.token = token;
		this.favoritos = favoritos;
	}

	public static void sincronizar(String token, List<Favorito> favoritos, String cookie) {
		new FavoritosSync(token, favoritos, cookie).startRequest();
	}

	@Override
	protected HttpEntity getEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("plataforma", "android"));
		for (Favorito favorito : favoritos) {
			params.add(new BasicNameValuePair("lojas[]", String.valueOf(favorito.getId())));
		}
		return new UrlEncodedFormEntity(params, getCharset());
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected String getPath() {
		return "/aparelhos/favoritos.json";
	}

	@Override
	public Object parseResponse(String response) {
		return null;
	}

	@Override
	protected boolean useCache() {
		return false;
	}
}

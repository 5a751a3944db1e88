/*
 * Posts a JSON parking query for a card and a user session to a host taken from a string resource,
 * and returns a ParkingQueryResult tagged with the capture type that was sent. Callers fill the
 * four fields through the setters before the request runs, because getEntity serializes them as
 * they stand at that point. The reply must hold a root object whose "response" flag chooses
 * between the result and an error code.
 */
package app.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.account.IntegerIds;
import app.account.StringIds;
import app.model.ParkingQueryResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingQueryRequest extends BaseRequestTask
{
    private int captureType;
	private String cardNumber;
	private String token;
	private String userId;

    public ParkingQueryRequest(ConnectionListener client)
    {
        super(client);
    }

    @Override
    protected Object parseResponse(String response) throws JSONException, ErroConexaoException
    {
        ParkingQueryResult queryResult = null;

        // A missing or null root object fails with -1001 before the flag is read.
        if (new JSONObject(response).isNull("nepos"))
        {
            throw new ErroConexaoException(-1001);
        }
        JSONObject json = new JSONObject(response).getJSONObject("nepos");
        
        if (!json.getBoolean("response"))
        {
        	// An invalid session is checked first, so it yields -401 with a fixed text even when a
        	// message is also present.
        	if(!json.isNull("sessaoInvalida") && json.getBoolean("sessaoInvalida")) {
                throw new ErroConexaoException(-401, "sessão expirada");
            }
            // A non-empty message becomes the -422 text; an empty or absent one gives -422 without
            // text.
            if(!json.isNull("message") && !json.getString("message").equalsIgnoreCase("")) 
            {
            	throw new ErroConexaoException(-422, json.getString("message"));
            }
            else
            {
                throw new ErroConexaoException(-422);
            }
        }
        else
        {
            queryResult = new ParkingQueryResult(json);
            // The result keeps the capture type from this request, not a value read from the
            // reply.
            queryResult.setCaptureType(captureType);
        }

        return queryResult;
    }
    
    @Override
    protected void checkStatus(int status, String responseBody) throws JSONException, ErroConexaoException
    {
    	super.checkStatus(status, responseBody);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCaptureType(int type) {
        this.captureType = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected Map<String, String> getHeaders()
    {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");

        return headers;
    }

    @Override
    protected HttpEntity getEntity() throws JSONException, UnsupportedEncodingException
    {
        JSONObject topJson = new JSONObject();
        JSONObject neposJson = new JSONObject();

        JSONObject user = new JSONObject();

        // org.json's put drops any key whose value is null, so an unset token or userId is simply
        // absent from the body.
        user.put("token", token);
        user.put("idUsuario", userId);

        neposJson.put("user", user);
        neposJson.put("numeroCartao", cardNumber);
        // tipoCaptura comes from an int field, so an unset value is sent as 0.
        neposJson.put("tipoCaptura", captureType);
        neposJson.put("idEc", RalratroPlazaApplication
            .getAppContext().getResources().getInteger(IntegerIds.neposEcId));

        topJson.put("nepos", neposJson);

        // The JSON text is encoded with the base class charset, and the Content-Type header
        // declares it as JSON.
        HttpEntity entity = new StringEntity(topJson.toString(), getCharset());

        return entity;
    }

    @Override
    protected String getUrl()
    {
        return RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.neposBaseUrl) + getPath();
    }

    @Override
    protected String getMethod()
    {
        return HttpPost.METHOD_NAME;
    }

    @Override
    protected String getPath()
    {
        return "/consulta/estacionamento";
    }
}

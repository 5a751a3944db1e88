/*
 * Posts a JSON parking query to a host read from a string resource; the query is built from a user
 * token, a user id, a card number, a capture type and a resource integer. All the setters must be
 * called before the entity is built, because getEntity reads the fields at that point. On success
 * the reply's root object yields a ParkingTicket stamped with the capture type that was sent; on
 * failure an error code is chosen from the reply.
 */
package app.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.account.IntegerIds;
import app.account.StringIds;
import app.model.ParkingTicket;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Mobile2AllParkingRequest extends BaseRequestTask
{
    /**
     * captureType is sent as tipoCaptura and is also set as the ticket status; if it is never set,
     * it is 0.
     */
    private int captureType;
	private String cardNumber;
	private String token;
	private String userId;
    

    public Mobile2AllParkingRequest(ConnectionListener client)
    {
        super(client);
        
    }

    @Override
    protected Object parseResponse(String response) throws JSONException, ErroConexaoException
    {
        ParkingTicket parkingTicket = null;

        if (new JSONObject(response).isNull("mobile2all"))
        {
            throw new ErroConexaoException(-1001);
        }
        JSONObject json = new JSONObject(response).getJSONObject("mobile2all");
        
        if (!json.getBoolean("response"))
        {
            // Order matters here. An invalid session wins over any message and gives -401 with a
            // fixed text. Otherwise a non-empty "message" gives -422 with that text, and an empty
            // or missing one gives a bare -422.
            if(!json.isNull("sessaoInvalida") && json.getBoolean("sessaoInvalida"))
            {
                throw new ErroConexaoException(-401, "sessão expirada");

            }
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
            parkingTicket = new ParkingTicket(json);
            parkingTicket.setStatus(captureType);
        }

        return parkingTicket;
    }
    
    @Override
    protected void checkStatus(int status, String responseBody) throws JSONException, ErroConexaoException
    {
    	// Only delegates, so the base class alone decides which statuses fail.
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
        // The body is raw JSON text, so the content type is declared here.
        headers.put("Content-Type", "application/json");

        return headers;
    }

    @Override
    protected HttpEntity getEntity() throws JSONException, UnsupportedEncodingException
    {
        JSONObject topJson = new JSONObject();
        JSONObject mob2allJson = new JSONObject();

        JSONObject user = new JSONObject();

        // A null token or userId leaves that key out of the user object, because org.json's put
        // removes a key when given a null value.
        user.put("token", token);
        user.put("idUsuario", userId);

        mob2allJson.put("user", user);
        mob2allJson.put("numeroCartao", cardNumber);
        mob2allJson.put("tipoCaptura", captureType);
        // idEc comes from an integer resource, so it is serialized as a JSON number.
        mob2allJson.put("idEc", RalratroPlazaApplication
            .getAppContext().getResources().getInteger(IntegerIds.mob2allEcId));

        // the request root key differs from the "mobile2all" root of the response
        topJson.put("mob2all", mob2allJson);

        HttpEntity entity = new StringEntity(topJson.toString(), getCharset());

        return entity;
    }

    @Override
    protected String getUrl()
    {
        return RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.mob2allBaseUrl) + getPath();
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

/*
 * Posts a login form with two tokens and builds a Customer from the reply's "cliente" object.
 * Callers set both tokens through the setters before the entity is built, since getEntity reads
 * the fields as they are at that moment. checkStatus maps 401 and 400 replies to errors, with the
 * 400 error carrying the server's "errors" list as text, and hands every other status to the base
 * class.
 */
package app.request;

import app.model.Customer;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginRequest extends HeaderRequest
{
	private String fbToken;
	private String token;

	public FacebookLoginRequest(ConnectionListener client, String login)
	{
		super(client, login);
	}

	/**
	 * Joins the "errors" array elements with newlines and adds no trailing one: ["a","b"] gives
	 * "a\nb" and an empty array gives an empty string. A missing "errors" key throws
	 * JSONException.
	 */
	private String errorsToText(String response) throws JSONException
	{
		JSONArray errors = new JSONObject(response).getJSONArray("errors");
		String arrayText = "";
		for (int i = 0; i < errors.length(); i++)
		{
			if (i != 0)
			{
				arrayText += "\n";
			}
			arrayText += errors.get(i).toString();
		}
		return arrayText;
	}
	
    @Override
    protected Object parseResponse(String response) throws JSONException, ErroConexaoException
    {
        Customer customer = null;
        
		// A missing or null "cliente" yields error -1001.
		if(new JSONObject(response).isNull("cliente"))
		{
		    throw new ErroConexaoException(-1001);
		}
		JSONObject json = new JSONObject(response).getJSONObject("cliente");
		customer = new Customer(json);
        
        return customer;
    }
    
    @Override
    protected void checkStatus(int status, String body) throws JSONException, ErroConexaoException
    {
        // 401 is checked first and ignores the body. 400 reads the body as JSON, so a non-JSON 400
        // body surfaces as a JSONException rather than as -400.
        if (status == HttpStatus.SC_UNAUTHORIZED)
        {
            throw new ErroConexaoException(-401);
        }
        else if (status == HttpStatus.SC_BAD_REQUEST)
        {
            throw new ErroConexaoException(-400, errorsToText(body));
        }
        else 
        {
            super.checkStatus(status, body);
        }
    }  
    
    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }
    
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected boolean useCache()
    {
        return false;
    }
    
    @Override
    protected HttpEntity getEntity() throws UnsupportedEncodingException
    {
		// The form fields fb_token and token are sent in this order, URL encoded as UTF-8.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("fb_token", fbToken));
		pairs.add(new BasicNameValuePair("token", token));
		
        UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
        return urlEncodedFormEntity;
    }   
    
    @Override
    protected String getMethod()
    {
        return HttpPost.METHOD_NAME;
    }
    
    @Override
    protected String getPath()
    {
        return "/conta/facebook.json";
    }
}

/*
 * Loads one promo using the key of a Promo already held, and returns a new Promo built from the
 * reply's "promo" object.
 */
package app.request;

import app.model.Promo;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoDetailRequest extends HeaderRequest
{
	private Promo promo;
	
	public PromoDetailRequest(ConnectionListener client, Promo promo, String login)
    {
        super(client, login);
        this.promo = promo;
    }
    
    @Override
    protected Object parseResponse(String response) throws JSONException
    {
        Promo value = null;
        
    	JSONObject json = new JSONObject(response).getJSONObject("promo");
    	value = new Promo(json);
        
        return value;
    }
    
    @Override
    protected String getPath()
    {
        // The promo passed to the constructor must be non-null, because its key is read here; key
        // k gives /promos/k.json.
        return "/promos/" + promo.getKey() + ".json";
    }
    
    @Override
    protected String getMethod()
    {
        return HttpGet.METHOD_NAME;
    }
    
    @Override
    protected HttpEntity getEntity()
    {
        return null;
    }
}

/*
 * Loads one promo by key, using the inherited key and cookie, and builds a Promo from the reply's
 * "promo" object, which must be present.
 */
package app.request;

import app.model.Promo;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoRequest extends EventKeyRequest
{
	public PromoRequest(ConnectionListener client, String key, String cookie)
    {
        super(client, key, cookie);
    }
	
    @Override
    protected Object parseResponse(String response) throws JSONException
    {
        Promo promo = null;
        
        JSONObject json = new JSONObject(response);
      
        JSONObject jsonPromo = json.getJSONObject("promo");
	    promo = new Promo(jsonPromo);
        
        return promo;
    }
	
    @Override
    protected String getPath()
    {
        // Example: if getChave returns abc, the path is /api/v1/promos/chave/abc.json.
        return "/api/v1/promos/chave/" + getChave() + ".json";
    }
}

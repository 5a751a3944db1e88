/*
 * Loads one movie by key, using the inherited key and cookie, and builds a Movie2 from the reply's
 * "filme" object, which must be present.
 */
package app.request;

import app.model.Movie2;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieRequest extends EventKeyRequest
{
	public MovieRequest(ConnectionListener client, String key, String cookie)
    {
        super(client, key, cookie);
    }
	
    @Override
    public Object parseResponse(String response) throws JSONException
    {
        Movie2 movie = null;
        
    	JSONObject json = new JSONObject(response);
      
        JSONObject jsonMovie = json.getJSONObject("filme");
	    movie = new Movie2(jsonMovie);
        
        return movie;
    }
    

	@Override
	protected String getPath()
	{
		// Example: if getChave returns abc, the path is /api/v1/filmes/chave/abc.json.
		return "/api/v1/filmes/chave/" + getChave() + ".json";
	}
}

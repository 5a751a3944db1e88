/*
 * Fetches the movie list with a GET and returns an ArrayList of Movie2, one per array element.
 * Each element of the top-level array must wrap its movie in a "filme" object; otherwise
 * getJSONObject throws and no list is returned.
 */
package app.request;

import java.util.ArrayList;

import app.model.Movie2;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListRequest extends HeaderRequest
{

	public MovieListRequest(ConnectionListener client, String login)
    {
        super(client, login);
    }
    
    @Override
    public Object parseResponse(String response) throws JSONException
    {
        ArrayList<Movie2> movies = null;
        
        JSONArray topArray = new JSONArray(response);
        // An empty array yields an empty list, not null.
        movies = new ArrayList<Movie2>();
        for (int i = 0; i < topArray.length(); i++) {
          JSONObject json = topArray.getJSONObject(i);
          
          JSONObject jsonMovie = json.getJSONObject("filme");
		  Movie2 movie = new Movie2(jsonMovie);
		
		  movies.add(movie);
        }
        
        return movies;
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

    @Override
    protected boolean useCache()
    {
        // Returns false to the base class's cache switch for this request.
        return false;
    }

	@Override
	protected String getPath()
	{
		return "/filmes.json";
	}
}

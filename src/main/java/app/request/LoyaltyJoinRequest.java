/*
 * Posts a join request with no body and turns the reply's "cliente" object into a Customer.
 * checkStatus lets status 208 through after checking its body, turns 400 into an error carrying
 * the server's messages, and leaves every other status to the base class.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.model.Customer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyJoinRequest extends HeaderRequest
{
    public LoyaltyJoinRequest(ConnectionListener client, String login)
    {
        super(client, login);
    }
    
    /**
     * Any JSON problem here is printed and swallowed, and whatever text was built so far is
     * returned; a body without "errors" gives an empty string. Messages are joined by newlines.
     */
    private String extractErrors(String text)
    {
    	String string = "";
		try {
			JSONObject json = new JSONObject(text);
			if (!json.isNull("errors")) {
				JSONArray errors = json.getJSONArray("errors");
				
				for(int i = 0; i < errors.length(); i++) {
					if (!string.equalsIgnoreCase("")) {
						string += "\n";
					}
					string += errors.getString(i);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return string;
	}
        
    @Override
    protected Object parseResponse(String response) throws JSONException, ErroConexaoException
    {
        Customer customer = null;
        
		if(new JSONObject(response).isNull("cliente"))
		{
		    // Fails with -1001 and an empty message when "cliente" is missing or null.
		    throw new ErroConexaoException(-1001, "");
		}
		JSONObject json = new JSONObject(response).getJSONObject("cliente");
		customer = new Customer(json);
        
        return customer;
    }
    
    @Override
    protected void checkStatus(int status, String body) throws JSONException, ErroConexaoException
    {
        // 208: the customer already takes part, the body still carries it
        if (status == 208)
        {
            // Parsing the body here raises -1001 when "cliente" is missing. Otherwise no exception
            // is thrown, and the base status check is skipped.
            parseResponse(body);
        }
        else if (status == HttpStatus.SC_BAD_REQUEST)
        {
        	throw new ErroConexaoException(-400, extractErrors(body));
        }
        else
        {
            super.checkStatus(status, body);
        }
    }
    
    @Override
    protected String getMethod()
    {
        return HttpPost.METHOD_NAME;
    }
    
    @Override
    protected HttpEntity getEntity()
    {
		return null;
	}
    
    @Override
    protected boolean useCache()
    {
        return false;
    }
    
    @Override
    protected String getPath()
    {
        return "/fidelidade/participar.json";
    }
}

/*
 * Fetches a parking session for a ticket with an authenticated GET and builds a ParkingSession
 * from the whole reply object.
 */
package app.request;

import android.app.Application;

import app.model.ParkingSession;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingSessionRequest extends TokenAuthRequest {

	private String ticket;
	
	public ParkingSessionRequest(ConnectionListener client,
			Application application, String ticket) {
		super(client, application);
		
		this.ticket = ticket;
	}
	
	@Override
	 protected ParkingSession parseResponse(String response) throws JSONException
	{
		ParkingSession parkingSession = null;
		
		JSONObject json = new JSONObject(response);
		parkingSession = new ParkingSession(json);
		
		return parkingSession;
	}
	
	@Override
    public String getRequestBody()
    {
        // Reports the path, ticket included, as the request body text; getEntity returns null for
        // this GET.
        return getPath();
    }
	
	
	@Override
    protected String getPath()
    {
        // Example: ticket 42 gives /permanencias?ticket=42.
        return "/permanencias?ticket=" + ticket;
	}
	
	@Override
	protected String getMethod()
	{
		return HttpGet.METHOD_NAME;
	}
	
	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}

/*
 * Fetches the floor list and builds one Floor per element of the top-level JSON array, attaching
 * to each floor its points of interest and its stores. Points of interest are optional per floor,
 * and each of their fields is optional. The store array and most store fields must be present, or
 * parsing stops with a JSONException.
 */
package app.request;

import app.model.Facility2;
import app.model.Floor;
import app.model.Store;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorMapRequest extends HeaderRequest {

	public FloorMapRequest(ConnectionListener client, String login)
    {
        super(client, login);
    }
    
    @Override
    public Object parseResponse(String response) throws JSONException
    {
    	ArrayList<Floor> floorList = null;
    	
    	// The reply must be a JSON array; an empty array gives an empty list, not null.
    	JSONArray topArray = new JSONArray(response);
		floorList = new ArrayList<Floor>();
    	for (int i = 0; i < topArray.length(); i++) {
   	
          JSONObject jsonFloor = topArray.getJSONObject(i);
          Floor floor = new Floor(jsonFloor);
          
          // A floor without "pontos_de_interesse" still gets an empty facility list rather than
          // none.
          ArrayList<Facility2> facilities = new ArrayList<Facility2>();
          if (!jsonFloor.isNull("pontos_de_interesse")) {
        	  
	          JSONArray jsonFacilities = jsonFloor.getJSONArray("pontos_de_interesse");
	          
	          for (int j = 0; j < jsonFacilities.length(); j++) {
					Facility2 facility = new Facility2();
					JSONObject jsonFacility = jsonFacilities.getJSONObject(j);
					
					if(!jsonFacility.isNull("tipo")) {
						facility.setType(jsonFacility.getString("tipo"));
					}
					
					if(!jsonFacility.isNull("id")) {
						facility.setId(jsonFacility.getInt("id"));
					}
					
					// For facilities, latitude goes into the X offset and longitude into the Y
					// offset, each cast from double to float. An absent or null key leaves that
					// setter uncalled.
					if(!jsonFacility.isNull("geolocalizacao")) {
						JSONObject jsonGeo = jsonFacility.getJSONObject("geolocalizacao");
						if (!jsonGeo.isNull("latitude"))
							facility.setOffsetX((float)jsonGeo.getDouble("latitude"));
						if (!jsonGeo.isNull("longitude"))
							facility.setOffsetY((float) jsonGeo.getDouble("longitude"));
					}
					
					facilities.add(facility);
		          }
          }
          floor.setFacilities(facilities);

          
          // "lojas" is required: getJSONArray throws JSONException if it is missing, which aborts
          // the whole list.
          JSONArray storeArray = jsonFloor.getJSONArray("lojas");
          ArrayList<Store> storeList = new ArrayList<Store>();
          for (int j = 0; j < storeArray.length(); j++) {
        	  JSONObject jsonStore = storeArray.getJSONObject(j);
        	  Store store = new Store();
      		  // nome, id, alimentacao and area are read without null checks, so a single store
      		  // missing any of them fails the entire response.
      		  store.setName(jsonStore.getString("nome"));
        	  store.setId(jsonStore.getInt("id"));
        	  store.setFood(jsonStore.getBoolean("alimentacao"));
        	  store.setArea(jsonStore.getString("area"));
			  if(!jsonStore.isNull("geolocalizacao")) {
					JSONObject jsonGeo = jsonStore.getJSONObject("geolocalizacao");
					if (!jsonGeo.isNull("latitude"))
						store.setLatitude((float)jsonGeo.getDouble("latitude"));
					if (!jsonGeo.isNull("longitude"))
						store.setLongitude((float) jsonGeo.getDouble("longitude"));
				}
    		  // A missing or null "luc" is stored as an empty string instead of null.
    		  if(!jsonStore.isNull("luc")) {
    			  store.setLuc(jsonStore.getString("luc"));
    		  }
    		  else {
    			  store.setLuc("");
    		  }
        	  storeList.add(store);
          }
          floor.setStores(storeList);
    	  floorList.add(floor);
      }
        
        return floorList;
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
	protected String getPath()
	{
		return "/pisos/google_maps.json";
	}
}

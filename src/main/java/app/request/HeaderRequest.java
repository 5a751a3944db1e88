/*
 * Base class for app API requests that carry an API key header, the device language and an
 * optional cookie. getHeaders decides the cache directives from useCache and the network state, so
 * a subclass that turns caching off also drops the offline headers. getMethod and getPath throw
 * AbstractMethodError, so any subclass that is sent must override both. parseResponse and
 * getEntity return null.
 */
package app.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;

public class HeaderRequest extends BaseRequestTask {
    
    
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null.
     */
    protected String cookie2;
	
	
	public HeaderRequest(ConnectionListener connectionListener) {
		super(connectionListener);
	}   
    
    
    
    /**
     * The header name and the value from getAppHeaderValue both come from static
     * RalratroPlazaApplication accessors.
     */
    public String getAppHeaderName() {
    	return RalratroPlazaApplication.getApiKeyName();
    }
    
    private String getAppHeaderValue() {
    	return RalratroPlazaApplication.getCachedResourceTextL();
    }
    
    @Override
    protected boolean useCache() {
		return true;
	}
    
    @Override
    protected void checkStatus(int statusCodigo, String erro) throws ErroConexaoException, JSONException {
    	super.checkStatus(statusCodigo, erro);
    }
    
    
    @Override
    protected Map<String, String> getHeaders() {
    	Map<String, String> defaultHeaders = new HashMap<String, String>();
    	defaultHeaders.put( getAppHeaderName(), this.getAppHeaderValue() );
    
    	// Only the language code is sent, for example "pt" for a Portuguese locale.
    	defaultHeaders.put("Accept-Language", Locale.getDefault().getLanguage());
        
    	// Without network, serve cached responses up to 28 days old
    	boolean offline = useCache() && !RalratroPlazaApplication.isNetworkConnected();
    	if( offline ) {
    		defaultHeaders.put("Cache-Control", "only-if-cached");
    		// 60*60*24*28 is 2419200 seconds.
    		defaultHeaders.put("Cache-Control", "max-stale="+String.valueOf(60*60*24*28));
    	}
    	
    	// The Cookie header is added whenever cookie2 is not equal to the empty string.
    	if( ! "".equalsIgnoreCase(this.cookie2) )
		{
			defaultHeaders.put("Cookie", this.cookie2);
		}
    	
    	return defaultHeaders;
    }
    public HeaderRequest(ConnectionListener connectionListener, String cookie) {
    	super(connectionListener);
    	this.cookie2 = cookie;
    		   }

	
	@Override
	protected Object parseResponse(String responseJson) throws JSONException, ErroConexaoException {    
		return null;
	}	

	@Override
	protected String getMethod() {    
		throw new AbstractMethodError(); 
	}

	@Override
	protected String getPath() {   
		throw new AbstractMethodError(); 
	}

	@Override
	protected HttpEntity getEntity() throws UnsupportedEncodingException {
		return null;
	}
	
  
}

/*
 * Lists payment records for a tag through an authenticated GET, turning each element of the
 * reply's "permanencia_pagamentos" array into a PaymentRecord.
 */
package app.request;

import android.app.Application;

import app.model.PaymentRecord;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentListRequest extends TokenAuthRequest
{
    private String tag;
    
    public PaymentListRequest(ConnectionListener client, Application application, String tag)
    {
        super(client, application);
        // The tag is kept for getPath, which sends it as a query parameter.
        this.tag = tag;
    }
    
    @Override
    public Object parseResponse(String response) throws JSONException
    {
        Object result = null;
        
    	JSONObject json = new JSONObject(response); 
    	// The array is required: a missing key throws JSONException, while an empty array gives an
    	// empty list.
    	JSONArray paymentArray = json.getJSONArray("permanencia_pagamentos");
    	ArrayList<PaymentRecord> paymentList = new ArrayList<PaymentRecord>();
    	for(int i = 0; i < paymentArray.length(); i++) {
    		JSONObject jsonPayment = paymentArray.getJSONObject(i);
    		PaymentRecord record = new PaymentRecord(jsonPayment);
    		paymentList.add(record);
    	}
    	
    	result = paymentList;
        
        return result;
    }
      
    @Override
    protected String getPath()
    {
        // Example: tag T gives /permanencia_pagamentos?tag=T&per_page=10000, which asks for up to
        // 10000 records in one page.
        return "/permanencia_pagamentos?tag=" + tag + "&per_page=10000";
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

/*
 * Builds and sends one HTTP GET to a DAR endpoint and returns the raw response body. The
 * constructor fixes the endpoint URL from DarServiceConfig's base URL, the method name and the
 * ".php?" suffix, so the server must be configured before any request is built. Subclass
 * constructors add query pairs through addParam. fetch then appends the partner token and, when
 * the parser type is JSON, a callback pair, and runs the request with the configured timeouts.
 */
package com.seldarel.dar.request;

import android.util.Log;

import com.seldarel.dar.model.DarParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Base class for DAR requests
 */
public abstract class BaseRequest {

	private final static String PARAM_CALLBACK = "callback";
	private final static String PARAM_TOKEN = "partner_token";
	
	private String method, requestUrl;
	private List<NameValuePair> params;
	
	public BaseRequest(String method){
		initializeServer(method);
	}

	/**
	 * Grab the server url
	 */
	private void initializeServer(String darMethod) {
		method = darMethod;
		params = new ArrayList<NameValuePair>();
		requestUrl = DarServiceConfig.getBaseUrl() + method + DarServiceConfig.DAR_REQUEST_EXT;
	}
	
	protected void addParam(NameValuePair param){
		params.add(param);
	}
	
	/**
	 * Fetch the request and return the response string
	 * @return the response body
	 * @throws Exception if the request fails
	 */
	public String fetch() throws Exception{
		HttpUriRequest urlRequest = buildRequest();
		if(DarServiceConfig.LOG_REQUESTS)
			Log.d("Dar Requests", urlRequest.getURI().toString());
		DefaultHttpClient client = new DefaultHttpClient();
		// The same timeout in milliseconds applies to connecting and to waiting for data.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), DarServiceConfig.REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), DarServiceConfig.REQUEST_TIMEOUT);
		try {
			HttpResponse response = client.execute(urlRequest);
	        // The whole body is read here, before the finally block shuts down the connection
	        // manager.
	        return DarUtils.streamToString(response.getEntity().getContent());
		} finally {
			// Runs on success and on failure, so each fetch releases the connections of its own
			// client.
			client.getConnectionManager().shutdown();
		}
	}
	
	private HttpUriRequest buildRequest(){
		// Works on a copy so that calling fetch again does not add a second token or callback pair
		// to params.
		List<NameValuePair> query = new ArrayList<NameValuePair>(params);
		query.add(new BasicNameValuePair(PARAM_TOKEN, DarServiceConfig.DAR_TOKEN));
		
		if(DarServiceConfig.PARSER_TYPE.equals(DarParser.ParserType.JSON))
			query.add(new BasicNameValuePair(PARAM_CALLBACK, DarServiceConfig.DAR_JSON_CALLBACK));
		
		// URLEncodedUtils form-encodes each pair and joins them with '&' after the "?" already in
		// requestUrl.
		HttpGet httpGet = new HttpGet(requestUrl + URLEncodedUtils.format(query, "utf-8"));
		return httpGet;
	}
}

package com.seldarel.dar.request;

import org.apache.http.message.BasicNameValuePair;

/**
 * Returns a list of stations based on City + State for services outside of DAR
 * 
 * <br><br><b>Request tuple</b><br>
 * <ul>
 * <li><i>country</i> - the country of the station (must be ISO code). For US stations, put US for country.</li>
 * <li><i>exact</i> - 0 or 1 as a string. (Value of 1 - will return stations that matches 
 * the city and state). Otherwise the searching the stations using passed in parameters in an 'OR' grammar.
 * </ul>
 *
 */
public class StationsRequest extends BaseRequest {

	private final static String METHOD = "darstations";
	private final static String PARAM_COUNTRY = "country";
	private final static String PARAM_EXACT  = "exact";
	private final static String PARAM_STATE  = "state";
	private final static String PARAM_CITY = "city";
	private final static String PARAM_IP = "ip";

	/**
	 * country and exact are always sent, with exact as "1" or "0". state and city are left out
	 * only when null; empty strings are still sent.
	 */
	public StationsRequest(String country, boolean exactMatch, String state, String city){
		super(METHOD);
		addParam(new BasicNameValuePair(PARAM_COUNTRY, country));
		addParam(new BasicNameValuePair(PARAM_EXACT, String.valueOf(exactMatch ? 1 : 0)));
		if(state != null)
			addParam(new BasicNameValuePair(PARAM_STATE, state));
		if(city != null)
			addParam(new BasicNameValuePair(PARAM_CITY, city));
	}
	
	/**
	 * Looks up stations by IP alone, without country or exact.
	 */
	public StationsRequest(String ip){
		super(METHOD);
		addParam(new BasicNameValuePair(PARAM_IP, ip));
	}
	
}

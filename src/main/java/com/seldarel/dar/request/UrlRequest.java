package com.seldarel.dar.request;

import org.apache.http.message.BasicNameValuePair;

/**
 * Get a streaming or station url via Callsign or DAR ID
 * - at least one of formats is required
 * 
 * 
 */
public class UrlRequest extends BaseRequest {
	
	private final static String PARAM_STATION_ID = "station_id";
	private final static String PARAM_CALLSIGN = "callsign";
	
	/**
	 * Exactly one key is sent, station_id or callsign, chosen by isStationId. The endpoint comes
	 * from the subclass.
	 */
	public UrlRequest(String callsign_OR_station_id, boolean isStationId, String method){
		super(method);
		if(isStationId)
			addParam(new BasicNameValuePair(PARAM_STATION_ID, callsign_OR_station_id));
		else
			addParam(new BasicNameValuePair(PARAM_CALLSIGN, callsign_OR_station_id));
	}
}

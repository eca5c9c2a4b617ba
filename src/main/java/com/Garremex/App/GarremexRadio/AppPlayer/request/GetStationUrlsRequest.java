/*
 * Asks uberstationurlxml for a station's stream URLs. The id flag decides whether the query is
 * sent as station_id or as callsign.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class GetStationUrlsRequest extends BaseRequest {
	private static final String METHOD = "uberstationurlxml";
	
	//Params
	private static final String PARAM_STATION_ID = "station_id";
	private static final String PARAM_CALLSIGN = "callsign";
	

	
	public GetStationUrlsRequest(String query, boolean id) {
		super(METHOD);
		
		if (id)
			addParam(new NameValuePair(PARAM_STATION_ID, query));
		else
			addParam(new NameValuePair(PARAM_CALLSIGN, query));
	}
}

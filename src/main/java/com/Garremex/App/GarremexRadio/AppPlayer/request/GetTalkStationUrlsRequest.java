/*
 * Builds an uberurl request from a show id and a callback value. It logs one info line before and
 * one after adding the showinfo_id and callback parameters.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import android.util.Log;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class GetTalkStationUrlsRequest extends BaseRequest {
	private static final String METHOD = "uberurl";
	
	//Params
	private static final String PARAM_STATION_ID = "showinfo_id";
	private static final String PARAM_CALLSIGN = "callback";
	
	public GetTalkStationUrlsRequest(String id, String callback) {
		super(METHOD);
		
		Log.i("EDDER", "GetTalkStationUrlsRequest");
		addParam(new NameValuePair(PARAM_STATION_ID, id));
		addParam(new NameValuePair(PARAM_CALLSIGN, callback));
		Log.i("OS_TEST", "GetTalkStationUrlsRequest");
	}
}

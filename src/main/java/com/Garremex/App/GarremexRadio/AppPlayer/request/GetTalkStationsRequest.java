/*
 * Requests the uberguide listing from the DAR server, always with callback set to "json", and logs
 * once on construction.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import android.util.Log;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class GetTalkStationsRequest extends BaseRequest {
	private static final String METHOD = "uberguide";
	
	//Params
	private static final String PARAM_CALLBACK = "callback";
	
	public GetTalkStationsRequest() {
		super(METHOD);
		addParam(new NameValuePair(PARAM_CALLBACK, "json"));
		Log.i("OS_TEST", "GetTalkStationsRequest");
	}
}

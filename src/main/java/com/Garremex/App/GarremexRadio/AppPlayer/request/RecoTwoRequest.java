/*
 * Sends an artist to reco2. An empty or null artist leaves the request without that parameter.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class RecoTwoRequest extends BaseRequest {
	private static final String METHOD = "reco2";
	
	//Params
	private static final String PARAM_ARTIST = "artist";

	
	public RecoTwoRequest(String artist) {
		super(METHOD);
		
		if (artist != null && !artist.equals(""))
			addParam(new NameValuePair(PARAM_ARTIST, artist));
	}
	

}

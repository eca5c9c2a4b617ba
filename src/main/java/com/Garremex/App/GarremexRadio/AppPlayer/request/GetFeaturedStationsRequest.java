/*
 * Requests the featured stations for one numeric country id from the SMI server. The id is sent as
 * the "id" parameter, for example 5 as "5".
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class GetFeaturedStationsRequest extends BaseRequest {
	private static final String METHOD = "FeaturedStations";
	
	//Params
	private static final String PARAM_COUNTRY_ID = "id";
	

	
	public GetFeaturedStationsRequest(int countryId) {
		super(METHOD, Server.SMI);
		addParam(new NameValuePair(PARAM_COUNTRY_ID, String.valueOf(countryId)));
	}
}

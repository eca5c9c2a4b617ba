/*
 * Requests featured station groups from the SMI server, whose base URL differs from the DAR
 * server's.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class GetFeaturedStationsGroupsRequest extends BaseRequest {
	private static final String METHOD = "FeaturedStationsGroups";
	
	public GetFeaturedStationsGroupsRequest() {
		super(METHOD, Server.SMI);
		// fetch appends partner_token only for the DAR server, so this SMI request adds it itself.
		addParam(new NameValuePair("partner_token", "YOUR_PARTNER_TOKEN"));
	}
}

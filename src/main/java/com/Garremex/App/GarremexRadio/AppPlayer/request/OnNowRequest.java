/*
 * Builds an onnow_api request for one station callsign on the DAR server.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

@Deprecated
public class OnNowRequest extends BaseRequest {
	private static final String METHOD = "onnow_api";

	// Params
	private static final String PARAM_CALLSIGN = "callsign";

	@Deprecated
	public OnNowRequest(String callsign) {
		super(METHOD);

		addParam(new NameValuePair(PARAM_CALLSIGN, callsign));
	}
}

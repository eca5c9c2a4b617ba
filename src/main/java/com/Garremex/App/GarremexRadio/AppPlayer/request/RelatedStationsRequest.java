/*
 * Builds a DAR playlist query, ordered best, from an artist, the current callsign, and a callsign
 * to exclude.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class RelatedStationsRequest extends BaseRequest {
	private static final String METHOD = "playlist";

	private static final String PARAM_QUERY = "q";
	private static final String PARAM_ORDER = "order";

	
	private String orderBest = "best";


	
	public RelatedStationsRequest(String artist, String currentCallsign, String lastStationCallsign) {
		super(METHOD);

		// The terms are joined in a fixed order. With artist "A", current "K1" and last "K2", the
		// query is "@artist+*A*@callsign+*K1*+@callsign+!(*K2*)".
		String searchParam = "";
		
		if (artist != null && !artist.equals(""))
			searchParam += String.format("@artist+*%s*", artist);
		if (currentCallsign != null && !currentCallsign.equals(""))
			searchParam += String.format("@callsign+*%s*", currentCallsign);
		// Exclude the last station's callsign from the results
		if (lastStationCallsign != null)
			searchParam +=String.format("+@callsign+!(*%s*)", lastStationCallsign);

		addParam(new NameValuePair(PARAM_QUERY, searchParam));
		addParam(new NameValuePair(PARAM_ORDER, orderBest));

	}

}

/*
 * Sends the query as the artist parameter of reco2. String.format with "%s" turns a null query
 * into the text "null". The Resolution enum maps each level to its server code.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class RecoDosRequest extends BaseRequest {
	private static final String METHOD = "reco2";
	
	//Params
	private static final String PARAM_QUERY = "artist";

	
	public enum Resolution {
		LOW("low"),
		MED("med"),
		HIGH("hi");
		
		public String ResolutionName;
		
		Resolution(String name) {
			this.ResolutionName = name;
		}
	}


	public RecoDosRequest(String query) {
		super(METHOD);
		
		String artist_encode = String.format("%s", query);
		addParam(new NameValuePair(PARAM_QUERY, artist_encode));
	}


}

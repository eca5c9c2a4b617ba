package com.seldarel.dar.request;

import org.apache.http.message.BasicNameValuePair;

/**
 * Returns a full URL of the station stream.
 * The URL is in the format of: 
 * [BASE_PLUS_HOST] + ProgramID + [BASE_PLUS_EXT].
 * 
 * <br><br><b>Request tuple</b><br>
 * <ul>
 * <li><i>showinfo_id</i> - (required) - is the primary key, provided by the getStations request.</li>
 * </ul>
 * 
 */
public class TalkStationUrlRequest extends BaseRequest {
	
	private final static String METHOD = "uberurl";
	private final static String PARAM_SHOW_INFO_ID = "showinfo_id";
	
	/**
	 * showId should be a showinfo_id returned by the stations listing. It is sent unchanged as the
	 * only parameter.
	 */
	public TalkStationUrlRequest(String showId){
		super(METHOD);
		addParam(new BasicNameValuePair(PARAM_SHOW_INFO_ID, showId));
	}
}

package com.seldarel.dar.request;

import org.apache.http.message.BasicNameValuePair;

/**
 * Returns a similar station or song to the one provided using the Recommendation Engine
 * 
 * <br><br><b>Request tuple</b><br>
 * <ul>
 * <li><i>callsign</i> - (required if song_stationid is not used) - the station callsign for which you want to get a similar station</li>
 * <li><i>songtitle</i> - title of the song</li>
 * <li><i>songartist</i> - artist of the song (required if song_title is included)</li>
 * </ul>
 * 
 */
public class RecommendationEngineRequest extends BaseRequest {

	private final static String METHOD = "related_stations_api";
	private final static String PARAM_CALLSIGN = "callsign";
	private final static String PARAM_ARTIST = "songartist";
	private final static String PARAM_SONG = "songtitle";

	/**
	 * Null or empty arguments are left out of the query entirely. Nothing here requires that any
	 * of the three be supplied.
	 */
	public RecommendationEngineRequest(String callsign, String songartist, String songtitle){
		super(METHOD);
		if(callsign != null && !callsign.equals(""))
			addParam(new BasicNameValuePair(PARAM_CALLSIGN, callsign));

		if(songartist != null && !songartist.equals(""))
			addParam(new BasicNameValuePair(PARAM_ARTIST, songartist));

		if(songtitle != null && !songtitle.equals(""))
			addParam(new BasicNameValuePair(PARAM_SONG, songtitle));
	}
}

/*
 * Builds a related_stations_api request from up to three inputs. Each value is added only when it
 * is neither null nor empty, so any mix of callsign, artist and song title may be sent.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class RecommendationEngineRequest extends BaseRequest {
	private static final String METHOD = "related_stations_api";
	
	//Params
	private static final String PARAM_CALLSIGN = "callsign";
	private static final String PARAM_ARTIST = "songartist";
	private static final String PARAM_SONG = "songtitle";
	

	
	public RecommendationEngineRequest(String stationId, String artist, String song_title) {
		super(METHOD);
		
		if (stationId != null && !stationId.equals(""))
			addParam(new NameValuePair(PARAM_CALLSIGN, stationId));
		if (artist != null && !artist.equals(""))
			addParam(new NameValuePair(PARAM_ARTIST, artist));
		if (song_title != null && !song_title.equals(""))
			addParam(new NameValuePair(PARAM_SONG, song_title));
	}
}

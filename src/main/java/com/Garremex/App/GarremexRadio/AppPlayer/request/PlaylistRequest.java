package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

/**
 * Every constructor queries the playlist method. The unused boolean arguments only tell the
 * overloads apart.
 */
public class PlaylistRequest extends BaseRequest {
	private static final String METHOD = "playlist";

	private static final String PARAM_QUERY = "q";
	private static final String PARAM_GENRE = "genre";
	private static final String PARAM_INDEX = "index";
	private static final String PARAM_STATION_ID = "station_id";

	/**
	 * Create a new instance of the Recently Played Request
	 * 
	 * @param search
	 *            - Station callsign we are looking for
	 */
	public PlaylistRequest(String search) {
		super(METHOD);

		// Callsign search adds index=now. The genre and artist/title searches do not.
		String searchParam = String.format("@callsign+*%s*", search);

		addParam(new NameValuePair(PARAM_QUERY, searchParam));
		addParam(new NameValuePair(PARAM_INDEX, "now"));
	}

	/**
	 * Create a new instance of the Recently Played Request by genre
	 * 
	 * @param search
	 *            - Genre we are looking for
	 */
	public PlaylistRequest(String search, boolean dummy) {
		super(METHOD);

		String searchParam = String.format("@genre+*%s*", search);

		addParam(new NameValuePair(PARAM_QUERY, searchParam));
	}

	/**
	 * Recently played by artist and title
	 * 
	 * @param artist
	 *            - artist of the song
	 * @param song_title
	 *            - title of the song
	 */
	public PlaylistRequest(String artist, String song_title) {
		super(METHOD);

		// Example: "@artist+*A*+@title+*T*".
		String searchParam = String.format("@artist+*%s*+@title+*%s*",
				artist, song_title);

		addParam(new NameValuePair(PARAM_QUERY, searchParam));
	}

	/**
	 * Create a new instance of the playlist request by id
	 * 
	 * @param id
	 *            - station we want playlist of
	 */
	public PlaylistRequest(String id, boolean dummy, boolean dummyB) {
		super(METHOD);

		addParam(new NameValuePair(PARAM_STATION_ID, String.valueOf(id)));
	}
}

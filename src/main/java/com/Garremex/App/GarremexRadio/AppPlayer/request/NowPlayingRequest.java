/*
 * Builds DAR playlist queries for what is playing now. It can search by artist, by title, or by
 * both. Each constructor builds one q expression, always asks for order=best and index=now, and
 * then adds intl=1 when the stored local country code is present and is not "us" in any letter
 * case. The boolean in the title constructor only serves to give it a signature distinct from the
 * artist one.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;

import java.util.Locale;

public class NowPlayingRequest extends BaseRequest {
	private static final String METHOD = "playlist";

	private static final String PARAM_QUERY = "q";
	private static final String PARAM_ORDER = "order";
	private static final String PARAM_INDEX = "index";
	private static final String PARAM_INTERNATIONAL = "intl";
	
	private String orderBest = "best";

	/**
	 * Now playing by artist
	 * 
	 * @param artist
	 *            - Artist we are looking for
	 */
	public NowPlayingRequest(String artist) {
		super(METHOD);

		// For the artist "A", the query becomes "@artist+*A*". The asterisks let the match hit any
		// text around the name.
		String searchParam = String.format("@artist+*%s*", artist);

		addParam(new NameValuePair(PARAM_QUERY, searchParam));
		addParam(new NameValuePair(PARAM_ORDER, orderBest));
		addParam(new NameValuePair(PARAM_INDEX, "now"));
		
		// The super constructor runs the same country check, so this test decides intl using the
		// same preference value.
		String countryCode = DarPreferences.getString("local_country_code", null);
		
		if ((countryCode != null) && (!countryCode.equals("")) && (!countryCode.toLowerCase(Locale.US).equals("us"))) {
			this.addParam(new NameValuePair(PARAM_INTERNATIONAL, String.valueOf(1)));			
		}
	}
	

	/**
	 * Now playing by title
	 * 
	 * @param title
	 *            - Song title we are looking for
	 */
	public NowPlayingRequest(String title, boolean playing) {
		super(METHOD);

		// For the title "B", the query becomes "@title+*B*".
		String searchParam = String.format("@title+*%s*", title);

		addParam(new NameValuePair(PARAM_QUERY, searchParam));
		addParam(new NameValuePair(PARAM_ORDER, orderBest));
		addParam(new NameValuePair(PARAM_INDEX, "now"));
		
		String countryCode = DarPreferences.getString("local_country_code", null);
		
		if ((countryCode != null) && (!countryCode.equals("")) && (!countryCode.toLowerCase(Locale.US).equals("us"))) {
			this.addParam(new NameValuePair(PARAM_INTERNATIONAL, String.valueOf(1)));			
		}
	}

	/*
	 * Now playing by artist and title
	 * 
	 * @param artist - artist of the song
	 * 
	 * @param song_title - title of the song
	 */
	public NowPlayingRequest(String artist, String song_title) {
		super(METHOD);

		// For the artist "A" and the title "B", the query is "@artist+*A*@title+*B*", with no
		// separator between the two terms.
		String searchParam = String.format("@artist+*%s*@title+*%s*", artist,
				song_title);

		addParam(new NameValuePair(PARAM_QUERY, searchParam));
		addParam(new NameValuePair(PARAM_ORDER, orderBest));
		addParam(new NameValuePair(PARAM_INDEX, "now"));
		
		String countryCode = DarPreferences.getString("local_country_code", null);
		
		if ((countryCode != null) && (!countryCode.equals("")) && (!countryCode.toLowerCase(Locale.US).equals("us"))) {
			this.addParam(new NameValuePair(PARAM_INTERNATIONAL, String.valueOf(1)));			
		}
	}

}

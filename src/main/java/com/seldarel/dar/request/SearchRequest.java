package com.seldarel.dar.request;

import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * Music Stations Requests Returns station matching the passed in parameters
 * <br><br><b>Request tuple</b><br>
 * <ul>
 * <li><i>q</i> - (required) - the search parameter. The q parameter can be search for DAR station's data &nbsp;artist, title, artist_longitude, artist_latitude, artist_fips_code,title_longitude, title_latitude, title_fips_code, artist_genre, title_genre, station_format, callsign.</li>
 * <li><i>index</i> - (optional) - The index parameter can be one of these values <b>&quot;now&quot;</b> (this is the default to search the station's current song), <b>&quot;past&quot;</b> and <b>&quot;both&quot;</b></li>
 * <li><i>intl</i> - (optional) - whether to show international station in the search results. Default is set to 1, which mean that station results are international.</li>
 * </ul>
 * 
 */
public class SearchRequest extends BaseRequest {

	private final static String METHOD = "playlist";
	private final static String PARAM_QUERY = "q";
	private final static String PARAM_INDEX = "index";
	private final static String PARAM_GENRE = "genre";
	private final static String PARAM_INTERNATIONAL = "intl";
	private final static String PARAM_STATION_ID = "station_id";

	/**
	 * Only the station id is sent. Neither flag adds a parameter.
	 */
	public SearchRequest(String stationId, boolean getStations, boolean international){
		super(METHOD);
		addParam(new BasicNameValuePair(PARAM_STATION_ID, String.valueOf(stationId)));
	}

	public SearchRequest(String artist, String title, boolean international){
		super(METHOD);
		StringBuilder searchQueryBuilder = new StringBuilder();
		searchQueryBuilder.append("@artist+*")
		.append(artist)
		.append("*+@title+*")
		.append(title)
		.append("*");
		addParam(new BasicNameValuePair(PARAM_QUERY, searchQueryBuilder.toString()));
	}
	
	public SearchRequest(String query){
		super(METHOD);
		addParam(new BasicNameValuePair(PARAM_QUERY, query));
	}

	public SearchRequest(String genre, String country){
		super(METHOD);
		StringBuilder searchQueryBuilder = new StringBuilder();
		searchQueryBuilder.append("@genre+*")
		.append(genre)
		.append("*");
		addParam(new BasicNameValuePair(PARAM_QUERY, searchQueryBuilder.toString()));

		if(country != null && !country.equals("")){
			// Locale.US keeps the lower-casing of "US" independent of the device locale.
			if(!country.toLowerCase(Locale.US).equals("us"))
				addParam(new BasicNameValuePair(PARAM_INTERNATIONAL, String.valueOf(1)));
		}

	}

	public SearchRequest(String callsign, String country, boolean includeIndex, boolean internationalStations){
		super(METHOD);
		StringBuilder searchQueryBuilder = new StringBuilder();

		searchQueryBuilder.append("@callsign+*")
		.append(callsign)
		.append("*");
		addParam(new BasicNameValuePair(PARAM_QUERY, searchQueryBuilder.toString()));

		if(includeIndex)
			addParam(new BasicNameValuePair(PARAM_INDEX, "now"));

		if(country != null && !country.equals("")){
			if(!country.toLowerCase(Locale.US).equals("us"))
				addParam(new BasicNameValuePair(PARAM_INTERNATIONAL, String.valueOf(1)));
		}
	}
}

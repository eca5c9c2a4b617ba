package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class GetTopSongsJSONRequest extends BaseRequest {
	private static final String METHOD = "topsongs";

	private static final String PARAM_QUERY = "q";	
	private static final String PARAM_PAGE_SIZE = "page_size";
	private static final String PARAM_BESTSTATION = "beststation";
	private static final String PARAM_CALLBACK = "callback";
	private static final String PARAM_SECS = "secs";
	private static final String PARAM_RAND = "rand";

	/**
	 * Create a new instance of the TopSongs Request
	 *
	 * @param genre
	 *            - Genre of songs we want to retrieve
	 * @param size
	 *            - Number of songs per page
	 */
	public GetTopSongsJSONRequest(String genre, String size) {
		super(METHOD);

		// A null or empty genre falls back to "Latin Hits", and a null or empty size falls back to
		// "20". The size string is otherwise sent unchecked.
		if (genre == null || genre.equals(""))
			genre = "Latin Hits";

		if (size == null || size.equals(""))
			size = "20";
		
		addParam(new NameValuePair(PARAM_QUERY, genre));
		// Sends the same topsongs call as GetTopSongsRequest, plus these fixed beststation,
		// callback, rand and secs values.
		addParam(new NameValuePair(PARAM_BESTSTATION, "1"));
		addParam(new NameValuePair(PARAM_CALLBACK, "json"));
		addParam(new NameValuePair(PARAM_PAGE_SIZE, size));
		addParam(new NameValuePair(PARAM_RAND, "true"));
		addParam(new NameValuePair(PARAM_SECS, "80"));
	}

}

package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class GetTopSongsRequest extends BaseRequest {
	private static final String METHOD = "topsongs";

	private static final String PARAM_QUERY = "q";	
	private static final String PARAM_PAGE_SIZE = "page_size";

	/**
	 * Create a new instance of the TopSongs Request
	 *
	 * @param genre
	 *            - Genre of songs we want to retrieve
	 * @param size
	 *            - Number of songs per page
	 */
	public GetTopSongsRequest(String genre, String size) {
		super(METHOD);

		// A null or empty genre falls back to "Latin Hits", and a null or empty size falls back to
		// "20". Any other size string is sent unchecked.
		if (genre == null || genre.equals(""))
			genre = "Latin Hits";

		if (size == null || size.equals(""))
			size = "20";
		
		addParam(new NameValuePair(PARAM_QUERY, genre));
		addParam(new NameValuePair(PARAM_PAGE_SIZE, size));
	}

}

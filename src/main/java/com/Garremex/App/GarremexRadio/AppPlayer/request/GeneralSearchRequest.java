/*
 * Builds a station_search request that always asks for the first page, with offset 0 and a page
 * size of 20.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

@Deprecated
public class GeneralSearchRequest extends BaseRequest {
	private static final String METHOD = "station_search";
	
	//Params
	private static final String PARAM_SEARCH_TERM = "search_term";
	private static final String PARAM_OFFSET = "offset";
	private static final String PARAM_PAGE_SIZE = "page_size";

	/**
	 * The field initializer runs before the constructor body, so the page_size parameter below
	 * always reads 20.
	 */
	private int pageSize = 20;
	
	@Deprecated
	public GeneralSearchRequest(String searchTerm) {
		super(METHOD);
		
		addParam(new NameValuePair(PARAM_SEARCH_TERM, searchTerm));
		addParam(new NameValuePair(PARAM_OFFSET, String.valueOf(0)));
		addParam(new NameValuePair(PARAM_PAGE_SIZE, String.valueOf(pageSize)));
	}
}

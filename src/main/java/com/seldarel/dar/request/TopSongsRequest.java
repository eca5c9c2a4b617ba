/*
 * Builds a top-songs request that always sends both a query and a page size, falling back to
 * defaults when either is null or empty.
 */
package com.seldarel.dar.request;

import org.apache.http.message.BasicNameValuePair;

/**
 * Returns DAR Top Hits Charts.
 * 
 * <br><br><b>Request tuple</b><br>
 * <ul>
 * <li><i>q</i> - (optional)</li>
 * <li><i>page_size</i> - (optional)</li>
 * </ul>
 * 
 */
public class TopSongsRequest extends BaseRequest {

	private final static String METHOD = "topsongs";
	private final static String PARAM_PAGE_SIZE = "page_size";
	private final static String PARAM_QUERY = "q";
	
	public TopSongsRequest(String search, String pageSize){
		super(METHOD);
		// For example, new TopSongsRequest(null, "") sends q=Latin+Hits and page_size=20, since
		// the encoder turns the space into '+'.
		if(search == null || search.equals(""))
			search = "Latin Hits";
		if(pageSize == null || pageSize.equals(""))
			pageSize = "20";
		
		addParam(new BasicNameValuePair(PARAM_QUERY, search));
		addParam(new BasicNameValuePair(PARAM_PAGE_SIZE, pageSize));
	}
}

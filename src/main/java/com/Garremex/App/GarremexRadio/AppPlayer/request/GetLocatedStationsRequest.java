/*
 * Builds a DAR playlist query that filters stations by country and, optionally, state and city,
 * plus a page size.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class GetLocatedStationsRequest extends BaseRequest {
	private static final String METHOD = "playlist";
	
	//Params
	private static final String PARAM_QUERY = "q";
	private static final String PARAM_PAGE_SIZE = "pagesize";
	
	public String countryCode, state, city;
	private static final int DEFAULT_PAGE_SIZE = 20;
	public int pageSize;
	
	public GetLocatedStationsRequest(String countryCode, String state, String city, int pageSize) {
		super(METHOD);
		
		this.countryCode = countryCode;
		// With country "US", state "TX" and a null city, the query is "@country+*US*+@state+*TX*".
		// A null countryCode is formatted as the text "null".
		String query = String.format("@country+*%s*", countryCode);
		if (state != null) {
			this.state = state;
			query += String.format("+@state+*%s*", state);
		}
		if (city != null) {
			this.city = city;
			query += String.format("+@city+*%s*", city);
		}
		
		
		addParam(new NameValuePair(PARAM_QUERY, query));
		
		// A zero or negative size falls back to 20, and that value is both stored and sent.
		if (pageSize <= 0)
			pageSize = DEFAULT_PAGE_SIZE;
		this.pageSize = pageSize;
		
		String pageSizeStr = String.valueOf(pageSize);
		addParam(new NameValuePair(PARAM_PAGE_SIZE, pageSizeStr));
	}
}

package com.seldarel.dar.request;

import org.apache.http.message.BasicNameValuePair;

/**
 * Returns artist names based on the q param
 * <br><br><b>Request tuple</b><br>
 * <ul>
 * <li><i>q</i> - (required) - a query term </li>
 * </ul>
 * 
 */
public class AutocompleteRequest extends BaseRequest{

	private final static String METHOD = "songartist";
	private final static String PARAM_QUERY = "q";
	
	/**
	 * With partial matching the term is wrapped in asterisks, e.g. "beat" is sent as "*beat*".
	 */
	public AutocompleteRequest(String searchQuery, boolean allowPartialMatch){
		super(METHOD);
		if(allowPartialMatch)
			addParam(new BasicNameValuePair(PARAM_QUERY, "*" + searchQuery + "*"));
		else
			addParam(new BasicNameValuePair(PARAM_QUERY, searchQuery));
	}
}

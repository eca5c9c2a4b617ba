/*
 * Builds a songartist lookup request for the DAR server; with wildcard set, the query is wrapped
 * in asterisks, so "abc" is sent as "*abc*".
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class AutocompleteRequest extends BaseRequest {
	private static final String METHOD = "songartist";
	
	private static final String PARAM_QUERY = "q";



	public AutocompleteRequest(String query, boolean wildcard)
	{
		
		super(METHOD);
		
		if (wildcard) 
			addParam(new NameValuePair(PARAM_QUERY, "*" + query + "*"));
		else
			addParam(new NameValuePair(PARAM_QUERY, query));
	}

	
}

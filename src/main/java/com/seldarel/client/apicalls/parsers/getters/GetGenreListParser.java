/*
 * Builds the "getGenreList" call; the constructor passes only the method name and adds no
 * parameters.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetGenreListParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getGenreList";

	public GetGenreListParser() {
		super(METHOD_NAME);

	}

}

/*
 * Builds the "getCountries" call; the constructor passes only the method name and adds no
 * parameters.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetCountriesParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getCountries";

	public GetCountriesParser() {
		super(METHOD_NAME);

	}

}

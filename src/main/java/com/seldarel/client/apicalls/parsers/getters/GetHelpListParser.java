/*
 * Builds the "getHelpList" call; the constructor passes only the method name and adds no
 * parameters.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetHelpListParser extends GarremexBaseParser {
	private static String METHOD_NAME = "getHelpList";

	public GetHelpListParser() {
		super(METHOD_NAME);
	}
}

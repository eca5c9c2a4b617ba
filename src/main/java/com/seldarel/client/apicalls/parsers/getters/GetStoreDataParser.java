/*
 * Builds the "getStoreData" call; the constructor passes only the method name and adds no
 * parameters.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetStoreDataParser extends GarremexBaseParser {
	private static String METHOD_NAME = "getStoreData";

	public GetStoreDataParser() {
		super(METHOD_NAME);
	}
}

/*
 * Builds the "getCarrierList" call; the constructor passes only the method name and adds no
 * parameters.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetCarrierListParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getCarrierList";

	public GetCarrierListParser() {
		super(METHOD_NAME);

	}

}

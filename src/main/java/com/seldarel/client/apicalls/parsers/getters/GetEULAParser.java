/*
 * Builds the "getEULA" call by storing the carrier id, which is passed in as a string and put in
 * unchanged, under the key "carid" in paramsMap.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetEULAParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getEULA";

	public GetEULAParser(String carrierId) {
		super(METHOD_NAME);
		paramsMap.put(Param.CARRIER_ID.name, carrierId);
	}

	public enum Param {
		CARRIER_ID("carid");
		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

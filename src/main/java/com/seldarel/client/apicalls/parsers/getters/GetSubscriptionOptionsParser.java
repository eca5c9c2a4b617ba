/*
 * Builds the "getSubsOptions" call by storing the carrier id string unchanged under the key
 * "carid", the same key GetEULAParser uses.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetSubscriptionOptionsParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getSubsOptions";

	public GetSubscriptionOptionsParser(String carrierId) {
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

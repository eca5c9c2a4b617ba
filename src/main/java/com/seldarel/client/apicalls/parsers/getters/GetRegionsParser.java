/*
 * Builds the "getRegions" call by storing the country id as decimal text under the key "cid", the
 * same key GetCitiesParser uses for its country id.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetRegionsParser extends GarremexBaseParser {
	private static String METHOD_NAME = "getRegions";

	public GetRegionsParser(int countryId) {
		super(METHOD_NAME);
		paramsMap.put(Param.COUNTRY_ID.name, String.valueOf(countryId));
	}

	public enum Param {
		COUNTRY_ID("cid");
		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

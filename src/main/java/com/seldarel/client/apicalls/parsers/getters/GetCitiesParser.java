/*
 * Builds the "getCities" call. The two-argument constructor chains to the region-only one, so the
 * region id under "rid" is always stored. The country id under "cid" is added after it only when a
 * country id is given.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetCitiesParser extends GarremexBaseParser {
	private static String METHOD_NAME = "getCities";

	public GetCitiesParser(int countryId, int regionId) {
		this(regionId);
		paramsMap.put(Param.COUNTRY_ID.name, String.valueOf(countryId));
	}

	public GetCitiesParser(int regionId) {
		super(METHOD_NAME);
		paramsMap.put(Param.REGION_ID.name, String.valueOf(regionId));
	}

	public enum Param {
		COUNTRY_ID("cid"), REGION_ID("rid");
		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

/*
 * Builds the "getRatedContent" call; the constructor passes only the method name and adds no
 * parameters.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetRatedContentParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getRatedContent";

	public GetRatedContentParser() {
		super(METHOD_NAME);
	}
}

/*
 * Builds the "getChannelList" call; the constructor passes only the method name and adds no
 * parameters.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetChannelListParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getChannelList";

	public GetChannelListParser() {
		super(METHOD_NAME);

	}

}

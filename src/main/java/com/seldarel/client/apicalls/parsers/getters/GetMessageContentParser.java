/*
 * Builds the "getMessageContent" call; the constructor passes only the method name to the base
 * parser and adds no parameters.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetMessageContentParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getMessageContent";

	public GetMessageContentParser() {
		super(METHOD_NAME);

	}

}

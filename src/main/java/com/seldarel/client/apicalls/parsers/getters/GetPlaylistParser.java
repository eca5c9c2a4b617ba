/*
 * Builds the "getplaylist" call. It stores the encoding id under "encid" and the track limit under
 * "max", both as decimal text; for example, a max of 20 becomes "20".
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetPlaylistParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getplaylist";

	public GetPlaylistParser(int encodingId, int max) {
		super(METHOD_NAME);
		paramsMap.put(Param.ENCODING_ID.name, String.valueOf(encodingId));
		paramsMap.put(Param.MAX_TRACKS.name, String.valueOf(max));

	}

	public enum Param {
		ENCODING_ID("encid"), MAX_TRACKS("max");

		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

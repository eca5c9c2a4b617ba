/*
 * Builds the "toggleGenre" call with a single parameter: the genre id, turned into decimal text
 * and stored under the key "gid" in paramsMap.
 */
package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class ToggleGenreParser extends GarremexBaseParser {

	private static String METHOD_NAME = "toggleGenre";

	public ToggleGenreParser(int genreId) {
		super(METHOD_NAME);
		paramsMap.put(Param.GENRE_ID.name, String.valueOf(genreId));

	}

	public enum Param {
		GENRE_ID("gid");
		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

/*
 * Describes the setGenreList call: the constructor records the genre id as decimal text, such as 5
 * as "5", under the key gid.
 */
package com.seldarel.client.apicalls.parsers.setters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class SetGenreListParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "setGenreList";

	public SetGenreListParser(int genreId) {
		super(METHOD_NAME);		
		paramsMap.put(Param.GENRE_ID.name, String.valueOf(genreId));
	}
	
	public static enum Param {
		GENRE_ID("gid");

		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

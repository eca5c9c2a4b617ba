/*
 * Describes the deletePlaylist call: the constructor hands that method name to the base parser and
 * records playId, unchanged, under the key playid in the inherited paramsMap.
 */
package com.seldarel.client.apicalls.parsers.setters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class DeletePlaylist extends GarremexBaseParser {
	
	private static String METHOD_NAME = "deletePlaylist";
	
	public DeletePlaylist(String playId) {
		super(METHOD_NAME);
		
		paramsMap.put(Param.PLAYID.name, playId);
	}
	
	public static enum Param {
		PLAYID("playid");

		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

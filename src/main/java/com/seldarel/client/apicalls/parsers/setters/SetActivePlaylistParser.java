/*
 * Describes the setActivePlaylist call by recording one playlist id in the inherited paramsMap
 * under the key nplayid.
 */
package com.seldarel.client.apicalls.parsers.setters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class SetActivePlaylistParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "setActivePlaylist";

	public SetActivePlaylistParser(int playlistId) {
		super(METHOD_NAME);
		
		// The int is stored as its decimal text, so 12 becomes "12".
		paramsMap.put(Param.PLAYLIST_ID.name, 
				String.valueOf(playlistId));
	}
	
	public static enum Param {
		PLAYLIST_ID("nplayid");

		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * "deletePlaylistAction (string lid)
 * 
 * Deletes the specified playlist  
 * 
 * lid - ID of target playlist. This is GUID-like ID
 * </pre>
 * */
public class DeletePlaylistParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "deletePlaylist";
	
	public enum Param {
		PLAYLIST_ID ("playid");
		
		private String name;
		
		private Param(String name) {
			this.name = name;
		}
	}
	
	/**
	 * The int ID is sent as a decimal string under "playid", for example 7 becomes "7".
	 */
	public DeletePlaylistParser(int playlistId){
		super(METHOD_NAME);
		paramsMap.put(Param.PLAYLIST_ID.name, String.valueOf(playlistId));
	}	
}

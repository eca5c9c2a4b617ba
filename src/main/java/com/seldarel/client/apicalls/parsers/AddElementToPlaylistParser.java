package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * "addElementToPlaylistAction (string lid, int etype, int eid)
 * 
 * Add a playlist element to an existing playlist.
 *  
 *  lid - ID of target playlist. This is GUID-like ID
 *  etype - Type of element to be added. 1-Genre, 2-Artist, 3-Album, 4-Track
 *  eid - ID of element"
 *  </pre>
 * */
public class AddElementToPlaylistParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "addElementToPlaylist";
	
	/**
	 * Each name is the key sent to the server; the playlist goes under "playid".
	 */
	public enum Param {
		PLAYLIST_ID ("playid"),
		ELEMENT_TYPE ("etype"),
		ELEMENT_ID ("eid");
		
		private String name;
		
		private Param(String name) {
			this.name = name;
		}
	}
	
	/**
	 * The number sent as etype is value, 1 to 4, not the ordinal.
	 */
	public enum ElementType implements Type {
		GENRE(1),
		ARTIST(2),
		ALBUM(3),
		TRACK(4);
		
		private int value;
		
		private ElementType(int value){
			this.value = value;
		}
	}
	
	/**
	 * elementType must be non-null, or reading its value throws. The two int arguments are sent as
	 * decimal strings.
	 */
	public AddElementToPlaylistParser(int playlistId, ElementType elementType, int elementId){
		super(METHOD_NAME);
		paramsMap.put(Param.PLAYLIST_ID.name, String.valueOf(playlistId));
		paramsMap.put(Param.ELEMENT_TYPE.name, String.valueOf(elementType.value));
		paramsMap.put(Param.ELEMENT_ID.name, String.valueOf(elementId));
	}
	
}

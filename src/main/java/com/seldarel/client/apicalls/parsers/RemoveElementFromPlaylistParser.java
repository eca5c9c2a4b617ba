package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * "removeElementFromPlaylistAction (string lid, int etype, int eid)
 * 
 * Removes element from playlist.
 * 
 * lid - ID of target playlist. This is GUID-like ID
 * etype - Type of element to be removed, sent as the ordinal of ElementType
 * eid - ID of element"
 * </pre>*/
 
public class RemoveElementFromPlaylistParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "removeElementFromPlaylist";
	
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
	 * Sent by ordinal, so TRACK is 0, ARTIST is 1 and ALBUM is 2. These are not the 1 to 4 codes
	 * the add and create calls use. Reordering or inserting constants changes what is sent.
	 */
	public enum ElementType implements Type {
		TRACK,
		ARTIST,
		ALBUM;
	}
	
	/**
	 * elementType must be non-null. Both int IDs are sent as decimal strings.
	 */
	public RemoveElementFromPlaylistParser(int playlistId, ElementType elementType, int elementId){
		super(METHOD_NAME);
		paramsMap.put(Param.PLAYLIST_ID.name, String.valueOf(playlistId));
		paramsMap.put(Param.ELEMENT_TYPE.name, String.valueOf(elementType.ordinal()));
		paramsMap.put(Param.ELEMENT_ID.name, String.valueOf(elementId));
	}	
}

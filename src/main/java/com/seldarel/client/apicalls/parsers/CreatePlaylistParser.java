package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * "createPlaylistAction (string lname, int etype, int eid, bool setactive=false)
 * 
 * Creates a new playlist and adds a single element to it.  
 * If setactive parameter is set to True, the newly created playlist
 * becomes active and an <iplayerseq> element is returned (see below). 
 * 
 * lname - name of new playlist 
 * etype - Type of element. 1-Genre, 2-Artist, 3-Album, 4-Track  
 * eid - ID of element 
 * setactive - set the newly-created playlist as active
 * &lt;newlid&gt; -  New playlist id will be returned unconditionally.
 * Special variable &lt;iplayerseq&gt; will be filled with playlist rundown in normal case and UNDEF
 * (no quotes) in case setactive parameter set to False" 
 * </pre>
 * */
public class CreatePlaylistParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "createPlaylist";
	
	public enum Param {
		PLAYLIST_NAME ("lname"),
		ELEMENT_TYPE ("etype"),
		ELEMENT_ID ("eid"),
		ACTIVE ("setactive");
		
		private String name;
		
		private Param(String name) {
			this.name = name;
		}
	}
	
	/**
	 * Same codes as AddElementToPlaylistParser.ElementType, but a separate type; the two are not
	 * interchangeable. The value, 1 to 4, is what is sent.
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
	 * elementType must be non-null. active is sent as "true" or "false" and elementId as a decimal
	 * string, for example 42 becomes "42".
	 */
	public CreatePlaylistParser(String playlistName, ElementType elementType, int elementId, boolean active){
		super(METHOD_NAME);
		paramsMap.put(Param.PLAYLIST_NAME.name, playlistName);
		paramsMap.put(Param.ELEMENT_TYPE.name, String.valueOf(elementType.value));
		paramsMap.put(Param.ELEMENT_ID.name, String.valueOf(elementId));
		paramsMap.put(Param.ACTIVE.name, String.valueOf(active));
	}

}

/*
 * Describes the setMixPreference call: the constructor records an element type and id, a banned
 * flag and a mode, each turned into text, in the inherited paramsMap.
 */
package com.seldarel.client.apicalls.parsers.setters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class SetMixPreferenceParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "setMixPreference";

	public SetMixPreferenceParser(ElementType type, int elementId, boolean banned, Mode mode) {
		super(METHOD_NAME);
		
		// Sends the number given in ElementType, not its ordinal, so ALBUM gives "3"; a null type
		// or mode throws NullPointerException.
		paramsMap.put(Param.ELEMENT_TYPE.name, String.valueOf(type.value));
		paramsMap.put(Param.ELEMENT_ID.name   , String.valueOf(elementId));
		paramsMap.put(Param.BANNED.name       , String.valueOf(banned));
		// Mode goes by position, DISLIKE 0, LIKE 1, GET_PREFERENCES 2, so reordering the constants
		// changes the stored value.
		paramsMap.put(Param.MODE.name         , String.valueOf(mode.ordinal()));
	}
	
	public static enum ElementType implements GarremexBaseParser.Type {
		GENRE(1), ARTIST(2), ALBUM(3), TRACK(4);
		
		private int value;
		
		private ElementType(int value) {
			this.value = value;	
		}
	}
	
	public static enum Mode {
		DISLIKE, LIKE, GET_PREFERENCES;
	}
	
	public static enum Param {
		// etype and eid as in CreatePlaylistParser; the other two keys take the constructor's names.
		ELEMENT_TYPE("etype"), ELEMENT_ID("eid"), BANNED("banned"), MODE("mode");

		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

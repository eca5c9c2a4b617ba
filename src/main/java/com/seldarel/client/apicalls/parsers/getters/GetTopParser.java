/*
 * Builds the "getTop" call for a chosen element kind, with an optional result limit. Both
 * constructors store the kind's number under "etype", but only the two-argument constructor adds
 * "max".
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GetTopParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getTop";

	public GetTopParser(ElementType type, int max) {
		super(METHOD_NAME);
		// The stored number comes from ElementType; for example, CHANNEL becomes "5" and TRACK
		// becomes "0".
		paramsMap.put(Param.ELEMENT_TYPE.name, String.valueOf(type.value));
		paramsMap.put(Param.MAX.name, String.valueOf(max));

	}

	/**
	 * Without a max argument, the key "max" is absent from paramsMap.
	 */
	public GetTopParser(ElementType type) {
		super(METHOD_NAME);
		paramsMap.put(Param.ELEMENT_TYPE.name, String.valueOf(type.value));

	}

	public enum Param {
		ELEMENT_TYPE("etype"), MAX("max");

		private String name;

		private Param(String name) {
			this.name = name;
		}
	}

	public enum ElementType implements Type {
		TRACK(0), ARTIST(1), CHANNEL(5);
		public int value;

		private ElementType(int value) {
			this.value = value;
		}
	}
}

/*
 * Describes the setTrackRating call: the track id and rating are stored as decimal text under tid
 * and rating; for example trackId 9 and rating 4 give "9" and "4".
 */
package com.seldarel.client.apicalls.parsers.setters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class SetTrackRatingParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "setTrackRating";

	public SetTrackRatingParser(int trackId, int trackRating) {
		super(METHOD_NAME);
		
		paramsMap.put(Param.TRACK_ID.name, String.valueOf(trackId));
		paramsMap.put(Param.TRACK_RATING.name, String.valueOf(trackRating));
	}
	
	public static enum Param {
		TRACK_ID("tid"), TRACK_RATING("rating");

		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

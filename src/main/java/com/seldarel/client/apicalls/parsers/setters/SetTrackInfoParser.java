/*
 * Describes the setTrackInformation call, storing a track id, a rating and played, paused, skipped
 * and buffered amounts as decimal text in the inherited paramsMap. The seven-argument constructor
 * reuses the six-argument one and then adds userPlayHistoryId, so only instances built with it
 * carry that key.
 */
package com.seldarel.client.apicalls.parsers.setters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class SetTrackInfoParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "setTrackInformation";

	public SetTrackInfoParser(int trackId, int playedLength,
			int pausedLength, int skippedLength, int trackRating, int bufferedTime) {
		super(METHOD_NAME);

		paramsMap.put(Param.TRACK_ID.name, String.valueOf(trackId));
		paramsMap.put(Param.PLAYED_LENGTH.name, String.valueOf(playedLength));
		paramsMap.put(Param.PAUSED_LENGTH.name, String.valueOf(pausedLength));
		paramsMap.put(Param.SKIPPED_LENGTH.name, String.valueOf(skippedLength));
		paramsMap.put(Param.TRACK_RATING.name, String.valueOf(trackRating));
		paramsMap.put(Param.BUFFERED_TIME.name, String.valueOf(bufferedTime));
	}
	
	public SetTrackInfoParser(int trackId, int playedLength, int pausedLength,
			int skippedLength, int trackRating, int bufferedTime, int playHistoryId) {
		// Java requires this call first, so the six shared keys are stored before
		// userPlayHistoryId is added.
		this(trackId, playedLength, pausedLength, 
				skippedLength, trackRating, bufferedTime);
		
		paramsMap.put(Param.PLAY_HISTORY_ID.name, String.valueOf(playHistoryId));
	}
	
	public static enum Param {
		TRACK_ID("tid"), PLAYED_LENGTH("tlength"),
		PAUSED_LENGTH("tpause"), SKIPPED_LENGTH("tskipped"), 
		TRACK_RATING("rating"), BUFFERED_TIME("tbuffer"), PLAY_HISTORY_ID("userPlayHistoryId");

		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

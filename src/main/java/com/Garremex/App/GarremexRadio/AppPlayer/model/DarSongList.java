/*
 * Holds the songs parsed from a songs element. Parser requires the parser on the songs start tag
 * and hands each song child to one reused DarSong.Parser. The songs are kept in document order,
 * and any other child is skipped.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class DarSongList extends ArrayList<DarModel> implements DarModel {

	private static final long serialVersionUID = -6536879532398651595L;

	private DarSongList() {
		
	}

	/**
	 * Casts on read, so it throws ClassCastException if anything other than a DarSong was added.
	 */
	@Override
	public DarSong get(int index) {
		return (DarSong) super.get(index);
	}

	public static class Parser extends DarParser {

		private static final String TAG_SONGS = "songs";
		private static final String TAG_SONG = "song";

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarSongList o = new DarSongList();
			// One instance serves every song, since DarSong.Parser keeps no state between calls.
			DarSong.Parser parser_s = new DarSong.Parser();
			parser.require(XmlPullParser.START_TAG, null, TAG_SONGS);
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equals(TAG_SONG)) {
					DarSong parsed = (DarSong) parser_s.parse(parser);
					o.add(parsed);
				} else
					skip(parser);
			}
			return o;
		}

		@Override
		public DarModel parse(String data) throws Exception {
			return parse(getParserFor(data));
		}
	}
}

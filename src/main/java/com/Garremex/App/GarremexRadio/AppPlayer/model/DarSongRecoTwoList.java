/*
 * Holds the song recommendations parsed from a songs element. Parser requires the songs start tag,
 * parses each song child with one shared DarSongRecoTwo.Parser in document order, and skips other
 * children. Both parse methods declare the list type as their return type, so callers need no
 * cast.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class DarSongRecoTwoList extends ArrayList<DarModel> implements DarModel {

	private static final long serialVersionUID = -6536879532398651595L;

	private DarSongRecoTwoList() {

	}

	/**
	 * Casts on read, so an element of another DarModel type would throw ClassCastException.
	 */
	@Override
	public DarSongRecoTwo get(int index) {
		return (DarSongRecoTwo) super.get(index);
	}

	public static class Parser extends DarParser {

		private static final String TAG_SONGS = "songs";
		private static final String TAG_SONG = "song";

		@Override
		public DarSongRecoTwoList parse(XmlPullParser parser) throws Exception {
			DarSongRecoTwoList o = new DarSongRecoTwoList();
			DarSongRecoTwo.Parser parser_s = new DarSongRecoTwo.Parser();
			parser.require(XmlPullParser.START_TAG, null, TAG_SONGS);
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equals(TAG_SONG)) {
					DarSongRecoTwo parsed = (DarSongRecoTwo) parser_s
							.parse(parser);
					o.add(parsed);
				} else
					skip(parser);
			}
			return o;
		}

		@Override
		public DarSongRecoTwoList parse(String data) throws Exception {
			return parse(getParserFor(data));
		}
	}
}

/*
 * Builds a list of DarTopSong from either an XML songs element, one entry per song child, or a
 * JSON reply whose "result" array holds one object per song. Both paths reuse a single
 * DarTopSong.Parser for every entry, and the list keeps the reply's order.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Top songs of a genre, from the XML songs element or from the JSON "result" array.
 */
public class DarTopSongsList extends ArrayList<DarModel> implements DarModel {

	private static final long serialVersionUID = 1388837749920522942L;

	private DarTopSongsList() {

	}

	@Override
	public DarTopSong get(int index) {
		// The cast holds because both parsers add only DarTopSong objects; an entry of another
		// DarModel type added by a caller would throw ClassCastException here.
		return (DarTopSong) super.get(index);
	}

	public static class Parser extends DarParser {

		private static final String TAG_SONGS = "songs";
		private static final String TAG_SONG = "song";
		private static final String TAG_RESULT = "result";

		@Override
		public DarTopSongsList parse(XmlPullParser parser) throws Exception {
			DarTopSongsList o = new DarTopSongsList();
			DarTopSong.Parser parser_s = new DarTopSong.Parser();
			parser.require(XmlPullParser.START_TAG, null, TAG_SONGS);
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				// Children other than song go to skip, so a reply with extra elements still
				// parses.
				if (parser.getName().equals(TAG_SONG))
					o.add(parser_s.parse(parser));
				else
					skip(parser);
			}
			return o;
		}

		@Override
		public DarTopSongsList parse(String data) throws Exception {
			return parse(getParserFor(data));
		}

		/**
		 * A reply without a "result" array gives an empty list.
		 */
		public DarTopSongsList parseJSON(String data) throws Exception {
			DarTopSongsList o = new DarTopSongsList();
			DarTopSong.Parser parser_s = new DarTopSong.Parser();
			JSONArray array = new JSONObject(data).optJSONArray(TAG_RESULT);
			for (int i = 0; array != null && i < array.length(); i++)
				o.add(parser_s.parse(array.getJSONObject(i)));
			return o;
		}
	}
}

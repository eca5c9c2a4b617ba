/*
 * Reads one top song from an XML song element or from a JSON object into three public string
 * fields. Both parsers fill the fields through setFieldValue, using the RequiredTag names as field
 * names. Each enum constant must therefore keep the exact spelling of both the tag or key and the
 * field.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * One top song and the station that plays it; callers play station_id.
 */
public class DarTopSong implements DarModel {

	private static final long serialVersionUID = 665927370442853281L;

	public String songartist;
	public String songtitle;
	public String station_id;

	private DarTopSong() {

	}

	public static class Parser extends DarParser {

		private static final String TAG_SONG = "song";

		@Override
		public DarTopSong parse(XmlPullParser parser) throws Exception {
			DarTopSong o = new DarTopSong();
			parser.require(XmlPullParser.START_TAG, null, TAG_SONG);
			// Loops over the child elements until the song's own end tag, passing over text and
			// other events.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
				try {
					// A tag name not in RequiredTag makes valueOf throw, so that element goes to
					// skip and the matching field stays null.
					RequiredTag tag = RequiredTag.valueOf(parser.getName());
					String val = getTextFromTag(parser, tag.name());
					setFieldValue(o, tag.name(), val);
				} catch (Exception e) {
					skip(parser);
				}
			}
			return o;
		}

		/**
		 * The JSON form of a song: the same names as keys; a missing key gives "".
		 */
		public DarTopSong parse(JSONObject object) throws Exception {
			DarTopSong o = new DarTopSong();
			for (RequiredTag tag : RequiredTag.values())
				setFieldValue(o, tag.name(), object.optString(tag.name()));
			return o;
		}

		private enum RequiredTag {
			songartist, songtitle, station_id
		}

		@Override
		public DarTopSong parse(String data) throws Exception {
			return parse(getParserFor(data));
		}

	}

}

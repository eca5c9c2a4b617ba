/*
 * Represents one song parsed from a song element. Parser copies each direct child whose name
 * matches a RequiredTag constant into the same-named field, and DarSongList.Parser calls it once
 * per song.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import org.xmlpull.v1.XmlPullParser;

public class DarSong implements DarModel {

	private static final long serialVersionUID = -1491676431495360318L;

	public String arturl;
	public String artist;
	public String title;
	public String album;
	public String size;

	private DarSong() {

	}

	public static class Parser extends DarParser {

		private static final String TAG_SONG = "song";

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarSong o = new DarSong();
			parser.require(XmlPullParser.START_TAG, null, TAG_SONG);
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
				// An unknown child name makes valueOf throw, and the catch skips that subtree. A
				// repeated known child overwrites the earlier value, so the last one wins.
				try {
					RequiredTag tag = RequiredTag.valueOf(parser.getName());
					String val = getTextFromTag(parser, tag.name());
					setFieldValue(o, tag.name(), val);
				} catch (Exception e) {
					skip(parser);
				}
			}
			return o;
		}

		private enum RequiredTag {
			arturl, artist, title, album, size
		}

		@Override
		public DarModel parse(String data) throws Exception {
			return parse(getParserFor(data));
		}

	}

	@Override
	public String toString() {
		// Null fields are printed as the text null, for example artist='null'.
		return "DarSong{" + "arturl='" + arturl + '\'' + ", artist='" + artist
				+ '\'' + ", title='" + title + '\'' + ", album='" + album
				+ '\'' + ", size='" + size + '\'' + '}';
	}
}

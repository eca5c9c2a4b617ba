/*
 * Represents one song recommendation parsed from a song element, pairing an artist and title with
 * a station's id and callsign. It follows DarSong's pattern: known children go by reflection into
 * same-named fields and other children are skipped. DarSongRecoTwoList calls it per entry, and
 * DarStation.getFrom converts a result into a station.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import org.xmlpull.v1.XmlPullParser;

public class DarSongRecoTwo implements DarModel {

	private static final long serialVersionUID = -1491676431495360318L;

	public String songartist;
	public String songtitle;
	public String currently_playing;
	public String station_id;
	public String callsign;

	private DarSongRecoTwo() {

	}

	public static class Parser extends DarParser {

		private static final String TAG_SONG = "song";

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarSongRecoTwo o = new DarSongRecoTwo();
			parser.require(XmlPullParser.START_TAG, null, TAG_SONG);
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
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

		/**
		 * The root element is also named song, so which fields get filled depends on the parser
		 * chosen, not on the XML.
		 */
		private enum RequiredTag {
			songartist, songtitle, currently_playing, station_id, callsign
		}

		@Override
		public DarModel parse(String data) throws Exception {
			return parse(getParserFor(data));
		}

	}

	@Override
	public String toString() {
		// Null fields are printed as the text null.
		return "DarSongRecoTwo{" + "songartist='" + songartist + '\''
				+ ", songtitle='" + songtitle + '\'' + ", currently_playing='"
				+ currently_playing + '\'' + ", station_id='" + station_id
				+ '\'' + ", callsign='" + callsign + '\'' + '}';
	}
}

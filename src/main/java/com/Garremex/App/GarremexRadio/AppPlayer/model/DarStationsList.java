/*
 * Holds the stations parsed from a root element named by initialTag, which defaults to stations.
 * Each station child goes through one shared DarStation.Parser and is kept only when its status
 * allows it. Other children are skipped.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class DarStationsList extends ArrayList<DarModel> implements DarModel {

	private static final long serialVersionUID = -1759194036725100487L;

	private DarStationsList() {

	}

	/**
	 * Casts each element to DarStation on read.
	 */
	@Override
	public DarStation get(int index) {
		return (DarStation) super.get(index);
	}

	public static class Parser extends DarParser {

		private static final String TAG_STATIONS = "stations";
		private static final String TAG_STATION = "station";

		private String initialTag;

		public Parser() {
			this(TAG_STATIONS);
		}

		/**
		 * Lets the same list parsing run under a different root element name, which parse checks
		 * with require.
		 */
		public Parser(String _initialTag) {
			initialTag = _initialTag;
		}

		@Override
		public DarStationsList parse(XmlPullParser parser) throws Exception {
			DarStationsList o = new DarStationsList();
			DarStation.Parser parser_s = new DarStation.Parser();
			parser.require(XmlPullParser.START_TAG, null, initialTag);
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equals(TAG_STATION)) {
					// Only add stations without a status or with status "good"
					DarStation parsed = (DarStation) parser_s.parse(parser);
					// status stays null when the station had no status child, so such stations are
					// kept. An empty status element gives "" and the station is dropped, and the
					// comparison with "good" is case-sensitive.
					if (parsed.status == null) {
						o.add(parsed);
					} else if (parsed.status.equals("good")) {
						o.add(parsed);
					}
				} else
					skip(parser);
			}
			return o;
		}

		@Override
		public DarStationsList parse(String data) throws Exception {
			return parse(getParserFor(data));
		}
	}
}

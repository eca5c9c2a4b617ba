/*
 * Parses a stations element into a list by handing each station child to one
 * FeaturedStation.Parser, which reads up to that child's end tag, and by skipping other children.
 * A stations element with no station children gives an empty list.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * The reply of FeaturedStationsGroups and FeaturedStations: FeaturedStation entries, in order.
 */
public class FeaturedStationList extends ArrayList<DarModel> implements DarModel {

	private static final long serialVersionUID = -2381505906425126731L;

	private FeaturedStationList() {

	}

	public static class Parser extends DarParser {

		private static final String TAG_STATIONS = "stations";
		private static final String TAG_STATION = "station";

		@Override
		public FeaturedStationList parse(XmlPullParser parser) throws Exception {
			FeaturedStationList o = new FeaturedStationList();
			FeaturedStation.Parser parser_s = new FeaturedStation.Parser();
			// require throws unless the parser stands on the start tag of stations.
			parser.require(XmlPullParser.START_TAG, null, TAG_STATIONS);
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equals(TAG_STATION))
					o.add(parser_s.parse(parser));
				else
					skip(parser);
			}
			return o;
		}

		@Override
		public FeaturedStationList parse(String data) throws Exception {
			return parse(getParserFor(data));
		}
	}
}

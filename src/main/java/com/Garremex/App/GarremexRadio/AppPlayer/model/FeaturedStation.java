package com.Garremex.App.GarremexRadio.AppPlayer.model;

import org.xmlpull.v1.XmlPullParser;

/**
 * A featured station, or a group of them, from the featured services. id is the number that
 * GetFeaturedStationsRequest sends back to ask for the stations of a group.
 */
public class FeaturedStation extends DarStation {

	private static final long serialVersionUID = 4327711206349018516L;

	public int id;

	public static class Parser extends DarParser {

		private static final String TAG_STATION = "station";

		@Override
		public FeaturedStation parse(XmlPullParser parser) throws Exception {
			FeaturedStation o = new FeaturedStation();
			parser.require(XmlPullParser.START_TAG, null, TAG_STATION);
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
				RequiredTag tag;
				try {
					tag = RequiredTag.valueOf(parser.getName());
				} catch (Exception e) {
					skip(parser);
					continue;
				}
				// id is a number; the other tags fill the DarStation fields of the same name.
				String val = getTextFromTag(parser, tag.name());
				if (tag == RequiredTag.id)
					o.id = Integer.parseInt(val.trim());
				else
					DarStation.class.getDeclaredField(tag.name()).set(o, val);
			}
			return o;
		}

		private enum RequiredTag {
			id, title, description, imageurl, station_id, callsign
		}

		@Override
		public FeaturedStation parse(String data) throws Exception {
			return parse(getParserFor(data));
		}

	}

}

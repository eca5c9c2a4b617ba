/*
 * Holds a station's stream details, read from the direct children of a stations element into one
 * object. Known children go by reflection into same-named fields. Any other child, including a
 * nested station element, is skipped whole, and a repeated child overwrites the earlier value.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import org.xmlpull.v1.XmlPullParser;

public class DarStationUrl implements DarModel {

	private static final long serialVersionUID = -1023917393433223364L;

	public String url;
	public String encoding;
	public String callsign;
	public String websiteurl;

	public static class Parser extends DarParser {

		private static final String TAG_STATIONS = "stations";

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarStationUrl o = new DarStationUrl();
			parser.require(XmlPullParser.START_TAG, null, TAG_STATIONS);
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
		 * Each constant names both the child element to read and the field to set.
		 */
		private enum RequiredTag {
			url, encoding, callsign, websiteurl
		}

		@Override
		public DarModel parse(String data) throws Exception {
			return parse(getParserFor(data));
		}

	}

}

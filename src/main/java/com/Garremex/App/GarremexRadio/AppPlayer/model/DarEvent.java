/*
 * Models one broadcast event parsed from an event element and builds a display title from it.
 * Parser reads each direct child whose name matches a RequiredTag constant into the field of the
 * same name through reflection and skips the rest. DarOnNow.Parser calls it for the first event
 * inside events.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import org.xmlpull.v1.XmlPullParser;

public class DarEvent implements DarModel {

	private static final long serialVersionUID = 7495795198141512607L;

	public String type;
	public String artist;
	public String title;
	public String album;
	public String ubergenre;
	public String arturl;
	public String infourl;
	
	/**
	 * When artist is null or empty this falls back to title if it has text, otherwise to
	 * ubergenre, which may itself be null. With an artist, "A" and "B" give "A - B", and a null
	 * title is concatenated as "null".
	 */
	public String getComposedEventTitle() {
		if (artist == null || artist.equals("")) {
			if (title != null && !title.equals(""))
				return title;
			return ubergenre;
		}
		return artist + " - " + title;
	}

	private DarEvent() {
		
	}
	
	public static class Parser extends DarParser {

		private static final String TAG_EVENT = "event";

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarEvent o = new DarEvent();
			parser.require(XmlPullParser.START_TAG, null, TAG_EVENT);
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
		 * The constants must match the field names exactly, since tag.name() serves both as the
		 * expected element name and as the field name.
		 */
		private enum RequiredTag {
			type, artist, title, album, ubergenre, arturl, infourl
			
		}

		@Override
		public DarModel parse(String data) throws Exception {
			return parse(getParserFor(data));
		}

	}

}

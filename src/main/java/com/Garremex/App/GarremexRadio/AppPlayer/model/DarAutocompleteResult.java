/*
 * Holds one autocompletion artist name and parses it from an artist element. parse(XmlPullParser)
 * needs the parser on an artist start tag and reads until that element closes. The element's
 * non-whitespace text and the text of any nested artist child both go into the same field, so the
 * last one read wins.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import org.xmlpull.v1.XmlPullParser;

public class DarAutocompleteResult implements DarModel {

	private static final long serialVersionUID = -6405197461826946754L;
	public String artist;

	public static class Parser extends DarParser {

		private static final String TAG_ARTIST = "artist";

		@Override
		public DarModel parse(String data) throws Exception {
			return parse(getParserFor(data));
		}

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarAutocompleteResult o = new DarAutocompleteResult();
			parser.require(XmlPullParser.START_TAG, null, TAG_ARTIST);
			while (parser.next() != XmlPullParser.END_TAG) {
				// The artist element's own text is the name, as DarAutocompleteList reads it.
				if (parser.getEventType() == XmlPullParser.TEXT && !parser.isWhitespace())
					o.artist = parser.getText();
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
				// A child with any name other than artist makes valueOf throw
				// IllegalArgumentException, and the catch skips that child's whole subtree so the
				// loop resumes after it.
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
			artist
		}

	}

}

/*
 * Holds a single artist name from an autocomplete response. Its string parser stores the input as
 * the name without parsing it. Its pull parser reads the name from an artist element's text, or
 * from a nested artist child.
 */
package com.seldarel.dar.model;

import org.xmlpull.v1.XmlPullParser;

public class DarAutocompleteResult implements DarModel {

	private static final long serialVersionUID = -6405197461826946754L;

    // Model fields

    public String artist;

    // Parser
	public static class Parser extends DarParser {

		private static final String TAG_ARTIST = "artist";

		public Parser() {}

		@Override
		public DarModel parse(String json) throws Exception {
			DarAutocompleteResult r = new DarAutocompleteResult();
			// No JSON decoding happens here; input "Abba" becomes artist "Abba".
			r.artist = json;
			return r;
		}

		private enum RequiredTag {artist};

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {

    		DarAutocompleteResult result = new DarAutocompleteResult();

    		// The artist element's own text is the name, as DarAutocompleteList reads it; a
    		// nested artist child fills the field too.
    		parser.require(XmlPullParser.START_TAG, null, TAG_ARTIST);
            while (parser.next() != XmlPullParser.END_TAG) {
                // If the text arrives in several non-whitespace chunks, the last one seen is the
                // one kept.
                if (parser.getEventType() == XmlPullParser.TEXT && !parser.isWhitespace()) {
                    result.artist = parser.getText();
                }
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                try {
                	// A child tag other than artist makes valueOf throw IllegalArgumentException,
                	// and the catch skips that whole child.
                	RequiredTag e = RequiredTag.valueOf(parser.getName());

        			String val = getTextFromTag(parser, e.name());
        			setFieldValue(result, e.name(), val);
                } catch (Exception e) {
                	skip(parser);
                }
            }
			return result;
		}

	}

}

/*
 * Turns an XML artists element into a list of artist-name results for autocompletion.
 * parse(String) builds a pull parser on the root tag and hands it to parse(XmlPullParser). That
 * method walks the root's direct children, turns each artist element into a DarAutocompleteResult
 * holding its text, and steps over any other child.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class DarAutocompleteList extends ArrayList<DarModel> implements
		DarModel {

	private static final long serialVersionUID = 193825054019504162L;

	private DarAutocompleteList() {

	}

	public static class Parser extends DarParser {

		private static final String TAG_ARTISTS = "artists";
		private static final String TAG_ARTIST = "artist";

		@Override
		public DarModel parse(String data) throws Exception {
			return parse(getParserFor(data));
		}

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarAutocompleteList o = new DarAutocompleteList();
			DarAutocompleteResult.Parser parser_s = new DarAutocompleteResult.Parser();
			parser.require(XmlPullParser.START_TAG, null, TAG_ARTISTS);
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				// getTextFromTag leaves the parser on the artist end tag, so the loop's next()
				// moves on to the following sibling. For example,
				// <artists><artist>A</artist><artist>B</artist></artists> yields two results, A
				// then B.
				if (parser.getName().equals(TAG_ARTIST)) {
					DarAutocompleteResult parsed = new DarAutocompleteResult();
					RequiredTag tag = RequiredTag.valueOf(parser.getName());
					String val = getTextFromTag(parser, tag.name());
					// This call is not inside a try, so a reflection failure here ends the whole
					// parse with that exception.
					setFieldValue(parsed, tag.name(), val);
					o.add(parsed);
				} else
					skip(parser);
			}
			return o;

		}

		private enum RequiredTag {
			artist
		}

	}
}

/*
 * Holds one chart song's artist, title and image, and builds it from an XML song element or a flat
 * JSON object. The choice follows DarServiceConfig.PARSER_TYPE. The private constructor means
 * instances come only from Parser.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarTopSong implements DarModel {
	private static final long	serialVersionUID	= 665927370442853281L;
	public String songImage;
	public String	songartist, songtitle;

	private DarTopSong() {}

	public static class Parser extends DarParser {
		private static final String	TAG_SONG	= "song";

		/**
		 * XML reads only these two children, so songImage is never set from XML input.
		 */
		private static enum RequiredTag {
			songartist, 
			songtitle, 
		}

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarTopSong model = new DarTopSong();

			// The current event must be the start tag song, or require throws.
			parser.require(XmlPullParser.START_TAG, null, TAG_SONG);

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) 
					continue;

				try {
					// Tags not listed make valueOf throw, and the catch skips that element.
					RequiredTag requiredTag = RequiredTag.valueOf(parser.getName());
					String text = getTextFromTag(parser, requiredTag.name());
					setFieldValue(model, requiredTag.name(), text);
				} catch (Exception e) {
					skip(parser);
				}
			}

			return model;
		}

		@Override
		public DarModel parse(String response) throws Exception {
			if (DarServiceConfig.PARSER_TYPE.equals(ParserType.XML)) {
				return parse(getParserFor(response));
			} else {
				JSONObject respObject = new JSONObject(response);
				DarTopSong model = new DarTopSong();
				// Every JSON key is tried as a field name, and keys that setFieldValue rejects are
				// ignored.
				Iterator<?> it = respObject.keys();
				String key;
				String text;
				while(it.hasNext()) {
					key = it.next().toString();
					text = getTextFromTag(respObject, key);
					try {
						setFieldValue(model, key, text);
					} catch (Exception e) {
						//Ignored exception			
					}
				}

				return model;
			}
		}
	}
}

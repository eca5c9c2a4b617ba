/*
 * Reads a station's URL, encoding, callsign, website and id from a service response into a
 * DarStationUrl. In XML mode the values are direct children of a stations element. In JSON mode
 * they come from the first object of the "result" array. The private constructor leaves Parser as
 * the only way to create an instance.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarStationUrl implements DarModel {
	private static final long	serialVersionUID	= -1023917393433223364L;
	public String	url, encoding, callsign, websiteurl, station_id;

	private DarStationUrl() {}
	
	public static class Parser extends DarParser {

		private static final String	TAG_STATIONS	= "stations";

		/**
		 * Names double as field names; XML children not listed here are skipped.
		 */
		private static enum RequiredTag {
			url, 
			encoding,
			callsign, 
			websiteurl, 
			station_id,
		}

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarStationUrl model = new DarStationUrl();

			// The root element must be stations, not station, or require throws.
			parser.require(XmlPullParser.START_TAG, null, TAG_STATIONS);

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) 
					continue;

				try {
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
				// optString returns "" when "result" is missing, and the JSONArray constructor
				// throws on that, so the error reaches the caller; an array value comes back as
				// its JSON text and is parsed again.
				JSONArray resultArray = new JSONArray(respObject.optString("result"));
				DarStationUrl stationUrl = new DarStationUrl();
				// optJSONObject gives null for an empty array or a non-object first entry, and
				// then an instance with all fields null is returned.
				JSONObject stationObject = resultArray.optJSONObject(0);
				if (stationObject != null) {
					Iterator<?> it = stationObject.keys();
					String key;
					String text;
					while(it.hasNext()) {
						key = it.next().toString();
						text = getTextFromTag(stationObject, key);
						try {
							setFieldValue(stationUrl, key, text);
						} catch (Exception e) {
							//Ignored exception
						}
					}
				}
				
				return stationUrl;
			}
		}

	}
}

/*
 * Reads a talk station's stream URL, encoding, callsign, play timing and website from the first
 * object of a JSON "result" array. XML input is not supported, and both parse methods throw
 * UnsupportedOperationException in that mode.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarTalkStationUrl implements DarModel {

	private static final long	serialVersionUID	= -3180079950435625868L;
	/**
	 * A field stays null when the first result object has no key of the same name.
	 */
	public String url,  encoding, callsign, timeplayed, timeleft, websiteurl;

	public static class Parser extends DarParser {

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			throw new UnsupportedOperationException();
		}

		@Override
		public DarModel parse(String response) throws Exception {
			if (DarServiceConfig.PARSER_TYPE.equals(ParserType.XML)) {
				throw new UnsupportedOperationException();
			} else {
				JSONObject respObject = new JSONObject(response);
				// optJSONArray returns null for a missing or non-array "result", instead of
				// throwing as the optString plus JSONArray approach in DarStationUrl does.
				JSONArray resultArray = respObject.optJSONArray("result");
				DarTalkStationUrl stationUrl = new DarTalkStationUrl();
				// stationObject is null when the array is missing, empty or its first entry is
				// not an object.
				JSONObject stationObject = resultArray == null ? null : resultArray.optJSONObject(0);
				if (stationObject != null) {
					Iterator<?> it = stationObject.keys();
					String key;
					String text;
					while(it.hasNext()) {
						key = it.next().toString();
						text = getTextFromTag(stationObject, key);
						try {
							// A key that does not fit a field is ignored, so the other keys are
							// still copied.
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

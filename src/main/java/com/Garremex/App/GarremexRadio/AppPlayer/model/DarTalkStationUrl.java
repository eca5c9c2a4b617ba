/*
 * Reads a talk station's stream details from JSON of the form {"result":[{...}]}, taking only the
 * first array entry. The XML form is rejected with UnsupportedOperationException.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarTalkStationUrl implements DarModel {

	private static final long serialVersionUID = -3180079950435625868L;

	public String url;
	public String encoding;
	public String callsign;
	public String websiteurl;
	public String timeleft;
	public String timeplayed;
	
	public static class Parser extends DarParser {

		@Override
		public DarModel parse(String data) throws Exception {
			JSONArray array = new JSONObject(data).optJSONArray("result");
			DarTalkStationUrl o = new DarTalkStationUrl();
			// getJSONObject(0) throws when the array is empty, and getString throws JSONException
			// when a key is absent, so incomplete JSON ends the parse with an exception.
			JSONObject object = array.getJSONObject(0);
			o.url=object.getString("url");
			o.encoding=object.getString("encoding");
			o.callsign=object.getString("callsign");
			// websiteurl, timeleft and timeplayed are left null by this parser.
			return o;
		}

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			throw new UnsupportedOperationException();
		}

	}
}

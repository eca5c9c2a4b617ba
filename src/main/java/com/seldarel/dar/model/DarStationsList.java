/*
 * Builds a list of DarStation entries from a stations response. The class is itself an ArrayList,
 * so the parsed result can be iterated directly. In XML mode each station child element is passed
 * to a DarStation.Parser. In JSON mode the stations array inside the first "result" object is
 * read, and each element is parsed separately.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarStationsList extends ArrayList<DarModel> implements DarModel {
	private static final long	serialVersionUID	= -1759194036725100487L;

	private DarStationsList() {
		super();
	}

	public static class Parser extends DarParser {
		private static final String	TAG_STATIONS	= "stations";
		private static final String TAG_STATION = "station";
		/**
		 * Only the XML path uses this name for the enclosing element.
		 */
		private String				initialTag;

		public Parser() {
			this(TAG_STATIONS);
		}

		/**
		 * Lets callers read a list held under a root element other than stations.
		 */
		public Parser(String tag) {
			this.initialTag = tag;	
		}

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarStationsList model = new DarStationsList();
			DarStation.Parser stationParser = new DarStation.Parser();

			parser.require(XmlPullParser.START_TAG, null, initialTag);

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) 
					continue;

				// Children named station go to DarStation.Parser, which begins on that same start
				// tag and so passes its own require check.
				if (parser.getName().equals(TAG_STATION)) 
					model.add(stationParser.parse(parser));
				else 
					skip(parser);
			}

			return model;
		}

		@Override
		public DarModel parse(String response) throws Exception {
			if (DarServiceConfig.PARSER_TYPE.equals(ParserType.XML)) {
				return parse(getParserFor(response));
			} else {
				JSONObject respObject = new JSONObject(response);
				// A missing "result" key yields "", which JSONArray rejects with an exception.
				JSONArray resultArray = new JSONArray(respObject.optString("result"));
				DarStationsList model = new DarStationsList();
				JSONObject resultObject = resultArray.optJSONObject(0);
				if (resultObject != null) {
					// A missing or non-array stations value leaves the list empty.
					JSONArray stationsArray = resultObject.optJSONArray(TAG_STATIONS);
					if (stationsArray != null) {
						DarStation.Parser stationParser = new DarStation.Parser();
						for (int i = 0; i < stationsArray.length(); i++) {
							// Each element is passed on as a string; the nested parse(String) sees
							// the same PARSER_TYPE and takes its JSON branch too.
							model.add(stationParser.parse(stationsArray.getString(i)));
						}
					}
				}

				return model;
			}
		}
	}
}

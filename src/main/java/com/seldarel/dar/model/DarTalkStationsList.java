/*
 * Builds a list of DarTalkStation entries from a JSON response whose top-level "stations" key
 * holds an array of show objects. XML mode is not supported, and both parse methods throw
 * UnsupportedOperationException.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarTalkStationsList extends ArrayList<DarModel> implements DarModel {
	private static final long	serialVersionUID	= -1759194036725100487L;

	private DarTalkStationsList() {
		super();
	}

	public static class Parser extends DarParser {
		private static final String	TAG_STATIONS	= "stations";
		/**
		 * Only the constructors set this field; neither parse method reads it.
		 */
		private String				initialTag;

		public Parser() {
			this(TAG_STATIONS);
		}

		public Parser(String tag) {
			this.initialTag = tag;	
		}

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
				// Unlike the station lists, this array sits at the top level rather than under
				// "result"; a missing key gives "", which JSONArray rejects with an exception.
				JSONArray stationsArray = new JSONArray(respObject.optString(TAG_STATIONS));
				DarTalkStationsList model = new DarTalkStationsList();
				DarTalkStation.Parser stationParser = new DarTalkStation.Parser();
				for (int i = 0; i < stationsArray.length(); i++) {
					// Each element is parsed again from its string form by DarTalkStation.Parser.
					model.add(stationParser.parse(stationsArray.getString(i)));
				}

				return model;				
			}
		}
	}
}

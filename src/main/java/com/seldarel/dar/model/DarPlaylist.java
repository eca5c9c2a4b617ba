/*
 * Builds a list of stations from a playlist response, choosing JSON or XML by the configured
 * parser type. JSON input must hold a result array, and each entry is parsed by DarStation.Parser.
 * XML input is walked under a root element whose name defaults to playlist but can be passed in.
 * Station children are parsed and any other child is skipped whole.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarPlaylist extends ArrayList<DarModel>  implements DarModel {

	private static final long serialVersionUID = -1759194036725100487L;

	private DarPlaylist() {}
	
	public static class Parser extends DarParser {
		
		private static final String TAG_STATIONS = "playlist";
		private static final String TAG_STATION = "station";
		
		/**
		 * The wrapper element name that the XML parse requires, so Parser("x") reads station
		 * children under a differently named root.
		 */
		private String initialTag;
		
		public Parser () {
			this(TAG_STATIONS);
		}
		
		public Parser (String tag) {
			initialTag = tag;
		}

		@Override
		public DarModel parse(String xml) throws Exception {
			
	    	if (DarServiceConfig.PARSER_TYPE.equals(ParserType.JSON)) {
	    		
		        JSONObject xmlRoot = new JSONObject(xml);
	    		// optString gives "" when result is missing, and building a JSONArray from that
	    		// throws, so the key is needed.
	    		JSONArray resultsData = new JSONArray(xmlRoot.optString(TAG_RESULTS));

		    	DarStation.Parser stationParser = new DarStation.Parser();

		    	DarPlaylist list = new DarPlaylist();

		    	for (int i = 0; i < resultsData.length(); i++) {
		    		list.add((DarStation) stationParser.parse(resultsData.getString(i)));
		    	}
		    	return list;	    		
	    		
	    	} else {
	            return parse(getParserFor(xml));
	    	}
	    }

		/*
		 * 
		 * <playlist>
   			 <station>
   			 ...
    		</station>
    	</playlist>
		 */
		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {

			DarPlaylist list = new DarPlaylist();
			DarStation.Parser stationParser = new DarStation.Parser();
			String tagName;

	        // Throws unless the parser sits on the start tag named by initialTag.
	        parser.require(XmlPullParser.START_TAG, null, initialTag);

	        while (parser.next() != XmlPullParser.END_TAG) {
	            if (parser.getEventType() != XmlPullParser.START_TAG) {
	                continue;
	            }
	            tagName = parser.getName();
	            if (tagName.equals(TAG_STATION)) {
	            	// The loop relies on the station parser consuming everything through this
	            	// station's end tag; otherwise the END_TAG check would end the list early.
	            	list.add((DarStation) stationParser.parse(parser));
	            
		    	} else {
	                skip(parser);
	            }
		    }

	        return list;
		}
	}
}

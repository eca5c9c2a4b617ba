/*
 * Builds a list of songs from JSON or XML, using the configured parser type to choose. JSON input
 * is read from its result array, and a missing or non-array value gives an empty list. In XML mode
 * the children of a songs element are walked; each song child is parsed by DarSong.Parser and any
 * other child is skipped whole.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarSongList extends ArrayList<DarModel>  implements DarModel {

	private static final long serialVersionUID = -6536879532398651595L;

	private DarSongList() {}
	
	public static class Parser extends DarParser {
		
		private static final String TAG_SONGS = "songs";
		private static final String TAG_SONG = "song";
    	
		@Override
		public DarModel parse(String json) throws Exception {
			
			// As in DarSong, only the XML type uses the pull parser, and every other type is read
			// as JSON.
			if (DarServiceConfig.PARSER_TYPE.equals(ParserType.XML)) {
	            return parse(getParserFor(json));
            	
            } else {
	            JSONObject jsonObj = new JSONObject(json);
	    		// optJSONArray returns null when result is missing or not an array, and an
	    		// empty list is returned then.
	    		JSONArray songsArray = jsonObj.optJSONArray(TAG_RESULTS);
	    		DarSongList l = new DarSongList();
	    		if (songsArray == null) {
	    			return l;
	    		}

	    		DarSong.Parser p = new DarSong.Parser();
	    		for (int i = 0; i < songsArray.length(); i++) {
	    			// Each array element is passed as a string to DarSong.Parser, which parses
	    			// that text again as a song object in JSON mode.
	    			l.add((DarSong) p.parse(songsArray.getString(i)));
	    		}
	    		return l;
            }
		}

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			
			DarSongList list = new DarSongList();
			DarSong.Parser songParser = new DarSong.Parser();
			String tagName;
			
	        // getParserFor has already moved to the root tag, and this throws unless that tag is
	        // songs.
	        parser.require(XmlPullParser.START_TAG, null, TAG_SONGS);
	        while (parser.next() != XmlPullParser.END_TAG) {
	            if (parser.getEventType() != XmlPullParser.START_TAG) {
	                continue;
	            }
	            tagName = parser.getName();
	            if (tagName.equals(TAG_SONG)) {
	            	// The song parser reads through this song's end tag, so the loop carries on
	            	// with the next sibling and stops only at the closing songs tag.
	            	list.add((DarSong) songParser.parse(parser));
	            
		    	} else {
	                skip(parser);
	            }
	        }
	        return list;
		}

	}

}

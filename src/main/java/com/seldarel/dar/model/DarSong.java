/*
 * A song with art URL, artist, title, album and size stored as public strings so that parsers can
 * fill them by field name. In XML mode the pull parser reads the children of a song element whose
 * names match the enum. In JSON mode each key of the object is copied into a field of the same
 * name if one exists. Unmatched tags or keys are left out and their fields stay null.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarSong implements DarModel {
	
	private static final long serialVersionUID = -1491676431495360318L;

	// Model fields
    public String arturl;
    public String artist;
    public String title;
    public String album;
    public String size;
    
    // Constructor
    private DarSong() {}
    
    // Parser
	public static class Parser extends DarParser {
		
		private static final String TAG_SONG = "song";

		// The required fields in the xml response
		private enum RequiredTag {arturl, artist, title, album, size};
		
		@Override
		public DarModel parse(String json) throws Exception {
			
			// The test here is the reverse of the list parsers: only XML goes to the pull parser,
			// and every other type is treated as JSON.
			if (DarServiceConfig.PARSER_TYPE.equals(ParserType.XML)) {
	            return parse(getParserFor(json));
            	
            } else {
	            JSONObject jsonObj = new JSONObject(json);
	    		String jsonString;
	            Iterator<?> iter = jsonObj.keys();
	    		DarSong s = new DarSong();
	    		// Every key is tried. For {"title":"X","year":"1999"} only title is set, because
	    		// the lookup for year throws NoSuchFieldException and the catch ignores it.
	    		while (iter.hasNext()){
	    			jsonString = iter.next().toString();
	    			String val = getTextFromTag(jsonObj, jsonString);
	    			try {
	    				setFieldValue(s, jsonString, val);
	    			} catch (Exception e) {
	    				// The property may not exist in the model
	    			}
	    		}
	    		return s;
            }
		}
		
		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			
			String val;
	        
        	DarSong s = new DarSong();
        	parser.require(XmlPullParser.START_TAG, null, TAG_SONG);
	        while (parser.next() != XmlPullParser.END_TAG) {
	            if (parser.getEventType() != XmlPullParser.START_TAG) {
	                continue;
	            }
	            try {
		        	// Unknown tag names make valueOf throw, and the catch skips the whole element,
		        	// so extra children do not break parsing.
		        	RequiredTag e = RequiredTag.valueOf(parser.getName());
	    			val = getTextFromTag(parser, e.name());
	    			setFieldValue(s, e.name(), val);
		        } catch (Exception e) {
		        	skip(parser);
		        }
	        }
	        return s;
		}

	}

}

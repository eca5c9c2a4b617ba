/*
 * Builds a list of artist autocomplete results from a service response, picking JSON or XML by the
 * configured parser type. In JSON mode it reads the result array and wraps each string as a
 * DarAutocompleteResult. In XML mode it walks the children of an artists element and turns the
 * text of each artist child into one result through reflection.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarAutocompleteList extends ArrayList<DarModel>  implements DarModel {

	private static final long serialVersionUID = 193825054019504162L;

    // Constructor
	private DarAutocompleteList() {}

	/** Parser
	 *
	 */
	public static class Parser extends DarParser {

		private static final String TAG_ARTISTS = "artists";
		private static final String TAG_ARTIST = "artist";

		public Parser () {}

		@Override
		public DarModel parse(String xml) throws Exception {
			
	    	// Any parser type other than JSON falls through to the XML branch.
	    	if (DarServiceConfig.PARSER_TYPE.equals(ParserType.JSON)) {
	    		
		        JSONObject xmlRoot = new JSONObject(xml);
	    		// optString yields "" for a missing result key, and building a JSONArray from that
	    		// text throws, so the key is effectively required.
	    		JSONArray resultsData = new JSONArray(xmlRoot.optString(TAG_RESULTS));

		    	DarAutocompleteResult.Parser resultParser = new DarAutocompleteResult.Parser();

		    	DarAutocompleteList list = new DarAutocompleteList();

		    	for (int i = 0; i < resultsData.length(); i++) {
		    		// Each element is read as a string that DarAutocompleteResult.Parser keeps
		    		// verbatim as the artist name; for example, ["Abba","Adele"] gives two
		    		// results.
		    		list.add((DarAutocompleteResult) resultParser.parse(resultsData.getString(i)));
		    	}
		    	return list;	    		
	    		
	    	} else {
	            return parse(getParserFor(xml));
	    	}
	    }

		// XML format (array of strings)
		private enum RequiredTag {artist};

		/*
		 * <artists>
		 * 	 <artist>
		 * 	 ...
		 *   </artist>
		 *   <artist>
		 * 	  ...
		 * 	 </artist>
		 * </artists>
		 */
		public DarModel parse(XmlPullParser parser) throws Exception {

			DarAutocompleteList list = new DarAutocompleteList();
			DarAutocompleteResult.Parser resultParser = new DarAutocompleteResult.Parser();

			String tagName;

	        // getParserFor has already moved to the first tag, and this throws unless that tag is
	        // artists.
	        parser.require(XmlPullParser.START_TAG, null, TAG_ARTISTS);

	        // getTextFromTag and skip each consume a child's end tag, so the first END_TAG this
	        // loop sees is the closing artists tag.
	        while (parser.next() != XmlPullParser.END_TAG) {
	            if (parser.getEventType() != XmlPullParser.START_TAG) {
	                continue;
	            }
	            tagName = parser.getName();
	            if (tagName.equals(TAG_ARTIST)) {

	            	// Each artist tag's text becomes one result
	            	DarAutocompleteResult result = new DarAutocompleteResult();
        	    	// The enum name doubles as the field name, so setFieldValue writes the public
        	    	// artist field of the new result.
        	    	RequiredTag e = RequiredTag.valueOf(parser.getName());
        			String val = getTextFromTag(parser, e.name());
        			setFieldValue(result, e.name(), val);
        			list.add(result);

	            } else {
	                skip(parser);
	            }
		    }
	        return list;
		}
	}

}

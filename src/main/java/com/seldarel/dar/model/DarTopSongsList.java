/*
 * Builds a list of DarTopSong entries from a songs response. In XML mode it walks the children of
 * the root element and hands each song child to DarTopSong.Parser. In JSON mode it reads the
 * top-level "result" array directly, with each element one song object. The class is an ArrayList,
 * so the result is the list itself.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarTopSongsList extends ArrayList<DarModel> implements DarModel {
	private static final long	serialVersionUID	= 1388837749920522942L;

	private DarTopSongsList() {
		super();
	}

	public static class Parser extends DarParser {
		private static final String	TAG_SONGS	= "songs";
		private static final String	TAG_SONG = "song";
		/**
		 * Only the XML path uses this name for the enclosing element.
		 */
		private String				initialTag;

		public Parser() {
			this(TAG_SONGS);
		}

		/**
		 * Lets the XML path read songs held under a root element other than songs.
		 */
		public Parser(String tag) {
			this.initialTag = tag;	
		}

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarTopSongsList model = new DarTopSongsList();
			DarTopSong.Parser songParser = new DarTopSong.Parser();

			parser.require(XmlPullParser.START_TAG, null, initialTag);

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) 
					continue;

				// Children other than song are skipped, so a songs element with no song children
				// gives an empty list.
				if (parser.getName().equals(TAG_SONG)) 
					model.add(songParser.parse(parser));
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
				// Here "result" is the song array itself, not an array whose first object wraps
				// the entries.
				JSONArray resultArray = respObject.optJSONArray("result");
				DarTopSong.Parser songParser = new DarTopSong.Parser();
				DarTopSongsList model = new DarTopSongsList();
				for (int i = 0; i < resultArray.length(); i++) {
					// Each song object is passed as a string; DarTopSong.Parser then takes its
					// JSON branch because PARSER_TYPE is the same.
					model.add(songParser.parse(resultArray.getString(i)));
				}
				
				return model;
			}
		}
	}
}

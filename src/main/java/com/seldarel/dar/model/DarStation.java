/*
 * Holds one radio station's details and current song as public string fields, and turns a station
 * response into such an object. Parser reads either an XML station element or a flat JSON object,
 * chosen by DarServiceConfig.PARSER_TYPE, and copies each value into the field of the same name.
 * The display getters combine those fields and fall back when some are null.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarStation implements DarModel {
	private static final long	serialVersionUID	= 7984255260400713399L;

	/**
	 * Parser sets these fields by name, so each name must match a RequiredTag constant or a JSON
	 * key; any field that is not set stays null.
	 */
	public String	callsign, dial, band, genre, ubergenre, country, 
			state, city, zipcode, language, title, artist, seconds_remaining,
			description, song_image, station_image, station_id, websiteurl, slogan,
			phone, email, address1, address2, imageurl, songstamp, encoding, status;

	public String getComposedTitle() {
		return callsign;
	}

	public String getComposedSubtitle() {
		// Artist wins when non-empty, then title, then genre: artist "Adele " with title "Hello"
		// gives "Adele - Hello"; artist "" with title null and genre " Rock" gives "Rock".
		return ((artist != null && !artist.equals("")) ? (artist.trim() + (title != null ? " - " + title.trim() : "")) : (title != null && !title.equals("") ? title : (genre != null ? genre.trim() : "")));
	}

	public String getGenresTitle() {
		// Ubergenre is preferred over genre; with both null the result is "".
		return (ubergenre == null && genre == null) ? "" : (ubergenre != null ? ubergenre : genre);
	}

	public String getPlayingInfo() {
		// Title comes before artist here, the reverse of getComposedSubtitle: title "Hello" with
		// artist "Adele" gives "Hello - Adele".
		return (artist == null && title == null) ? "" : (artist == null ? title.trim() : (title == null ? artist.trim() : title.trim() + " - " + artist.trim()));
	}

	public static class Parser extends DarParser {
		private static final String	TAG_STATION	= "station";

		/**
		 * Only XML child elements named here are read into the model; every other element is
		 * skipped.
		 */
		private static enum RequiredTag {
			station_id,
			callsign, 
			genre, 
			artist, 
			title, 
			songstamp, 
			seconds_remaining, 
			dial, 
			band, 
			city, 
			state, 
			country, 
			zipcode,
			slogan,
			ubergenre,
			language,
			websiteurl,
			imageurl,
			description,
			encoding,
			status,
			phone,
			email,
			address1,
			address2,
			station_image,
		}

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarStation model = new DarStation();

			// XmlPullParser.require throws unless the current event is a start tag named station,
			// so callers must position the parser on it.
			parser.require(XmlPullParser.START_TAG, null, TAG_STATION);

			// The loop stops at the first END_TAG that next() returns, so each child must be
			// consumed up to its own end tag for this to be the station's closing tag.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) 
					continue;

				try {
					// valueOf throws for a tag that is not listed, which sends the parser into the
					// catch branch to skip that element.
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
				// The JSON branch has no RequiredTag filter, so every key in the object is tried
				// as a field name.
				JSONObject stationObject = new JSONObject(response);
				DarStation model = new DarStation();
				Iterator<?> it = stationObject.keys();
				String key;
				String text;
				while(it.hasNext()) {
					key = it.next().toString();
					text = getTextFromTag(stationObject, key);
					// A key that setFieldValue rejects is dropped, and the remaining keys are
					// still applied.
					try {
						setFieldValue(model, key, text);
					} catch (Exception e) {
						//Ignored exception			
					}
				}

				return model;
			}
		}
	}
}

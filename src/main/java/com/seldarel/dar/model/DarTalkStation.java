/*
 * Holds one talk show's genre, id, name and image URL, and builds it from a flat JSON object. Both
 * parse methods throw UnsupportedOperationException in XML mode, so this type can only be filled
 * when PARSER_TYPE is not XML.
 */
package com.seldarel.dar.model;

import com.seldarel.dar.request.DarServiceConfig;

import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DarTalkStation implements DarModel {
	private static final long	serialVersionUID	= -3180079950435625868L;
	public String	showgenre, showid, showname, imageurl;

	public DarTalkStation() {
		super();
	}

	/**
	 * Fills the fields directly, with no parsing.
	 */
	public DarTalkStation(String showgenre, String showid, String showname, String imageUrl) {
		super();		
		this.showgenre = showgenre;
		this.showid = showid;
		this.showname = showname;
		this.imageurl = imageUrl;
	}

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
				// A malformed response makes the JSONObject constructor throw, and the error
				// reaches the caller.
				JSONObject stationObject = new JSONObject(response);
				DarTalkStation model = new DarTalkStation();
				Iterator<?> it = stationObject.keys();
				String key;
				String text;
				// Every key is tried as a field name, and keys that setFieldValue rejects are
				// ignored.
				while(it.hasNext()) {
					key = it.next().toString();
					text = getTextFromTag(stationObject, key);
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

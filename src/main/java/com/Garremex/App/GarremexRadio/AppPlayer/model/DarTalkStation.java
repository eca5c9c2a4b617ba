/*
 * A DarStation subtype whose Parser serves only as a factory: parse(String) ignores its input and
 * returns a fresh empty station, while parse(XmlPullParser) returns null.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import org.xmlpull.v1.XmlPullParser;

public class DarTalkStation extends DarStation {

	private static final long serialVersionUID = -6481690773849455767L;

	private DarTalkStation() {
		
	}
	
	public static class Parser extends DarParser {

		@Override
		public DarModel parse(String data) throws Exception {
			DarTalkStation o = new DarTalkStation();
			return o;
		}

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			return null;
		}
	}
}

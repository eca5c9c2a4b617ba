/*
 * Describes what a station is airing now, parsed from an onnow element. Text children are copied
 * into same-named string fields by reflection. The first usable events element is handed to
 * DarEvent.Parser, so only its first child becomes the nested event.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import org.xmlpull.v1.XmlPullParser;

public class DarOnNow implements DarModel {

	private static final long serialVersionUID = 1000282548196140703L;

	public String callsign;
	public String showname;
	public String showhost;
	public String showgenre;
	public String genre;
	public String show_expires_seconds;
	public String timestamp;
	public DarEvent event;
	public String event_expires_seconds;

	private DarOnNow() {

	}

	public static class Parser extends DarParser {

		private static final String TAG_ON_NOW = "onnow";
		private static final String TAG_EVENTS = "events";

		@Override
		public DarOnNow parse(String data) throws Exception {
			return parse(getParserFor(data));
		}

		@Override
		public DarOnNow parse(XmlPullParser parser) throws Exception {
			DarOnNow o = new DarOnNow();
			parser.require(XmlPullParser.START_TAG, null, TAG_ON_NOW);
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
				// Once event is set, a later events element falls to the else branch, where
				// valueOf("events") throws and the element is skipped. An empty <events/> leaves
				// event null, so a following events element still gets parsed.
				if (parser.getName().equals(TAG_EVENTS) && o.event == null) {
					while (parser.next() != XmlPullParser.END_TAG) {
						if (parser.getEventType() != XmlPullParser.START_TAG)
							continue;
						// The first child start tag must be named event, because DarEvent.Parser
						// requires that name and its exception is not caught here. Later children
						// are skipped. DarEvent.Parser returns on the event end tag, so the inner
						// next() moves past it.
						if (o.event == null)
							o.event = (DarEvent) new DarEvent.Parser().parse(parser);
						else
							skip(parser);
					}
				} else {
					try {
						RequiredTag tag = RequiredTag.valueOf(parser.getName());
						String val = getTextFromTag(parser, tag.name());
						setFieldValue(o, tag.name(), val);
					} catch (Exception e) {
						skip(parser);
					}
				}
			}
			return o;
		}

		/**
		 * event has no constant because it holds a DarEvent rather than text, and only the events
		 * branch above fills it.
		 */
		private enum RequiredTag {
			callsign, showname, showhost, showgenre, genre, show_expires_seconds, timestamp, event_expires_seconds
		}

	}

}

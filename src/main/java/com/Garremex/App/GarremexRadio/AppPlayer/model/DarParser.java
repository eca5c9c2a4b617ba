/*
 * Base class for the model parsers. It turns a string into a pull parser positioned on the root
 * tag and supplies helpers: one reads a leaf element's text, one stores that text into a public
 * field by reflection, and one steps over unwanted subtrees. Subclasses implement
 * parse(XmlPullParser) with a start-tag precondition, and implement parse(String) by feeding
 * getParserFor into it.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class DarParser {

	protected DarParser() {

	}
		
	public abstract DarModel parse(XmlPullParser parser) throws Exception;
	public abstract DarModel parse(String data) throws Exception;
	
	/**
	 * Needs the parser on a start tag and returns on its matching end tag by counting depth. For
	 * <a><b/></a>, depth starts at 1, <b> makes it 2, </b> brings it to 1 and </a> to 0.
	 */
	protected void skip(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
	
	/**
	 * From a start tag, advances to the first child start tag and returns true, or returns false
	 * at an end tag or the end of the document.
	 */
	protected boolean deep(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		while (true) {
			if (parser.next() == XmlPullParser.START_TAG) return true;
			if (parser.getEventType() == XmlPullParser.END_TAG) return false;
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT) return false;			
		}
	}
	
	/**
	 * Advances to the next end tag of any element, or stops at the end of the document.
	 */
	protected void endTag(XmlPullParser parser) throws XmlPullParserException, IOException {
		while (true) {
			if (parser.next() == XmlPullParser.END_TAG) return;
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT) return;			
		}
	}

	/**
	 * Returns the element's text, or "" for an empty element such as <x/>. Any failure, for
	 * example a child element where text was expected, is printed and turned into "". The parser
	 * is then left wherever the failing step stopped.
	 */
	protected String getTextFromTag(XmlPullParser parser, String tag) {
		String data = "";
		try {
			parser.require(XmlPullParser.START_TAG, null, tag);
			if (parser.next() == XmlPullParser.TEXT) {
				data = parser.getText();
				parser.nextTag();
			}
			parser.require(XmlPullParser.END_TAG, null, tag);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	return "";
	    }
		return data;
	}
	
	/**
	 * getDeclaredField finds only fields declared on o's runtime class, not inherited ones. The
	 * field must be accessible and able to hold a String.
	 */
	protected void setFieldValue(DarModel o, String fieldname, String value)
			throws NoSuchFieldException, IllegalAccessException {
		Field field = o.getClass().getDeclaredField(fieldname);
		field.set(o, value);
	}
	
	protected XmlPullParser getParserFor(String data) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces off, getName returns the raw element name, which the null-namespace
		// require checks compare against.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(data));
        parser.nextTag(); // Should start with the tag
        return parser;
	}

}

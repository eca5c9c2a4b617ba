/*
 * A base for the response parsers that bundles pull-parser navigation, text extraction, reflective
 * field filling and parser creation. Subclasses implement both parse methods. Their string parse
 * usually picks a format, then either reads JSON or calls getParserFor and passes the positioned
 * parser to the pull-based parse. setFieldValue lets subclasses copy a tag or key straight into a
 * model field of the same name.
 */
package com.seldarel.dar.model;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class DarParser {

	protected DarParser () {}
	
	// Supported response formats
	public static enum ParserType {JSON, XML};
	
	// Traverse tag until it's ended
    protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser must be on a start tag, since depth counting begins at that open element.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // For <a><b/></a> starting at a: b's start raises depth to 2, its end lowers it to 1, and
        // a's end reaches 0, so the parser stops on a's own end tag.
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
     * Moves to the next start tag and returns true, or returns false when an end tag or end of
     * document comes first; for <a></a> starting at a it returns false on </a>.
     */
    protected boolean deep(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        while (parser.next() != XmlPullParser.START_TAG) {
	        if (parser.getEventType() == XmlPullParser.END_TAG || parser.getEventType() == XmlPullParser.END_DOCUMENT) {
	        	return false;
	        }
		}
        return true;
    }
    
    /**
     * Advances to the next end tag, or stops quietly at end of document.
     */
    protected void endTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG) {
	        if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
	        	return;
	        }
		}
    }
    
    /**
     * On success it returns the element's text and leaves the parser on its end tag; an empty
     * element gives "". Any mismatch is printed and yields "", with the parser left wherever the
     * failure happened.
     */
    protected String getTextFromTag(XmlPullParser parser, String tag) {
    	String text = "";
        try {
            parser.require(XmlPullParser.START_TAG, null, tag);
            if (parser.next() == XmlPullParser.TEXT) {
                text = parser.getText();
                parser.nextTag();
            }
            parser.require(XmlPullParser.END_TAG, null, tag);
        } catch (Exception e) {
        	e.printStackTrace();
        	text = "";
        }
        return text;
    }
    
    protected String getTextFromTag(JSONObject xml, String tag) {
    	String text = "";
        try {
        	// optString gives "" for a missing key and the string form of values that are not
        	// strings.
        	text = xml.optString(tag);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return text;
    }
    
    /**
     * getDeclaredField finds only fields declared on the model's own class, and there is no
     * setAccessible call, so the models expose public String fields with names equal to the tags
     * or keys.
     */
    protected void setFieldValue(DarModel model, String fieldName, String value) throws NoSuchFieldException, IllegalAccessException {
        Class<? extends DarModel> cls = model.getClass();
    	Field field = cls.getDeclaredField(fieldName);
    	field.set(model, value);
    }
    
    protected XmlPullParser getParserFor(String xmlString) throws Exception {
		XmlPullParser parser = Xml.newPullParser();   
        // Names are matched as raw tag names, which is why every require call passes a null
        // namespace.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(xmlString)); 
        // Skips any prolog and whitespace to the root start tag, where each subclass's require
        // expects the parser to be.
        parser.nextTag(); 
        return parser;
    }
    
    public abstract DarModel parse(String xml) throws Exception;
    public abstract DarModel parse(XmlPullParser parser) throws Exception;
    
}

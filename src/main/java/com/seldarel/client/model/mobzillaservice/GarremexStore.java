/*
 * Models a store read from XML. The Builder finds the first Store element beneath the document
 * root and copies its store_name, url and encoding attributes into a new instance as plain
 * strings, with no parsing or validation. toString shows the name followed by the URL in
 * parentheses; for example, name A and url B give "A (B)". JSON sources are rejected with
 * UnsupportedSourceException.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GarremexStore implements ModelSupport {
	private String name;
	private String encoding;
	private String url;
	
	private GarremexStore() {}
	
	/****** GETTERS & SETTERS ******/
	
	public String getName() {
		return name;
	}
	private void setName(String name) {
		this.name = name;
	}
	public String getEncoding() {
		return encoding;
	}
	private void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public String getUrl() {
		return url;
	}
	private void setUrl(String url) {
		this.url = url;
	}
	
	/****** OVERRIDEN METHODS ******/
	
	
	@Override
	public String toString() {
		return this.getName() + " (" + this.getUrl() + ")" ;
	}
	
	/****** BUILDERS ******/
	public static class Builder extends BuilderSupport {
		private static String TAG_STORE = "Store";
		private static String ATTR_NAME = "store_name";
		private static String ATTR_ENCODING = "encoding";
		private static String ATTR_URL = "url";
		
		
		public ModelSupport buildFromJson(String source) throws Exception {
			throw new UnsupportedSourceException();
		}

		public ModelSupport buildFromXml(String source) throws Exception {
			Document xmlDoc            = getXmlDocumentFromString(source);
			Element root               = xmlDoc.getDocumentElement();
			// Only the first Store element is read. If there is none, storeElement is null and the
			// first getAttribute call throws NullPointerException.
			Element storeElement            = (Element)root.getElementsByTagName(TAG_STORE).item(0);
			
			GarremexStore builder      = new GarremexStore();
	
			builder.setName(storeElement.getAttribute(ATTR_NAME));
			builder.setUrl(storeElement.getAttribute(ATTR_URL));
			builder.setEncoding(storeElement.getAttribute(ATTR_ENCODING));
			
			
			return builder;
		}
	}

	
}

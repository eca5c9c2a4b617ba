/*
 * Represents one subscription option parsed from a suboption XML element. The pid attribute
 * becomes an integer id, price stays as text, and the element's text content becomes the message.
 * The Builder reads only the first suboption beneath the document root, which lets
 * GarremexSubscriptionOptions feed it one option at a time. toString joins id, message and price;
 * for example, id 7, message Weekly and price 1.99 give "[ID: 7] Weekly (1.99)".
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GarremexSubscription implements ModelSupport {
	private int id;
	/**
	 * Kept as the raw attribute text, so no number or currency format is enforced.
	 */
	private String price;
	private String message;
	
	private GarremexSubscription() {}
	
	/****** GETTERS & SETTERS ******/
	public int getId() {
		return id;
	}
	private void setId(int id) {
		this.id = id;
	}
	public String getPrice() {
		return price;
	}
	private void setPrice(String price) {
		this.price = price;
	}
	public String getMessage() {
		return message;
	}
	private void setMessage(String message) {
		this.message = message;
	}
	
	/****** OVERRIDEN METHODS ******/
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[ID: ");
		builder.append(this.getId());
		builder.append("] ");
		builder.append(this.getMessage());
		builder.append(" (");
		builder.append(this.getPrice());
		builder.append(")");
		
		return builder.toString();
	}
	
	/****** BUILDERS ******/
	public static class Builder extends BuilderSupport {
		private static String TAG_SUBSCRIPTION = "suboption";
		private static String ATTR_ID = "pid";
		private static String ATTR_PRICE = "price";
		
		public ModelSupport buildFromJson(String source) throws Exception {
			throw new UnsupportedSourceException();
		}

		public ModelSupport buildFromXml(String source) throws Exception {
			Document xmlDoc            = getXmlDocumentFromString(source);
			Element root               = xmlDoc.getDocumentElement();
			Element subscriptionElement  = (Element)root.getElementsByTagName(TAG_SUBSCRIPTION).item(0);
			
			GarremexSubscription builder = new GarremexSubscription();
	
			// A missing or non-numeric pid makes Integer.parseInt throw NumberFormatException,
			// which aborts the build. getTextContent also collects the text of any nested
			// elements.
			builder.setId(Integer.parseInt(subscriptionElement.getAttribute(ATTR_ID)));
			builder.setPrice(subscriptionElement.getAttribute(ATTR_PRICE));
			builder.setMessage(subscriptionElement.getTextContent());
			
			return builder;
		}
	}
}

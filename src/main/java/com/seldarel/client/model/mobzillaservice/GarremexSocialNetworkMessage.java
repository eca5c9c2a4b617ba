/*
 * Reads a single text message from an XML source. The Builder finds the first SocialNetworkMessage
 * element beneath the document root and copies its message attribute into a new instance, and
 * toString returns that text unchanged. JSON sources are rejected with UnsupportedSourceException.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GarremexSocialNetworkMessage implements ModelSupport {
	private static final long serialVersionUID = -3542494555794899869L;
	
	private String message;
	
	private GarremexSocialNetworkMessage() {
		super();
	}
	
	/****** GETTERS & SETTERS ******/	
	
	public String getMessage() {
		return message;
	}
	private void setMessage(String message) {
		this.message = message;
	}
	
	/****** OVERRIDEN METHODS ******/

	@Override
	public String toString() {
		return this.getMessage();
	}
	
	/****** BUILDERS ******/
	
	public static class Builder extends BuilderSupport {
		private static String TAG_SOCIAL_NETWORK_MESSAGE = "SocialNetworkMessage";
		
		private static String ATTR_MESSAGE = "message";
		
		public Builder() {}

		@Override
		public ModelSupport buildFromJson(String source) throws Exception {
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport buildFromXml(String source) throws Exception {
			Document doc                        = getXmlDocumentFromString(source);
			Element root                        = doc.getDocumentElement();
			// Only the first match is used. Without one, messageElement is null and getAttribute
			// throws NullPointerException. Tag matching is case-sensitive, so a lowercase
			// socialnetworkmessage element is not found.
			Element messageElement              = (Element)root.getElementsByTagName(TAG_SOCIAL_NETWORK_MESSAGE).item(0);
			
			GarremexSocialNetworkMessage builder = new GarremexSocialNetworkMessage();
			
			builder.setMessage(messageElement.getAttribute(ATTR_MESSAGE));
			
			return builder;
		}
		
	}
}

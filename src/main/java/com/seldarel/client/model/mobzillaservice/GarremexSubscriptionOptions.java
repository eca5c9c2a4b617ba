/*
 * Holds the subscription options parsed from a suboptions XML element as a list of
 * GarremexSubscription models. The Builder finds the first suboptions element beneath the document
 * root. It passes every suboption descendant, in document order, to a single
 * GarremexSubscription.Builder and appends each result. Unlike the other list models in these
 * files, the constructor is public, so empty lists can also be created directly.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GarremexSubscriptionOptions extends ArrayList<ModelSupport> implements ModelSupport {
	private static final long serialVersionUID = 1L;
	
	public GarremexSubscriptionOptions() {
		super();
	}
	
	@Override
	public String toString() {
		// Concatenates each option's toString with a newline after every entry, including the last
		// one. An empty list yields an empty string.
		String string = "";
		Iterator<ModelSupport> iter = this.iterator();
		
		while(iter.hasNext()) {
			string += iter.next().toString() + "\n";
		}
		
		return string;
	}
	
	public static class Builder extends BuilderSupport {
		private static String TAG_SUBSCRIPTION_OPTIONS = "suboptions";
		private static String TAG_SUBSCRIPTION = "suboption";
		
		public Builder() {}

		@Override
		public ModelSupport buildFromJson(String source) throws Exception {
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport buildFromXml(String source) throws Exception {
			Document doc                = getXmlDocumentFromString(source);
			Element root                = doc.getDocumentElement();
			// If no suboptions element exists, optionsElement is null and the next line throws
			// NullPointerException.
			Element optionsElement      = (Element)root.getElementsByTagName(TAG_SUBSCRIPTION_OPTIONS).item(0);
			NodeList subscriptionsNodes = optionsElement.getElementsByTagName(TAG_SUBSCRIPTION);
			
			GarremexSubscriptionOptions list = new GarremexSubscriptionOptions();
			
			BuilderSupport subscriptionBuilder = new GarremexSubscription.Builder();
			
			Document newDoc;
			for(int i = 0; i < subscriptionsNodes.getLength(); i++) {
				Node node = subscriptionsNodes.item(i);
				// Each suboption is copied into its own document so GarremexSubscription.Builder
				// parses it in isolation.
				newDoc = createNewDocument(node);
				list.add(
					(GarremexSubscription)subscriptionBuilder.buildFromXml(nodeToString(newDoc, newDoc.getDocumentElement()))
				);
				
			}
			
			return list;
		}
		
	}

	

}

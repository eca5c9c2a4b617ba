/*
 * Builds the list of social network models from the first SocialNetworks element of an XML source.
 * The Builder takes the first Facebook, Twitter and GooglePlus elements under that section in this
 * fixed order. It turns each one into a standalone XML string and parses it with one shared
 * GarremexSocialNetwork.Builder, so Facebook always lands at index 0 and Twitter at index 1. The
 * list ends with two or three entries, depending on whether the Google Plus step succeeds.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GarremexSocialNetworksList extends ArrayList<ModelSupport> implements ModelSupport {
	private static final long serialVersionUID = -5914393498706652714L;
		
	private GarremexSocialNetworksList() {}
	
	/****** BUILDERS ******/
	
	public static class Builder extends BuilderSupport {
		private static final String TAG_SOCIAL_NETWORKS = "SocialNetworks";
		private static final String TAG_FACEBOOK        = "Facebook";
		private static final String TAG_TWITTER         = "Twitter";
		private static final String TAG_GOOGLE_PLUS     = "GooglePlus";
		
		public Builder() {}

		@Override
		public ModelSupport buildFromJson(String source) throws Exception {
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport buildFromXml(String source) throws Exception {
			Document doc                        = getXmlDocumentFromString(source);
			Element root                        = doc.getDocumentElement();
			Element socialNetworksElement       = (Element)root.getElementsByTagName(TAG_SOCIAL_NETWORKS).item(0);
			Node socialNetworkItem;
			Document newDoc;
			
			GarremexSocialNetworksList builder   = new GarremexSocialNetworksList();
			
			// One builder instance parses every network. Facebook and Twitter are required: any
			// exception while locating or parsing either one propagates out of buildFromXml, and
			// no list is returned.
			BuilderSupport snBuilder = new GarremexSocialNetwork.Builder();
			
			// Facebook
			socialNetworkItem = socialNetworksElement.getElementsByTagName(TAG_FACEBOOK).item(0);
			newDoc = createNewDocument(socialNetworkItem);
			builder.add(
				snBuilder.buildFromXml(nodeToString(newDoc, newDoc.getDocumentElement()))
			);
			// Twitter
			socialNetworkItem = socialNetworksElement.getElementsByTagName(TAG_TWITTER).item(0);
			newDoc = createNewDocument(socialNetworkItem);
			builder.add(
				snBuilder.buildFromXml(nodeToString(newDoc, newDoc.getDocumentElement()))
			);
			
			// Google Plus (Optional)
			try {
				// Every exception in this try block is discarded. A missing or unparsable
				// GooglePlus element therefore yields a two-entry list instead of failing the
				// whole build.
				socialNetworkItem = socialNetworksElement.getElementsByTagName(TAG_GOOGLE_PLUS).item(0);
				newDoc = createNewDocument(socialNetworkItem);
				builder.add(
					snBuilder.buildFromXml(nodeToString(newDoc, newDoc.getDocumentElement()))
				);
			} catch(Exception e) {}
			
			
			return builder;
		}
	}

}

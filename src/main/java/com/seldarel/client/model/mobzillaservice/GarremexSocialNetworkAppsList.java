/*
 * Parses an XML source into a list of social network app models, together with three list-wide
 * settings read from the container element: a primary URL, a backup URL and a try count. The
 * nested Builder finds the container and stores its attributes through the private setters. It
 * then passes each app child, in document order, to one GarremexSocialNetworkApp.Builder and
 * appends the result. Instances come only from the Builder because the constructor is private, and
 * JSON input is rejected.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GarremexSocialNetworkAppsList extends ArrayList<ModelSupport> implements ModelSupport {
	private static final long serialVersionUID = 1L;
	
	private String url;
	private String backupUrl;
	/**
	 * Filled with Integer.parseInt, so a missing or non-numeric tries attribute throws
	 * NumberFormatException and no list is returned.
	 */
	private int tries;
	
	private GarremexSocialNetworkAppsList() {}
	
	/****** GETTERS & SETTERS ******/
	
	public String getUrl() {
		return url;
	}
	private void setUrl(String url) {
		this.url = url;
	}
	public String getBackupUrl() {
		return backupUrl;
	}
	private void setBackupUrl(String backupUrl) {
		this.backupUrl = backupUrl;
	}
	public int getTries() {
		return tries;
	}
	private void setTries(int tries) {
		this.tries = tries;
	}
	
	/****** BUILDERS ******/
	
	public static class Builder extends BuilderSupport {
		private static String TAG_SOCIAL_NETWORK_APPS = "socialnetworksapps";
		private static String TAG_SOCIAL_NETWORK_APP = "socialnetworkapp";
		
		private static String ATTR_URL = "url";
		private static String ATTR_BACKUP_URL = "backupurl";
		private static String ATTR_TRIES = "tries";
		
		public Builder() {}

		@Override
		public ModelSupport buildFromJson(String source) throws Exception {
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport buildFromXml(String source) throws Exception {
			Document doc         = getXmlDocumentFromString(source);
			Element root         = doc.getDocumentElement();
			// Element.getElementsByTagName searches descendants only, so the container must sit
			// below the document root. If there is none, item(0) is null and the first
			// getAttribute call throws NullPointerException.
			Element appsElement  = (Element)root.getElementsByTagName(TAG_SOCIAL_NETWORK_APPS).item(0);
			NodeList appsList    = appsElement.getElementsByTagName(TAG_SOCIAL_NETWORK_APP);
			GarremexSocialNetworkAppsList builder = new GarremexSocialNetworkAppsList();
			builder.setUrl(appsElement.getAttribute(ATTR_URL));
			builder.setBackupUrl(appsElement.getAttribute(ATTR_BACKUP_URL));
			builder.setTries(Integer.parseInt(appsElement.getAttribute(ATTR_TRIES)));
			
			BuilderSupport appBuilder = new GarremexSocialNetworkApp.Builder();
			
			// Each app node is run through createNewDocument and nodeToString so the app builder
			// receives it as its own XML string. An empty node list leaves the list empty.
			for(int i = 0; i < appsList.getLength(); i++) {
				Node node = appsList.item(i);
				Document newDoc = createNewDocument(node);
				builder.add(
					(GarremexSocialNetworkApp)appBuilder.buildFromXml(nodeToString(newDoc, newDoc.getDocumentElement()))
				);
			}
			
			return builder;
		}
		
	}

	

}

/*
 * Parses a top list from XML into track, artist or channel models plus a daysToKeep value. The
 * Builder inspects the first elementlist element and picks one item builder, testing the child
 * tags in the order track, artist, channel. It then parses every child of the chosen kind in
 * document order. Only one kind is collected per list, so a mixed list keeps just its tracks, or
 * just its artists when it has no tracks.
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

public class GarremexTopList extends ArrayList<ModelSupport> implements ModelSupport {
	private static final long serialVersionUID = 1L;
	
	private int daysToKeep;
	
	private GarremexTopList() {}
	
	/****** GETTERS & SETTERS ******/
	public int getDaysToKeep() {
		return daysToKeep;
	}
	private void setDaysToKeep(int daysToKeep) {
		this.daysToKeep = daysToKeep;
	}
	
	/****** BUILDERS ******/
	public static class Builder extends BuilderSupport {
		private static String TAG_ELEMENT_LIST = "elementlist";
		private static String TAG_TRACK = "track";
		private static String TAG_ARTIST = "artist";
		private static String TAG_CHANNEL = "channel";
		private static String ATTR_DAYS_TO_KEEP = "daystokeep";
		
		public Builder() {}

		@Override
		public ModelSupport buildFromJson(String source) throws Exception {
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport buildFromXml(String source) throws Exception {
			Document doc                  = getXmlDocumentFromString(source);
			Element root                  = doc.getDocumentElement();
			NodeList elementListNodes     = root.getElementsByTagName(TAG_ELEMENT_LIST);
			Element topListElement        = (Element)elementListNodes.item(0);
			NodeList elements;
			BuilderSupport builder;
			
			// Detect what type of top list this is (Track, Artist, Channel)
			elements = topListElement.getElementsByTagName(TAG_TRACK);
			// Channel is the fallback and has no length check. A list with no track or artist
			// children takes that branch, and if it has no channel children either, the loop runs
			// zero times and an empty list is returned.
			if(elements.getLength() > 0) {
				builder = new GarremexTrack.Builder();
			} else {
				elements = topListElement.getElementsByTagName(TAG_ARTIST);
				
				if(elements.getLength() > 0) {
					builder = new GarremexArtist.Builder();
				} else {
					elements = topListElement.getElementsByTagName(TAG_CHANNEL);
					builder = new GarremexChannel.Builder();
				}
				
			}
			
			GarremexTopList list   = new GarremexTopList();
			// daystokeep must parse as an integer, or NumberFormatException aborts the build.
			list.setDaysToKeep(Integer.parseInt(topListElement.getAttribute(ATTR_DAYS_TO_KEEP)));
			
			Document newDoc;
			for(int i = 0; i < elements.getLength(); i++) {
				Node node = elements.item(i);
				newDoc = createNewDocument(node);
				list.add(builder.buildFromXml(nodeToString(newDoc, newDoc.getDocumentElement())));
				
			}
			
			return list;
		}
		
	}
}

/*
 * Parses an XML string into a GarremexAlbum: the Builder takes the first album element below the
 * root and copies its id, name, artist id and artist name attributes.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.AlbumSupport;
import com.seldarel.client.model.ModelSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Garremex Service RPC model
 */
public class GarremexAlbum extends AlbumSupport
{
	private static final long serialVersionUID = 1L;

	private GarremexAlbum() {;}
	
	public static class Builder extends AlbumSupport.Builder
	{
		private static String ATTR_ID = "albumid";
		private static String ATTR_NAME = "album";
		private static String ATTR_ARTIST_ID = "artistid";
		private static String ATTR_ARTIST_NAME = "artist";
		
		private static String TAG_ALBUM = "album";
		
		public ModelSupport buildFromXml(String sourceString) throws Exception 
		{			
			Document 	document = getXmlDocumentFromString(sourceString);
			// Only descendants of the root are searched, so a root that is itself an album element
			// does not match.
			NodeList 	xmlNodes = document.getDocumentElement().getElementsByTagName(TAG_ALBUM);
			
			// With no album element, item(0) is null and the first attribute read throws
			// NullPointerException.
			Element element = (Element) xmlNodes.item(0); // Only 1st Album occurance is important 
			GarremexAlbum album= new GarremexAlbum();
			
			// Both id attributes are required; a missing attribute reads as an empty string, and
			// parseInt then throws NumberFormatException.
			album.setId(Integer.parseInt(element.getAttribute(ATTR_ID))); 
			album.setName(element.getAttribute(ATTR_NAME));
			album.setArtistId(Integer.parseInt(element.getAttribute(ATTR_ARTIST_ID)));
			album.setArtistName(element.getAttribute(ATTR_ARTIST_NAME));
			
			return album;
		}
	}
}

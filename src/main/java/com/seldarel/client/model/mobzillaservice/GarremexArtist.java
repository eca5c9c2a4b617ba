/*
 * Parses an XML string into a GarremexArtist with an optional list of related artists. The Builder
 * reads the first artist element below the root. When that element has child nodes, it turns each
 * ArtistRelated element under the first relatedArtist descendant into a new GarremexArtist and
 * appends it to relatedArtist. toString prints the name, the id and the related list.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.ArtistSupport;
import com.seldarel.client.model.ModelSupport;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GarremexArtist extends ArtistSupport
{
	private static final long serialVersionUID = -2209283026680635066L;
	/**
	 * Public list filled by the Builder; it starts empty.
	 */
	public  ArrayList<GarremexArtist> relatedArtist = new ArrayList<GarremexArtist>();
	public GarremexArtist(){}
	public GarremexArtist(int id, String name, String albumArtUrl)
	{
		super.id = id;
		super.name = name;
		super.albumArtUrl = albumArtUrl;
	}
	
	public static class Builder extends ArtistSupport.Builder
	{
		private static String ATTR_ID = "artistid";
		private static String ATTR_NAME = "name";
		private static String ATTR_ARTIST = "artist";
		private static String ATTR_ALBUM_ART_URL = "album_url";
		
		private static String TAG_ARTIST = "artist";
		
		public ModelSupport buildFromXml(String sourceString) throws Exception 
		{			
			Document 	document = getXmlDocumentFromString(sourceString);
			NodeList 	xmlNodes = document.getDocumentElement().getElementsByTagName(TAG_ARTIST);
			
			Element element = (Element) xmlNodes.item(0); // Only 1st Artist occurance is important 
			GarremexArtist artist = new GarremexArtist();
			
			artist.setId(Integer.parseInt(element.getAttribute(ATTR_ID))); 
			// The artist attribute wins over name, e.g. artist="A" name="B" gives A; when neither
			// is present the name is an empty string.
			if(element.hasAttribute(ATTR_ARTIST))
			{
				artist.setName(element.getAttribute(ATTR_ARTIST));
			}
			else
			{
				artist.setName(element.getAttribute(ATTR_NAME));
			}
			artist.setAlbumArtUrl(element.getAttribute(ATTR_ALBUM_ART_URL));
		
		    // Any child node, whitespace text included, enters this branch. A missing
		    // relatedArtist child leaves the related list empty.
		    if (element.getChildNodes().getLength() > 0)
		    {
		    	// getElementsByTagName searches all descendants, so a relatedArtist element nested
		    	// below a direct child is found too.
		    	Element relatedArtist = (Element) element.getElementsByTagName("relatedArtist").item(0);
		    	if (relatedArtist != null && relatedArtist.getElementsByTagName("ArtistRelated").getLength() > 0)
		    	{
			    	int Size = relatedArtist.getElementsByTagName("ArtistRelated").getLength();
			    	for (int i=0; i < Size; i++)
				    { 
				    	GarremexArtist relatedArtistItem = new GarremexArtist(); 
				    	// The ArtistRelated list is queried again on each pass, and its order
				    	// matches document order, so related artists keep their XML order.
				    	Element relatedArtistElement = (Element) relatedArtist.getElementsByTagName("ArtistRelated").item(i);
						// Each related artist needs a numeric artistid, or parseInt throws and the
						// whole build fails.
						relatedArtistItem.setId(Integer.parseInt(relatedArtistElement.getAttribute(ATTR_ID))); 
						if(relatedArtistElement.hasAttribute(ATTR_ARTIST))
						{
							relatedArtistItem.setName(relatedArtistElement.getAttribute(ATTR_ARTIST));
						}
						else
						{
							relatedArtistItem.setName(relatedArtistElement.getAttribute(ATTR_NAME));
						}
						relatedArtistItem.setAlbumArtUrl(relatedArtistElement.getAttribute(ATTR_ALBUM_ART_URL));
						artist.relatedArtist.add(relatedArtistItem);
					}
		    	}
		    }
		    
			return artist;
		}
	}
	
	@Override
	public String toString() {
		// ArrayList.toString calls this method on each related artist, so nested lists print as
		// nested brackets.
		return this.getName() + "[ID: "+ this.getId() + " RELATED ARTIST " + relatedArtist.toString() +"] ";
	}
}

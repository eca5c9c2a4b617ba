/*
 * Parses a carrier list from XML into an ArrayList of GarremexCarrier models. The Builder finds
 * the first carrierlist element below the root and serializes each carrier element inside it into
 * a standalone XML string. One reused GarremexCarrier.Builder then parses each string, and the
 * carriers keep document order. toString joins the carriers' strings, one per line.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Garremex Service RPC model
 */
public class GarremexCarrierList extends ArrayList<ModelSupport> implements ModelSupport
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Private, so lists are created only by the nested Builder.
	 */
	private GarremexCarrierList() {;}
	
	@Override
	public String toString() 
	{
		// Each carrier line ends with a newline, so three carriers give three lines and an empty
		// list gives an empty string.
		String		result = "";
		Iterator<?>	elementsIterator = this.iterator();

		while(elementsIterator.hasNext())
			result += elementsIterator.next().toString() + "\n";
		
		return result;
	}
	
	public static class Builder extends BuilderSupport
	{
		private static String TAG_CARRIER_LIST = "carrierlist";
		private static String TAG_CARRIER = "carrier";
		
		public ModelSupport buildFromJson(String sourceString) throws Exception 
		{
			throw new UnsupportedSourceException();
		}
		
		public ModelSupport buildFromXml(String sourceString) throws Exception 
		{			
			Document 	document = getXmlDocumentFromString(sourceString);
			// With no carrierlist element, item(0) is null and the method call throws
			// NullPointerException; a carrierlist with no carriers gives an empty list.
			NodeList 	xmlNodes = ((Element)document.getDocumentElement().
					getElementsByTagName(TAG_CARRIER_LIST).item(0)).getElementsByTagName(TAG_CARRIER);
			
			GarremexCarrierList		list = new GarremexCarrierList();
			BuilderSupport 			builder = new GarremexCarrier.Builder();
	
			String 					xmlString;
			Document				ownerDocument;

			for(int i = 0, I = xmlNodes.getLength(); i < I; i++) {
				// Copying the node into its own document lets nodeToString render it as a complete
				// XML string for the carrier builder.
				ownerDocument = createNewDocument(xmlNodes.item(i));
				xmlString = nodeToString(ownerDocument, ownerDocument.getDocumentElement());
				list.add((GarremexCarrier) builder.buildFromXml(xmlString));
			}

			return list;	
		}
	}
}

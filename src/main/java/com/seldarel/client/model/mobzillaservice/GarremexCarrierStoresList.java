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
public class GarremexCarrierStoresList extends ArrayList<ModelSupport> implements ModelSupport
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Public constructor, unlike GarremexCarrierList, so callers may create and fill a list
	 * directly.
	 */
	public GarremexCarrierStoresList() {;}
	
	/**
	 * One line per store, each ending in "\n"; an empty list gives "".
	 */
	@Override
	public String toString() 
	{
		String		result = "";
		Iterator<?>	elementsIterator = this.iterator();

		while(elementsIterator.hasNext())
			result += elementsIterator.next().toString() + "\n";
		
		return result;
	}
	
	public static class Builder extends BuilderSupport
	{
		private static String TAG_CARRIER_STORES = "CarrierStores";
		private static String TAG_STORE = "Store";
		
		/**
		 * JSON input is always rejected with UnsupportedSourceException.
		 */
		public ModelSupport buildFromJson(String sourceString) throws Exception 
		{
			throw new UnsupportedSourceException();
		}
		
		public ModelSupport buildFromXml(String sourceString) throws Exception 
		{			
			Document 	document = getXmlDocumentFromString(sourceString);
			// Uses only the first CarrierStores descendant; if it is absent, the call on the null
			// item throws NullPointerException. Store elements are matched at any depth,
			// case-sensitively.
			NodeList 	xmlNodes = ((Element)document.getDocumentElement().
					getElementsByTagName(TAG_CARRIER_STORES).item(0)).getElementsByTagName(TAG_STORE);
			
			GarremexCarrierStoresList	list = new GarremexCarrierStoresList();
			GarremexStore.Builder 		builder = new GarremexStore.Builder();

			String 		xmlString;
			Document	ownerDocument;
			
			// Each Store node is serialized into a standalone document and parsed by one reused
			// GarremexStore builder. Results keep document order, and no Store elements gives an
			// empty list.
			for(int i = 0, I = xmlNodes.getLength(); i < I; i++) {
				ownerDocument = createNewDocument(xmlNodes.item(i));
				xmlString = nodeToString(ownerDocument, ownerDocument.getDocumentElement());
				list.add((GarremexStore) builder.buildFromXml(xmlString));
			}

			return list;	
		}
	}
}

/*
 * Base class for builders that turn a source string into a ModelSupport; subclasses implement the
 * two abstract build methods and may call the protected helpers. The helpers parse a string into a
 * DOM document, wrap one node in a fresh document, print a node as indented text, and read int or
 * boolean attributes with defaults. Nothing is stored between calls.
 */
package com.seldarel.client.model;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

public abstract class BuilderSupport {
	
	protected BuilderSupport() {}
	
	/**
	 * Creates an empty document whose root element takes the given name and holds a deep copy of
	 * importedNode.
	 */
	private Document createNewDocument(String name, Node importedNode) throws Exception {
		Document doc = 
				DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(name);
		
		// A node owned by another document must be imported before it is appended. Importing copies
		// it, so the list the caller walks keeps its nodes.
		root.appendChild(doc.importNode(importedNode, true));
		doc.appendChild(root);
		
		return doc;
	}

	protected Document createNewDocument(Node importedNode) throws Exception {
		// Wraps the node under a root element named "garreMex".
		return createNewDocument("garreMex", importedNode);
	}
	
	protected Document getXmlDocumentFromString(String xmlString) throws Exception {
		InputSource src = new InputSource(new StringReader(xmlString));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		try {
			// Where supported, any input with a DOCTYPE declaration fails to parse with an
			// exception.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Parser does not support the feature; entity expansion stays disabled
		}
        Document document = factory.newDocumentBuilder().parse(src);
        document.getDocumentElement().normalize();
        
        return document;
    }
	
	protected LSSerializer getSerializer(Document document) {
        // The cast throws ClassCastException if the document's implementation lacks DOM Load and
        // Save support.
        DOMImplementationLS impl = (DOMImplementationLS) document.getImplementation();
        
        return impl.createLSSerializer();
	}
	
	protected String nodeToString(Document doc, Node root) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter sw = new StringWriter();
		
		transformer.transform(new DOMSource(root), new StreamResult(sw));
		
		return sw.toString();
	}
	
	public abstract ModelSupport buildFromXml(String xmlString) throws Exception;
	
	public abstract ModelSupport buildFromJson(String xmlString) throws Exception;
	
	protected int getIntAttribute(Element element, String name) {
		int res = 0;
		
		if(element.hasAttribute(name)) {
			String attr = element.getAttribute(name);
			
			// A missing attribute gives 0; a present value must be a whole number in int range, so
			// "12" gives 12 while "abc" or "3000000000" throws NumberFormatException.
			res = Integer.parseInt(attr);
		}
		
		return res;
	}
	
	protected boolean getBooleanAttribute(Element element, String name) {
		boolean res = false;
		
		if(element.hasAttribute(name)) {
			String attr = element.getAttribute(name);
			
			// A missing attribute gives false; otherwise only "true" in any letter case yields
			// true, so "TRUE" is true and "1" or "yes" is false.
			res = Boolean.parseBoolean(attr);
		}
		
		return res;
	}
	
}

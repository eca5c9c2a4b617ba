/*
 * Parses a server XML reply into an immutable result that holds the status code, the status
 * message and the rest of the body as text. Builder.buildFromXml is the only way to get an
 * instance, since the constructor and setters are private. It reads the first "status" element's
 * attributes, removes that element from the root, and then serializes what remains of the root.
 */
package com.seldarel.client.apicalls;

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
import org.xml.sax.InputSource;

public class GarremexResponse {
	private int statusCode;
	private String message;
	private String response;
	
	private GarremexResponse() {}
	
	private void setStatusCode(int statusCode){
		this.statusCode = statusCode;
	}
	
	private void setMessage(String message){
		this.message = message;
	}
	
	private void setResponse(String response){
		this.response = response;
	}
	
	public int getStatusCode(){
		return this.statusCode;
	}
	
	public String getMessage(){
		return this.message;
	}
	
	public String getResponse(){
		return this.response;
	}
	
	/**
	 * Only 200 counts as success, so 210 (renewal canceled) or 230 (song forwarded) still reports
	 * true.
	 */
	public boolean isError(){
		return this.statusCode!=200;
	}
	
	public static class Builder {
		private static String
			TAG_STATUS = "status",
			ATTR_CODE = "code",
			ATTR_MESSAGE = "message";
				
		private Builder(){};
		
		public static GarremexResponse buildFromXml(String xml) throws Exception {
			InputSource is = new InputSource(new StringReader(xml));
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    try {
		        // Turning off external entities means entity references in the reply are not
		        // fetched; a parser that rejects these features keeps its defaults instead of
		        // failing the call.
		        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    } catch (ParserConfigurationException e) {
		        // parser does not support these features; keep its defaults
		    }
		    Document doc = factory.newDocumentBuilder().parse(is);
		    doc.getDocumentElement().normalize();
		    Element root = doc.getDocumentElement();
		    // Takes the first "status" element at any depth. If there is none, the cast below
		    // yields null and reading its attributes throws.
		    Node statusNode = root.getElementsByTagName(TAG_STATUS).item(0);
		    GarremexResponse r = new GarremexResponse();
		    Element eStatus = (Element)statusNode;
		    // getAttribute returns "" when "code" is absent, so parseInt then throws
		    // NumberFormatException.
		    r.setStatusCode(Integer.parseInt(eStatus.getAttribute(ATTR_CODE)));
		    r.setMessage(eStatus.getAttribute(ATTR_MESSAGE));
		    // The status element is dropped before serializing, so getResponse holds only the
		    // payload. For example, root result with status code="200" and data children gives
		    // code 200 and a response of result wrapping data. The status element must be a direct
		    // child of the root, or removeChild throws.
		    root.removeChild(statusNode);
		    
		    TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(root), new StreamResult(writer));
            r.setResponse(writer.toString());
		    
		   return r;
		}		
	}

}

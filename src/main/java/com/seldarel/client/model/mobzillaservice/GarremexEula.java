/*
 * Holds an end-user licence agreement's version, URL and text, built from XML only by the nested
 * Builder. The Builder reads the version and url attributes of the first eula element below the
 * document root and takes the element's text as the content. JSON input always throws
 * UnsupportedSourceException.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents an EULA for Garremex service.
 * <i>Has a <u>builder</u> class.</i>
 */
public class GarremexEula implements ModelSupport {


    private String version;
    private String url;
    private String content;

    /**
     * The private constructor and setters leave the Builder as the only way to fill the three
     * fields.
     */
    private GarremexEula() {}

    public String getVersion() {
        return version;
    }

    private void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    private void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {

        // Builds a header with the URL and version, then a blank line, then the full text; for
        // version 2 and url u the result starts with "EULA (u) [version: 2]:" followed by two
        // newlines.
        String s = "EULA" + " (" + this.getUrl() + ") " + "[version: " + this.getVersion() + "]:" + "\n\n";
        s += this.getContent();
        return s;
    }


    public static class Builder extends BuilderSupport {


        private static String TAG_EULA   = "eula";
        private static String ATTR_VERSION = "version";
        private static String ATTR_URL   = "url";



        @Override
        public ModelSupport buildFromXml(String xmlSource) throws Exception {

            Document doc = getXmlDocumentFromString(xmlSource);
            Element root = doc.getDocumentElement();
            NodeList eulaNodes = root.getElementsByTagName(TAG_EULA);
            Element eulaNode = (Element) eulaNodes.item(0);

            GarremexEula eula = new GarremexEula();
            eula.setVersion(eulaNode.getAttribute(ATTR_VERSION));
            eula.setUrl(eulaNode.getAttribute(ATTR_URL));
            // getTextContent joins the text of all descendant nodes with the markup removed, so
            // nested elements inside eula add their text as well.
            eula.setContent(eulaNode.getTextContent());

            return eula;
        }


        @Override
        public ModelSupport buildFromJson(String jsonSource) throws Exception {
            throw new UnsupportedSourceException();
        }


    }


}

/*
 * Models a genre as an id and a name and builds it from the first genre element below an XML
 * document's root, using the setters inherited from GenreSupport. buildFromJson is not overridden
 * here, so its behaviour is GenreSupport.Builder's.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.GenreSupport;
import com.seldarel.client.model.ModelSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a genre for Garremex service.
 * <i>Has a <u>builder</u> class.</i>
 */
public class GarremexGenre extends GenreSupport {

    
    /**
     * Private, so genres come only from the nested Builder.
     */
    private GarremexGenre() {}
    
    
    
    @Override
    public String toString() {
        return "[ID: " + this.getId() + "] Genre: " + this.getName();
    }



    public static class Builder extends GenreSupport.Builder {

        
        
        private static String TAG_GENRE = "genre";
        private static String ATTR_ID   = "id";
        private static String ATTR_NAME = "name";

        

        @Override
        public ModelSupport buildFromXml(String xmlSource) throws Exception {

            Document doc = getXmlDocumentFromString(xmlSource);
            Element root = doc.getDocumentElement();
            NodeList genreNodes = root.getElementsByTagName(TAG_GENRE);

            Element genreNode = (Element) genreNodes.item(0);

            GarremexGenre g = new GarremexGenre();
            // An absent or non-numeric id throws NumberFormatException, while a missing name
            // simply becomes an empty string.
            g.setId(Integer.parseInt(genreNode.getAttribute(ATTR_ID)));
            g.setName(genreNode.getAttribute(ATTR_NAME));

            return g;
        };

   
    }

}

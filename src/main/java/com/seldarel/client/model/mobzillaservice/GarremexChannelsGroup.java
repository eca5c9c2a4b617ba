/*
 * Models a numbered, named group of channels and builds it from XML. The Builder takes the first
 * group element and reads its id and name. It copies each channel element inside it into its own
 * document, turns that back into text and passes it to GarremexChannel.Builder, adding the results
 * in document order. GarremexChannelsGroupsList.Builder drives this builder once per group.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ChannelsGroupSupport;
import com.seldarel.client.model.ModelSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a Group of channels for Garremex service.
 */
public class GarremexChannelsGroup extends ChannelsGroupSupport {

    private static final long serialVersionUID = 1L;





    /**
     * Private, so groups come only from the nested Builder.
     */
    private GarremexChannelsGroup() {}


    
    @Override
    public String toString() {
        // Builds a header line, then a tab, the member's text and a newline for each member; a
        // group with id 3, name Rock and two channels gives the header "[ID: 3] Group: Rock:"
        // followed by two tab-indented lines.
        String s = new String();
        s += "[ID: " + this.getId() + "] Group: " + this.getName() + ":\n";
        for (ModelSupport m : this) {
            s += "\t" + m.toString() + "\n";
        }
        return s;
    }


    public static class Builder extends ChannelsGroupSupport.Builder {

        
        
        private static String TAG_GROUP   = "group";
        private static String TAG_CHANNEL = "channel";
        private static String ATTR_ID     = "id";
        private static String ATTR_NAME   = "name";


        @Override
        public ModelSupport buildFromXml(String xmlSource) throws Exception {

            Document doc = getXmlDocumentFromString(xmlSource);
            Element root = doc.getDocumentElement();
            NodeList groupNodes = root.getElementsByTagName(TAG_GROUP);

            Element groupNode = (Element) groupNodes.item(0);
            // getElementsByTagName searches all descendants, so channel elements at any depth
            // inside the group are collected, and one failing channel aborts the whole group.
            NodeList trackNodes = groupNode.getElementsByTagName(TAG_CHANNEL);

            GarremexChannelsGroup g = new GarremexChannelsGroup();
            g.setId(Integer.parseInt(groupNode.getAttribute(ATTR_ID)));
            g.setName(groupNode.getAttribute(ATTR_NAME));
            BuilderSupport channelParser = new GarremexChannel.Builder();
            for (int i = 0, len = trackNodes.getLength(); i < len; i++) {
                Document docFrag = createNewDocument(trackNodes.item(i));
                g.add((GarremexChannel) channelParser.buildFromXml(nodeToString(docFrag, docFrag.getDocumentElement())));
            }

            return g;
        };
    }
}

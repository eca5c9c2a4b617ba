/*
 * Holds the channel groups of a channel list in an ArrayList and builds it from XML only. The
 * Builder finds the first channellist element, serializes each group element beneath it and passes
 * that text to GarremexChannelsGroup.Builder, adding the groups in document order. JSON input
 * always throws UnsupportedSourceException.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a list of Groups of channels for Garremex service.
 */
public class GarremexChannelsGroupsList extends ArrayList<ModelSupport> implements ModelSupport {

    private static final long serialVersionUID = 1L;


    private GarremexChannelsGroupsList() {
        super();
    }
    
    
    @Override
    public String toString() {
        // Member strings are joined with no separator; groups added by the Builder already end
        // their text with a newline, so they still print on separate lines.
        String s = new String();
        for (ModelSupport m : this) {
            s += m.toString();
        }
        return s;
    }

    
    public static class Builder extends BuilderSupport {


        private static String TAG_CHANNEL_LIST = "channellist";
        private static String TAG_GROUP        = "group";

        
        @Override
        public ModelSupport buildFromXml(String xmlSource) throws Exception {

            Document doc = getXmlDocumentFromString(xmlSource);
            Element root = doc.getDocumentElement();
            NodeList channelListNodes = root.getElementsByTagName(TAG_CHANNEL_LIST);

            // A source without a channellist element makes item(0) null, and the following call
            // throws NullPointerException; a channellist with no group elements yields an empty
            // list.
            Element channelListNode = (Element) channelListNodes.item(0);
            NodeList groupNodes = channelListNode.getElementsByTagName(TAG_GROUP);

            GarremexChannelsGroupsList cgl = new GarremexChannelsGroupsList();
            BuilderSupport groupParser = new GarremexChannelsGroup.Builder();

            for (int i = 0, len = groupNodes.getLength(); i < len; i++) {
                Document docFrag = createNewDocument(groupNodes.item(i));
                cgl.add((GarremexChannelsGroup) groupParser.buildFromXml(nodeToString(docFrag, docFrag.getDocumentElement())));
            }

            return cgl;
        };


        @Override
        public ModelSupport buildFromJson(String jsonSource) throws Exception {
            throw new UnsupportedSourceException();
        };

    }


}

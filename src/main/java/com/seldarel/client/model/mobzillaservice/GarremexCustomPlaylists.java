/*
 * Holds custom playlists in an ArrayList and builds them from XML only. The Builder finds the
 * first playlists element, then copies each playlist element below it into its own document,
 * serializes it and hands the text to GarremexPlaylist.Builder. JSON input always throws
 * UnsupportedSourceException.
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
 * Represents a list of custom playlists for Garremex service.
 * <i>Has a <u>builder</u> class.</i>
 */
public class GarremexCustomPlaylists extends ArrayList<ModelSupport> implements ModelSupport {



    private static final long serialVersionUID = 1L;


    /**
     * Private, so lists come only from the nested Builder.
     */
    private GarremexCustomPlaylists() {
        super();
    }


    @Override
    public String toString() {
        String s = new String();
        // Prints one playlist per line, each ending in a newline; an empty list prints as an empty
        // string.
        for (ModelSupport p : this) {
            s += p.toString() + "\n";
        }
        return s;
    }


    public static class Builder extends BuilderSupport {



        private static String TAG_PLAYSLISTS = "playlists";
        private static String TAG_PLAYSLIST  = "playlist";



        @Override
        public ModelSupport buildFromXml(String xmlSource) throws Exception {

            Document doc = getXmlDocumentFromString(xmlSource);
            Element root = doc.getDocumentElement();
            NodeList playlistsNodes = root.getElementsByTagName(TAG_PLAYSLISTS);

            // Tag names match exactly, so playlists must be the container and playlist the items;
            // without a playlists element, item(0) is null and the next line throws
            // NullPointerException.
            Element playlistsNode = (Element) playlistsNodes.item(0);
            NodeList playlistNodes = playlistsNode.getElementsByTagName(TAG_PLAYSLIST);

            GarremexCustomPlaylists l = new GarremexCustomPlaylists();
            GarremexPlaylist.Builder playlistParser = new GarremexPlaylist.Builder();
            // Playlists are added in document order; each is serialized and parsed by
            // GarremexPlaylist.Builder, so one failing playlist aborts the whole list.
            for (int i = 0, len = playlistNodes.getLength(); i < len; i++) {
                Document docFrag = createNewDocument(playlistNodes.item(i));
                l.add((GarremexPlaylist) playlistParser.buildFromXml(nodeToString(docFrag, docFrag.getDocumentElement())));
            }

            return l;
        };


        @Override
        public ModelSupport buildFromJson(String jsonSource) throws Exception {
            throw new UnsupportedSourceException();
        };


    }


}

/*
 * Holds favourite tracks in an ArrayList, built from XML only. The Builder takes the first Tracks
 * element below the document root and parses each track element beneath it through
 * GarremexTrack.Builder. JSON input always throws UnsupportedSourceException.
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
 * Represents a list of Favorite songs for Garremex service.
 */
public class GarremexFavoriteSongsList extends ArrayList<ModelSupport> implements ModelSupport {

    private static final long serialVersionUID = 1L;


    public static class Builder extends BuilderSupport {



        private static String TAG_TRACKS = "Tracks";
        private static String TAG_TRACK  = "track";



        @Override
        public ModelSupport buildFromXml(String xmlSource) throws Exception {

            Document doc = getXmlDocumentFromString(xmlSource);
            Element root = doc.getDocumentElement();
            NodeList trackListNodes = root.getElementsByTagName(TAG_TRACKS);

            // Tag matching is case-sensitive, so the container must be spelled Tracks with a
            // capital T; if it is missing, item(0) is null and the next line throws
            // NullPointerException.
            Element trackListNode = (Element) trackListNodes.item(0);
            NodeList trackNodes = trackListNode.getElementsByTagName(TAG_TRACK);

            GarremexFavoriteSongsList fl = new GarremexFavoriteSongsList();
            BuilderSupport trackParser = new GarremexTrack.Builder();
            // Tracks keep document order; each is serialized and parsed by GarremexTrack.Builder.
            for (int i = 0, len = trackNodes.getLength(); i < len; i++) {
                Document docFrag = createNewDocument(trackNodes.item(i));
                // A track that fails to parse throws out of the loop, so no partial list is
                // returned.
                fl.add((GarremexTrack) trackParser.buildFromXml(nodeToString(docFrag, docFrag.getDocumentElement())));
            }

            return fl;
        };


        @Override
        public ModelSupport buildFromJson(String jsonSource) throws Exception {
            throw new UnsupportedSourceException();
        };


    }


}

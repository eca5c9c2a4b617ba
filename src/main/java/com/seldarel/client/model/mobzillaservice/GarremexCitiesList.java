/*
 * Collects cities into an ArrayList and builds the list from either JSON or XML. From JSON the
 * Builder expects a top-level array and passes each object, turned back into text, to
 * GarremexCity.Builder. From XML it takes the first cityList element and passes each city element
 * below it, copied into its own document and serialized, to the same builder. Both paths keep
 * source order.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a list of Cities for Garremex service.
 */
public class GarremexCitiesList extends ArrayList<ModelSupport> implements ModelSupport {

    private static final long serialVersionUID = -3346422847950776801L;



    private GarremexCitiesList() {}


    @Override
    public String toString() {
        // Prints one city per line, each followed by a newline, so an empty list gives an empty
        // string.
        String s = new String();
        for (ModelSupport p : this) {
            s += p.toString() + "\n";
        }
        return s;
    }


    public static class Builder extends BuilderSupport {



        private static String TAG_CITIES_LIST = "cityList";
        private static String TAG_CITY        = "city";


        @Override
        public ModelSupport buildFromJson(String jsonSource) throws Exception {

            JSONArray jsonArray = new JSONArray(jsonSource);
            GarremexCity.Builder cityParser = new GarremexCity.Builder();
            GarremexCitiesList cl = new GarremexCitiesList();

            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws if an entry is not an object, so an array with mixed
                // entries aborts the whole parse.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                cl.add((GarremexCity) cityParser.buildFromJson(jsonObj.toString()));
            }

            return cl;
        };


        @Override
        public ModelSupport buildFromXml(String xmlSource) throws Exception {

            Document doc = getXmlDocumentFromString(xmlSource);
            Element root = doc.getDocumentElement();
            NodeList cityListNodes = root.getElementsByTagName(TAG_CITIES_LIST);

            // Tag matching is case-sensitive, so the element must be spelled cityList exactly;
            // without it item(0) is null and the next line throws.
            Element cityListNode = (Element) cityListNodes.item(0);
            NodeList cityNodes = cityListNode.getElementsByTagName(TAG_CITY);

            GarremexCitiesList cl = new GarremexCitiesList();
            BuilderSupport cityParser = new GarremexCity.Builder();

            for (int i = 0, len = cityNodes.getLength(); i < len; i++) {
                Document docFrag = createNewDocument(cityNodes.item(i));
                cl.add((GarremexCity) cityParser.buildFromXml(nodeToString(docFrag, docFrag.getDocumentElement())));
            }

            return cl;
        };
        

    }


}

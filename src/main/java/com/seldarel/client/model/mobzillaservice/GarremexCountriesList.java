/*
 * Holds countries in an ArrayList together with a default carrier id read from the list element,
 * built by the nested Builder from JSON or XML. The XML path takes the first countrylist element,
 * parses its carid attribute into defaultCarrierId and logs it. It then serializes each country
 * element and passes it to GarremexCountry.Builder in document order. The JSON path reads a
 * top-level array of country objects and never sets the carrier, so defaultCarrierId keeps its
 * default 0.
 */
package com.seldarel.client.model.mobzillaservice;

import android.util.Log;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a list of Countries for Garremex service.
 */
public class GarremexCountriesList extends ArrayList<ModelSupport> implements ModelSupport {

    private static final long serialVersionUID = -3346422847950776801L;
    /**
     * Written only through the private setter, so callers can read this value but not change it.
     */
    private int defaultCarrierId;

    /**
     * Only Builder can use the Constructor
     */
    private GarremexCountriesList() {}

    public int getDefaultCarrierId() {
        return defaultCarrierId;
    }

    private void setDefaultCarrier(int defaultCarrierId) {
        this.defaultCarrierId = defaultCarrierId;
    }

    @Override
    public String toString() {
        String s = new String();
        for (ModelSupport c : this) {
            s += c.toString() + "\n";
        }
        return s;
    }


    public static class Builder extends BuilderSupport {
        
        
        private static String TAG_COUNTRIES_LIST = "countrylist";
        private static String TAG_COUNTRY        = "country";
        private static String ATTR_CARRIER_ID    = "carid";


        @Override
        public ModelSupport buildFromJson(String jsonSource) throws Exception {

            // Each array entry must be an object; it is turned back into text and reparsed by the
            // country builder, so its fields follow GarremexCountry's JSON fallbacks.
            JSONArray jsonArray = new JSONArray(jsonSource);
            GarremexCountry.Builder countryParser = new GarremexCountry.Builder();
            GarremexCountriesList cl = new GarremexCountriesList();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                cl.add((GarremexCountry) countryParser.buildFromJson(jsonObj.toString()));
            }

            return cl;
        };


        @Override
        public ModelSupport buildFromXml(String xmlSource) throws Exception {

            Document doc = getXmlDocumentFromString(xmlSource);
            Element root = doc.getDocumentElement();
            NodeList countryListNodes = root.getElementsByTagName(TAG_COUNTRIES_LIST);

            Element countryListNode = (Element) countryListNodes.item(0);
            NodeList countryNodes = countryListNode.getElementsByTagName(TAG_COUNTRY);

            GarremexCountriesList cl = new GarremexCountriesList();
            // These info-level Android log entries, under the tag GarremexCountries, record the
            // raw name and carid attributes and the parsed value.
            Log.i("GarremexCountries", "ATTR_CARRIER_NAME " + countryListNode.getAttribute("name"));
            Log.i("GarremexCountries", "ATTR_CARRIER_ID " + countryListNode.getAttribute(ATTR_CARRIER_ID));
            // carid is required on the list element: an absent attribute gives an empty string and
            // Integer.parseInt throws, so the whole list fails, unlike a single country's carid,
            // which falls back to -1.
            cl.setDefaultCarrier(Integer.parseInt(countryListNode.getAttribute(ATTR_CARRIER_ID)));
            Log.i("GarremexCountries", "DefaultCarrier " + cl.getDefaultCarrierId());
            BuilderSupport cityParser = new GarremexCountry.Builder();

            for (int i = 0, len = countryNodes.getLength(); i < len; i++) {
                Document docFrag = createNewDocument(countryNodes.item(i));
                cl.add((GarremexCountry) cityParser.buildFromXml(nodeToString(docFrag, docFrag.getDocumentElement())));
            }

            return cl;
        };
        

    }


}

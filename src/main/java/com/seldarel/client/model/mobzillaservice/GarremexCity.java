/*
 * Models a city with id, name, code, region id and country id, built only through the nested
 * Builder from a JSON object or from the first city element of an XML document. The two paths
 * differ in strictness. JSON uses opt lookups that fall back to 0 or an empty string. XML parses
 * the numeric attributes with Integer.parseInt and fails on any that is absent or not a number.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a city for Garremex service.
 * <i>Has a <u>builder</u> class.</i>
 */
public class GarremexCity implements ModelSupport {

    private static final long serialVersionUID = 5723795982209036037L;

    

    private int id;
    private String name;
    private String code;
    private int regionId;
    private int countryId;


    /**
     * The constructor and the setters for id, name and code are private, so the Builder fixes
     * those values; region and country ids stay publicly settable.
     */
    private GarremexCity() {}
    
    
    public int getId() {
        return id;
    }


    private void setId(int id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }


    private void setName(String name) {
        this.name = name;
    }


    public String getCode() {
        return code;
    }


    private void setCode(String code) {
        this.code = code;
    }


    public int getRegionId() {
        return regionId;
    }


    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }


    public int getCountryId() {
        return countryId;
    }


    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }


    @Override
    public String toString() {
        return "[ID: " + this.getId() + " / " + this.getCode() + "] Country: " + this.name;
    }


    public static class Builder extends BuilderSupport {



        private static String TAG_CITY        = "city";
        private static String ATTR_ID         = "id";
        private static String ATTR_NAME       = "name";
        private static String ATTR_CODE       = "code";
        private static String ATTR_REGION_ID  = "region_id";
        private static String ATTR_COUNTRY_ID = "country_id";



        @Override
        public ModelSupport buildFromJson(String jsonSource) throws Exception {

            // A missing key, or a value that cannot be read as a number, gives 0 from optInt, and
            // a missing key gives an empty string from optString, so a partial object still
            // produces a city.
            JSONObject jsonObj = new JSONObject(jsonSource);
            GarremexCity c = new GarremexCity();
            c.setCode(jsonObj.optString(ATTR_CODE));
            c.setCountryId(jsonObj.optInt(ATTR_COUNTRY_ID));
            c.setId(jsonObj.optInt(ATTR_ID));
            c.setName(jsonObj.optString(ATTR_NAME));
            c.setRegionId(jsonObj.optInt(ATTR_REGION_ID));

            return c;
        }


        @Override
        public ModelSupport buildFromXml(String xmlSource) throws Exception {

            Document doc = getXmlDocumentFromString(xmlSource);
            Element root = doc.getDocumentElement();
            NodeList cityNodes = root.getElementsByTagName(TAG_CITY);
            Element cityNode = (Element) cityNodes.item(0);

            GarremexCity c = new GarremexCity();
            // Unlike the JSON path, an absent or non-numeric id, country_id or region_id throws
            // NumberFormatException here, and no city is returned.
            c.setId(Integer.parseInt(cityNode.getAttribute(ATTR_ID)));
            c.setName(cityNode.getAttribute(ATTR_NAME));
            c.setCode(cityNode.getAttribute(ATTR_CODE));
            c.setCountryId(Integer.parseInt(cityNode.getAttribute(ATTR_COUNTRY_ID)));
            c.setRegionId(Integer.parseInt(cityNode.getAttribute(ATTR_REGION_ID)));

            return c;
        }


    }

}

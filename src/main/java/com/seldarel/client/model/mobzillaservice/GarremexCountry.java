/*
 * Models a country with id, name, code, carrier id, carrier name and service name, created only by
 * the nested Builder from a JSON object or from the first country element of an XML document. The
 * JSON path uses opt lookups, so missing numbers become 0 and missing strings become empty. The
 * XML path requires a numeric id but treats carid as optional. A missing carrier id therefore
 * reads as 0 from JSON but -1 from XML.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a country for Garremex service.
 * <i>Has a <u>builder</u> class.</i>
 */
public class GarremexCountry implements ModelSupport {

    private static final long serialVersionUID = 5723795982209036037L;
    

    private int id;
    private String name;
    private String code;
    private int carrierId;
    private String carrierName;
    private String serviceName;


    /**
     * Only Builder can use the Constructor
     */
    private GarremexCountry() {}
    
    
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


    public int getCarrierId() {
        return carrierId;
    }


    private void setCarrierId(int carrierId) {
        this.carrierId = carrierId;
    }


    public String getCarrierName() {
        return carrierName;
    }


    private void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }


    public String getServiceName() {
        return serviceName;
    }


    private void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }


    @Override
    public String toString() {
        return "[ID: " + this.getId() + " / " + this.getCode() + "] Country: " + this.name;
    }


    public static class Builder extends BuilderSupport {



        private static String TAG_COUNTRY          = "country";
        private static String ATTR_ID              = "id";
        private static String ATTR_NAME            = "name";
        private static String ATTR_CODE            = "code";
        private static String ATTR_CARRIER_ID      = "carid";
        private static String ATTR_CARRIER_NAME    = "carrier_name";
        private static String ATTR_SERVICE_NAME    = "service_name";


        @Override
        public ModelSupport buildFromJson(String jsonSource) throws Exception {

            JSONObject jsonObj = new JSONObject(jsonSource);
            GarremexCountry c = new GarremexCountry();
            // Each field is read by key, so the order of these setter calls does not matter, and a
            // missing key never throws here.
            c.setCarrierId(jsonObj.optInt(ATTR_CARRIER_ID));
            c.setCarrierName(jsonObj.optString(ATTR_CARRIER_NAME));
            c.setCode(jsonObj.optString(ATTR_CODE));
            c.setId(jsonObj.optInt(ATTR_ID));
            c.setName(jsonObj.optString(ATTR_NAME));
            c.setServiceName(jsonObj.optString(ATTR_SERVICE_NAME));

            return c;
        }


        @Override
        public ModelSupport buildFromXml(String xmlSource) throws Exception {

            Document doc = getXmlDocumentFromString(xmlSource);
            Element root = doc.getDocumentElement();
            NodeList countryNodes = root.getElementsByTagName(TAG_COUNTRY);

            // With no country element, item(0) is null and the next line throws
            // NullPointerException.
            Element countryNode = (Element) countryNodes.item(0);
            GarremexCountry c = new GarremexCountry();
            // The id is mandatory: an absent or non-numeric attribute throws NumberFormatException
            // before any of the later fields are read.
            c.setId(Integer.parseInt(countryNode.getAttribute(ATTR_ID)));
            c.setName(countryNode.getAttribute(ATTR_NAME));
            c.setCode(countryNode.getAttribute(ATTR_CODE));
            // a missing carrier id is stored as -1
            String carValue = countryNode.getAttribute(ATTR_CARRIER_ID);
            // DOM getAttribute returns an empty string rather than null for an absent attribute,
            // so the empty check is what sends a missing carid to the else branch; a value that is
            // present but not numeric, such as abc, still throws.
            if (carValue != null && ! carValue.equals("")) {
                c.setCarrierId(Integer.parseInt(carValue));
            }
            else {
                c.setCarrierId(-1);
            }
            // carrier_name and service_name are copied as they are and become empty strings when
            // absent.
            c.setCarrierName(countryNode.getAttribute(ATTR_CARRIER_NAME));
            c.setServiceName(countryNode.getAttribute(ATTR_SERVICE_NAME));


            return c;
        }


    }

}

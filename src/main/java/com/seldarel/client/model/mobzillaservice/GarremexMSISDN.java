/*
 * Holds an msisdn string and an optional carrier parsed from an XML reply. Builder.buildFromXml
 * reads the msisdn attribute of the first msisdn element under the document root. If a Carrier
 * element exists, the Builder serializes it to a standalone XML string and builds a
 * GarremexCarrier from it. JSON input is refused with UnsupportedSourceException, and values are
 * set only by the Builder through private setters.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GarremexMSISDN implements ModelSupport
{
    private static final long serialVersionUID = -6829416288276961007L;

    private String msisdn;

    /**
     * Null when the reply has no Carrier element.
     */
    private GarremexCarrier carrier = null;


    private GarremexMSISDN()
    {}


    /**
     * @return the msisdn
     */
    public String getMsisdn()
    {
        return this.msisdn;
    }


    /**
     * @param msisdn
     *            the msisdn to set
     */
    private void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }


    /**
     * @return the carrier
     */
    public GarremexCarrier getCarrier()
    {
        return this.carrier;
    }


    /**
     * @param carrier
     *            the carrier to set
     */
    private void setCarrier(GarremexCarrier carrier)
    {
        this.carrier = carrier;
    }


    @Override
    public String toString()
    {
        // Only the number is printed, and the carrier is left out: msisdn "123" gives "MSISDN:
        // 123".
        String result = "";
        result += "MSISDN: " + this.msisdn;
        return result;
    }


    public static class Builder extends BuilderSupport
    {
        private static String TAG_MSISDN = "msisdn";

        /**
         * The element and its attribute share the name msisdn, so the value is read from an msisdn
         * attribute on an msisdn element.
         */
        private static String ATTR_MSISDN = "msisdn";

        private static String TAG_CARRIER = "Carrier";


        public Builder()
        {}


        /* (non-Javadoc)
         * @see com.seldarel.client.model.BuilderSupport#buildFromJson(java.lang.String)
         */
        @Override
        public ModelSupport buildFromJson(String modelJson) throws Exception
        {
            throw new UnsupportedSourceException();
        }


        /* (non-Javadoc)
         * @see com.seldarel.client.model.BuilderSupport#buildFromXml(java.lang.String)
         */
        @Override
        public ModelSupport buildFromXml(String modelXml) throws Exception
        {
            Document xml = this.getXmlDocumentFromString(modelXml);
            Element root = xml.getDocumentElement();

            Element e = (Element) root.getElementsByTagName(TAG_MSISDN).item(0);

            GarremexMSISDN mzmsisdn = new GarremexMSISDN();

            // A missing msisdn element leaves e null, and this call throws NullPointerException; a
            // missing attribute yields an empty string instead.
            mzmsisdn.setMsisdn(e.getAttribute(ATTR_MSISDN));

            Element eCarrier = (Element) root.getElementsByTagName(TAG_CARRIER).item(0);

            if (eCarrier == null)
                return mzmsisdn;

            Document carrierXml = this.createNewDocument(eCarrier);
            String carrierXmlString = this.nodeToString(carrierXml, carrierXml.getDocumentElement());

            // Carrier parse errors propagate and fail the whole build, as in GarremexLogin and
            // unlike GarremexLoginDemo.
            GarremexCarrier mzCarrier = (GarremexCarrier) new GarremexCarrier.Builder().buildFromXml(carrierXmlString);

            mzmsisdn.setCarrier(mzCarrier);

            return mzmsisdn;
        }
    }
}

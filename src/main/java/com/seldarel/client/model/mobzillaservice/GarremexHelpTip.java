/*
 * Holds one help entry, a numeric id plus title and body text, and builds it from XML. The Builder
 * parses the string and takes the first help element below the root. It copies the element's id,
 * title and body attributes into a fresh instance through the private setters, so the values are
 * fixed once built. toString prints the id and title on one line and the body under it. JSON input
 * is refused with UnsupportedSourceException.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GarremexHelpTip implements ModelSupport
{
    private int id;

    private String title;

    private String body;


    /**
     * Private, so only the nested Builder creates tips.
     */
    private GarremexHelpTip()
    {}


    /**
     * @return the id
     */
    public int getId()
    {
        return this.id;
    }


    /**
     * @param id
     *            the id to set
     */
    private void setId(int id)
    {
        this.id = id;
    }


    /**
     * @return the title
     */
    public String getTitle()
    {
        return this.title;
    }


    /**
     * @param title
     *            the title to set
     */
    private void setTitle(String title)
    {
        this.title = title;
    }


    /**
     * @return the body
     */
    public String getBody()
    {
        return this.body;
    }


    /**
     * @param body
     *            the body to set
     */
    private void setBody(String body)
    {
        this.body = body;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // For id 7, title "Intro" and body "Text" the result is "[ID: 7] Intro\nText", with no
        // trailing newline.
        String result = "";

        result += "[ID: " + this.getId() + "] " + this.getTitle() + "\n";
        result += this.getBody();

        return result;
    }


    public static class Builder extends BuilderSupport
    {
        private static String TAG_HELP = "help";

        private static String ATTR_ID = "id";

        private static String ATTR_TITLE = "title";

        private static String ATTR_BODY = "body";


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

            NodeList nl = root.getElementsByTagName(TAG_HELP);
            // With no help element below the root, item(0) is null and the attribute reads that
            // follow throw NullPointerException.
            Element e = (Element) nl.item(0);

            GarremexHelpTip mzHelpTip = new GarremexHelpTip();

            // getAttribute returns an empty string for a missing attribute, so a missing or
            // non-numeric id makes Integer.parseInt throw NumberFormatException. A missing title
            // or body just becomes an empty string.
            mzHelpTip.setId(Integer.parseInt(e.getAttribute(ATTR_ID)));
            mzHelpTip.setTitle(e.getAttribute(ATTR_TITLE));
            mzHelpTip.setBody(e.getAttribute(ATTR_BODY));

            return mzHelpTip;
        }
    }
}

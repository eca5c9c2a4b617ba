/*
 * Turns an XML reply into an ordered list of GarremexHelpTip objects and prints it tip by tip. The
 * Builder takes the first helplist element. For each help element under it, the Builder makes a
 * standalone XML string through createNewDocument and nodeToString, parses it with
 * GarremexHelpTip.Builder and appends the tip. JSON input is refused with
 * UnsupportedSourceException. Because the list implements ModelSupport, it can be returned
 * wherever a single model is expected.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GarremexHelpList extends ArrayList<ModelSupport> implements ModelSupport
{
    private static final long serialVersionUID = 1L;


    private GarremexHelpList()
    {}


    /* (non-Javadoc)
     * @see java.util.AbstractCollection#toString()
     */
    @Override
    public String toString()
    {
        // String concatenation calls each tip's toString, which already spans a title line and a
        // body. Each tip therefore ends up as its own block followed by a newline.
        Iterator i = this.iterator();
        String result = "";
        while (i.hasNext())
        {
            ModelSupport mzHelpTip = (ModelSupport) i.next();
            result += mzHelpTip + "\n";
        }
        return result;
    }


    public static class Builder extends BuilderSupport
    {
        private static String TAG_HELP_LIST = "helplist";

        private static String TAG_HELP = "help";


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

            NodeList r = root.getElementsByTagName(TAG_HELP_LIST);
            // A reply without helplist makes item(0) null, so the following getElementsByTagName
            // call throws NullPointerException.
            Element e = (Element) r.item(0);

            NodeList nl = e.getElementsByTagName(TAG_HELP);

            GarremexHelpList helpTipList = new GarremexHelpList();

            // GarremexHelpTip.Builder keeps its parse state in local variables, so a single
            // instance serves every tip in the loop.
            GarremexHelpTip.Builder builder = new GarremexHelpTip.Builder();

            int l = nl.getLength();
            for (int i = 0; i < l; i++)
            {
                Document subXml = this.createNewDocument(nl.item(i));
                String subModelXml = this.nodeToString(subXml, subXml.getDocumentElement());

                // A failure on any one tip, such as a non-numeric id, aborts the whole list, and
                // the tips already added are discarded with it.
                GarremexHelpTip mzHelpTip = (GarremexHelpTip) builder.buildFromXml(subModelXml);

                helpTipList.add(mzHelpTip);
            }

            return helpTipList;
        }
    }
}

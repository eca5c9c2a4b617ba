/*
 * Parses an XML reply into a collection of GarremexGenre objects and renders that collection as
 * text. Builder.buildFromXml takes the first genrelist element under the document root. It passes
 * each genre element beneath it through createNewDocument and nodeToString, and hands the
 * resulting string to one shared GarremexGenre.Builder. Each result is added in document order,
 * and toString joins the entries one per line.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.GenresGroupSupport;
import com.seldarel.client.model.ModelSupport;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GarremexGenresList extends GenresGroupSupport
{
    private static final long serialVersionUID = 1L;


    /**
     * Private, so only the nested Builder creates and fills instances.
     */
    private GarremexGenresList()
    {}


    /* (non-Javadoc)
     * @see java.util.AbstractCollection#toString()
     */
    @Override
    public String toString()
    {
        // Each entry's toString is followed by a newline, so two genres give "A\nB\n" and an empty
        // collection gives "".
        Iterator i = this.iterator();
        String result = "";
        while (i.hasNext())
        {
            ModelSupport mzGenre = (ModelSupport) i.next();
            result += mzGenre.toString() + "\n";
        }
        return result;
    }


    public static class Builder extends GenresGroupSupport.Builder
    {
        private static String TAG_GENRES_LIST = "genrelist";

        private static String TAG_GENRE = "genre";


        public Builder()
        {}


        /* (non-Javadoc)
         * @see com.seldarel.client.model.BuilderSupport#buildFromXml(java.lang.String)
         */
        @Override
        public ModelSupport buildFromXml(String modelXml) throws Exception
        {
            Document xml = this.getXmlDocumentFromString(modelXml);
            Element root = xml.getDocumentElement();

            NodeList r = root.getElementsByTagName(TAG_GENRES_LIST);
            // A reply with no genrelist element makes item(0) null, and the next line throws
            // NullPointerException.
            Element e = (Element) r.item(0);

            // Matches genre elements at any depth below genrelist, in document order; zero matches
            // gives an empty collection rather than an error.
            NodeList nl = e.getElementsByTagName(TAG_GENRE);

            GarremexGenresList genresList = new GarremexGenresList();

            BuilderSupport builder = new GarremexGenre.Builder();

            int l = nl.getLength();
            for (int i = 0; i < l; i++)
            {
                Document subXml = this.createNewDocument(nl.item(i));
                String subModelXml = this.nodeToString(subXml, subXml.getDocumentElement());

                GarremexGenre mzGarremexGenre = (GarremexGenre) builder.buildFromXml(subModelXml);

                genresList.add(mzGarremexGenre);
            }

            return genresList;
        }
    }
}

/*
 * Builds a list of genres from the first notLoaded element in an XML document, turning each genre
 * element under it into a GarremexGenre through that class's builder, in document order. The list
 * is itself the model, so callers use the ArrayList methods on it directly. JSON input is rejected
 * with UnsupportedSourceException.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GarremexPreloadGenresList extends ArrayList<ModelSupport> implements ModelSupport {

  private static final long serialVersionUID = 1L;

  private GarremexPreloadGenresList() {}


  /* ************************************************* */
  /* ******************* BUILDER ********************* */
  /* ************************************************* */

  public static class Builder extends BuilderSupport {

    private static String TAG_GENRES_LIST                            =  "notLoaded";
    private static String TAG_GENRE                                  =  "genre";

    @Override
    public ModelSupport buildFromJson(String jsonString) throws Exception {
      throw new UnsupportedSourceException();
    }

    @Override
    public ModelSupport buildFromXml(String xmlString) throws Exception {
      Document rootDoc = getXmlDocumentFromString(xmlString);
      // If no notLoaded element exists, genresListElem is null and the next line throws
      // NullPointerException.
      Element genresListElem = (Element) rootDoc.getDocumentElement().getElementsByTagName(TAG_GENRES_LIST).item(0);

      // Matches genre elements at any depth under notLoaded; a notLoaded element with no genres
      // yields an empty list rather than null.
      NodeList nl = genresListElem.getElementsByTagName(TAG_GENRE);

      GarremexPreloadGenresList genresList = new GarremexPreloadGenresList();
      BuilderSupport builder = new GarremexGenre.Builder();
      for (int i = 0, len = nl.getLength(); i < len; i++) {
        Document doc = createNewDocument(nl.item(i));
        // Each element must build into a GarremexGenre. Otherwise the cast throws
        // ClassCastException and the whole list fails.
        genresList.add((GarremexGenre) builder.buildFromXml(nodeToString(doc, doc.getDocumentElement())));
      }

      return genresList;
    }

  }

}

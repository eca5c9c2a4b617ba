/*
 * Builds a list of GarremexRegion models from one of two inputs: a top-level JSON array, or the
 * region elements under the first regionList element of an XML document. Each entry goes to
 * GarremexRegion.Builder. The list is itself the model, and toString prints one region per line.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GarremexRegionsList extends ArrayList<ModelSupport> implements ModelSupport {

  private static final long serialVersionUID = -3346422847950776801L;

  private GarremexRegionsList() {}

  @Override
  public String toString() {
    // Each entry is followed by a newline, so an empty list prints as an empty string and two
    // regions give two lines.
    String str = "";
    for (ModelSupport model : this) {
      str += model.toString() + "\n";
    }
    return str;
  }


  /* ************************************************* */
  /* ******************* BUILDER ********************* */
  /* ************************************************* */

  public static class Builder extends BuilderSupport {

    private static String TAG_REGIONS_LIST   = "regionList";
    private static String TAG_REGION         = "region";

    @Override
    public ModelSupport buildFromJson(String jsonString) throws Exception {
      GarremexRegionsList regionsList = new GarremexRegionsList();

      JSONArray jsonArray = new JSONArray(jsonString);

      BuilderSupport builder = new GarremexRegion.Builder();
      // Each array element must be a JSON object, or getJSONObject throws; the object is turned
      // back into a string and parsed again by the region builder, which fills missing keys with
      // defaults.
      for (int i = 0; i < jsonArray.length(); i++) {
        regionsList.add((GarremexRegion) builder.buildFromJson(jsonArray.getJSONObject(i).toString()));
      }

      return regionsList;
    }

    @Override
    public ModelSupport buildFromXml(String xmlString) throws Exception {
      Document rootDoc = getXmlDocumentFromString(xmlString);
      // A missing regionList element leaves regionsListElem null, and the next line then throws
      // NullPointerException.
      Element regionsListElem = (Element) rootDoc.getDocumentElement().getElementsByTagName(TAG_REGIONS_LIST).item(0);

      NodeList nl = regionsListElem.getElementsByTagName(TAG_REGION);

      GarremexRegionsList regionsList = new GarremexRegionsList();
      BuilderSupport builder = new GarremexRegion.Builder();
      for (int i = 0, len = nl.getLength(); i < len; i++) {
        Document doc = createNewDocument(nl.item(i));
        // Regions are added in document order; one region with a missing numeric attribute makes
        // the whole list build throw.
        regionsList.add((GarremexRegion) builder.buildFromXml(nodeToString(doc, doc.getDocumentElement())));
      }

      return regionsList;
    }

  }

}

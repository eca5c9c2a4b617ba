/*
 * Holds one region's id, name, code and country id, built from either a JSON object or the first
 * region element of an XML document. The two builder paths treat missing data differently. JSON
 * uses opt lookups that fall back to defaults. XML parses the numeric attributes strictly and
 * throws when they are absent.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GarremexRegion implements ModelSupport {

  private static final long serialVersionUID = 5723795982209036037L;

  private int id;
  private String name;
  private String code;
  private int countryId;

  /**
   * Simply do not pubicly allow instantiation of this class
   * Use the inner Builder class below for creation
   */
  private GarremexRegion() {}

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

  public int getCountryId() {
    return countryId;
  }
  public void setCountryId(int countryId) {
    this.countryId = countryId;
  }

  @Override
  public String toString() {
    // E.g. id 4, code "ny" and name "North" give "[ID: 4 / ny] Country: North"; the country id is
    // not included.
    return "[ID: " + getId() + " / " + getCode() + "] Country: " + name;
  }


  /* ************************************************* */
  /* ******************* BUILDER ********************* */
  /* ************************************************* */

  public static class Builder extends BuilderSupport {

    private static String TAG_REGION   = "region";
    private static String ATTR_ID         = "id";
    private static String ATTR_NAME       = "name";
    private static String ATTR_CODE       = "code";
    private static String ATTR_COUNTRY_ID = "country_id";

    @Override
    public ModelSupport buildFromJson(String jsonString) throws Exception {
      JSONObject jsonObj = new JSONObject(jsonString);

      GarremexRegion region = new GarremexRegion();
      // optString gives an empty string and optInt gives 0 for a missing key, and optInt also
      // gives 0 for a value it cannot read as a number, so absent fields never throw here;
      // malformed JSON still throws in the JSONObject constructor.
      region.setCode(jsonObj.optString(ATTR_CODE));
      region.setCountryId(jsonObj.optInt(ATTR_COUNTRY_ID));
      region.setId(jsonObj.optInt(ATTR_ID));
      region.setName(jsonObj.optString(ATTR_NAME));

      return region;
    }

    @Override
    public ModelSupport buildFromXml(String xmlString) throws Exception {
      Document rootDoc = getXmlDocumentFromString(xmlString);
      // Takes the first region element at any depth under the root; if none exists, regionElem is
      // null and the next line throws NullPointerException.
      Element regionElem = (Element) rootDoc.getDocumentElement().getElementsByTagName(TAG_REGION).item(0);

      GarremexRegion region = new GarremexRegion();
      // getAttribute returns an empty string for a missing attribute, so a missing id or
      // country_id throws NumberFormatException, while missing name or code just become empty
      // strings.
      region.setId(Integer.parseInt(regionElem.getAttribute(ATTR_ID)));
      region.setName(regionElem.getAttribute(ATTR_NAME));
      region.setCode(regionElem.getAttribute(ATTR_CODE));
      region.setCountryId(Integer.parseInt(regionElem.getAttribute(ATTR_COUNTRY_ID)));

      return region;
    }

  }

}

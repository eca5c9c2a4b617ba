/*
 * Holds an app entry's id, name and package name, which the inner Builder reads from the
 * attributes of the first socialnetworkapp element in an XML document. JSON input is rejected with
 * UnsupportedSourceException. The private constructor and private setters leave Builder as the
 * only way to get a filled instance.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GarremexSocialNetworkApp implements ModelSupport {

  private int id;
  private String name;
  private String packageName;

  /**
   * Simply do not pubicly allow instantiation of this class
   * Use the inner static Builder class below for creation
   */
  private GarremexSocialNetworkApp() {}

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

  public String getPackageName() {
    return packageName;
  }
  private void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  @Override
  public String toString() {
    // E.g. id 12, name "Chat" and package "x.y.chat" give "[ID: 12] Chat (x.y.chat)".
    return "[ID: " + getId() + "] " + getName() + " (" + getPackageName() + ")";
  }

  /* ************************************************* */
  /* ******************* BUILDER ********************* */
  /* ************************************************* */

  public static class Builder extends BuilderSupport {

    private static String TAG_SOCIAL_NETWORK_APP = "socialnetworkapp";
    private static String ATTR_ID                = "id";
    private static String ATTR_NAME              = "name";
    private static String ATTR_PACKAGE           = "package";

    @Override
    public ModelSupport buildFromJson(String jsonString) throws Exception {
      throw new UnsupportedSourceException();
    }

    @Override
    public ModelSupport buildFromXml(String xmlString) throws Exception {
      Document rootDoc = getXmlDocumentFromString(xmlString);
      // The lookup searches all descendants of the root element; if none is found,
      // socialNetworkAppElem is null and the next access throws NullPointerException.
      Element socialNetworkAppElem = (Element) rootDoc.getDocumentElement().getElementsByTagName(TAG_SOCIAL_NETWORK_APP).item(0);

      GarremexSocialNetworkApp snApp = new GarremexSocialNetworkApp();
      // A missing id reads as an empty string, and that or any non-numeric value throws
      // NumberFormatException; missing name or package attributes become empty strings.
      snApp.setId(Integer.parseInt(socialNetworkAppElem.getAttribute(ATTR_ID)));
      snApp.setName(socialNetworkAppElem.getAttribute(ATTR_NAME));
      snApp.setPackageName(socialNetworkAppElem.getAttribute(ATTR_PACKAGE));

      return snApp;
    }

  }

}

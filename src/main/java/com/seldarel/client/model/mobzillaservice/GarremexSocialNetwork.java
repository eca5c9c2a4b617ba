/*
 * Reads one social-network entry from XML, using whichever Facebook, Twitter or Googleplus element
 * is found first, tried in that order. The matched tag gives the name, lowercased. Its attributes
 * give the force-connect flag, page URL, description and image URL. When none of the three tags
 * exists, the builder returns null instead of throwing, so callers must check the result. JSON
 * input is rejected with UnsupportedSourceException.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GarremexSocialNetwork implements ModelSupport {

  private static final long serialVersionUID = -4186686578449452367L;

  private String name;
  private boolean forceConnect;
  private String pageUrl;
  private String description;
  private String imageUrl;

  /**
   * Simply do not pubicly allow instantiation of this class
   * Use the inner static Builder class below for creation
   */
  private GarremexSocialNetwork() {}

  public String getName() {
    return name;
  }
  private void setName(String name) {
    this.name = name;
  }

  public boolean isForceConnect() {
    return forceConnect;
  }
  private void setForceConnect(boolean forceConnect) {
    this.forceConnect = forceConnect;
  }

  public String getPageUrl() {
    return pageUrl;
  }
  private void setPageUrl(String pageUrl) {
    this.pageUrl = pageUrl;
  }

  public String getDescription() {
    return description;
  }
  private void setDescription(String description) {
    this.description = description;
  }

  public String getImageUrl() {
    return imageUrl;
  }
  private void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }


  /* ************************************************* */
  /* ******************* BUILDER ********************* */
  /* ************************************************* */

  public static class Builder extends BuilderSupport {

    /**
     * Tag names are matched case-sensitively by the DOM lookup, so an element named "facebook"
     * would not match.
     */
    private static final String TAG_FACEBOOK = "Facebook";
    private static final String TAG_TWITTER = "Twitter";
    private static final String TAG_GOOGLE_PLUS = "Googleplus";
    private static final String ATTR_FORCE_CONNECT = "forceConnect";
    private static final String ATTR_PAGE_URL = "pageUrl";
    private static final String ATTR_DESCRIPTION = "description";
    private static final String ATTR_IMAGE_URL = "imageUrl";

    @Override
    public ModelSupport buildFromJson(String jsonString) throws Exception {
      throw new UnsupportedSourceException();
    }

    @Override
    public ModelSupport buildFromXml(String xmlString) throws Exception {
      Document rootDoc = getXmlDocumentFromString(xmlString);

      // networkName is changed together with each fallback lookup, so it names the tag that
      // produced socialNetwokElem.
      String networkName = TAG_FACEBOOK;
      Element socialNetwokElem = (Element) rootDoc.getDocumentElement().getElementsByTagName(TAG_FACEBOOK).item(0);

      // Twitter is tried only when no Facebook element exists anywhere under the root, and
      // Googleplus only when neither exists; if a document holds several, the earlier tag in this
      // order wins.
      if(socialNetwokElem == null) {
        networkName = TAG_TWITTER;
        socialNetwokElem = (Element) rootDoc.getDocumentElement().getElementsByTagName(TAG_TWITTER).item(0);
      }

      if(socialNetwokElem == null) {
        networkName = TAG_GOOGLE_PLUS;
        socialNetwokElem = (Element) rootDoc.getDocumentElement().getElementsByTagName(TAG_GOOGLE_PLUS).item(0);
      }

      if(socialNetwokElem == null) return null;

      GarremexSocialNetwork socialNetwork = new GarremexSocialNetwork();
      // Locale.US makes the result independent of the default locale, e.g. "Googleplus" becomes
      // "googleplus".
      socialNetwork.setName(networkName.toLowerCase(Locale.US));
      // parseBoolean yields true only for "true" in any letter case; a missing attribute reads as
      // an empty string and yields false.
      socialNetwork.setForceConnect(Boolean.parseBoolean(socialNetwokElem.getAttribute(ATTR_FORCE_CONNECT)));
      // Missing page, description or image attributes yield empty strings, not null.
      socialNetwork.setPageUrl(socialNetwokElem.getAttribute(ATTR_PAGE_URL));
      socialNetwork.setDescription(socialNetwokElem.getAttribute(ATTR_DESCRIPTION));
      socialNetwork.setImageUrl(socialNetwokElem.getAttribute(ATTR_IMAGE_URL));

      return socialNetwork;
    }

  }

}

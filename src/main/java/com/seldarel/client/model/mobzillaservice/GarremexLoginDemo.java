/*
 * Builds a demo-mode login result from an XML reply: session, user id, timing and encoding values,
 * screen flags, a nested user profile and an optional carrier. Builder.buildFromXml reads the
 * first free_service, login, UserProfile and Carrier elements under the document root, in that
 * order. Unlike GarremexLogin, it has no skips, force-update or restriction values and it requires
 * free_service. A carrier that fails to parse is logged and left null instead of failing the
 * build. Every setter is private, so values can be set only by the Builder.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GarremexLoginDemo implements ModelSupport
{
    private static final long serialVersionUID = -4711179290226421889L;

    private boolean freeService;

    private String session;

    private int userId;

    private int defaultMixId;

    private int idleTime;

    private int offTime;

    private int highEncoding;

    private int lowEncoding;

    private boolean showPromotePremiumScreen;

    private boolean showUpdateProfileScreen;
    
    
    /**
     * Null when the reply has no Carrier element or when parsing it throws.
     */
    private GarremexCarrier carrier = null;

    private GarremexUserProfile userProfile;

    
    /**
     * Private, so only the nested Builder creates instances.
     */
    private GarremexLoginDemo()
    {}


    /**
     * @return the userProfile
     */
    public GarremexUserProfile getUserProfile()
    {
        return this.userProfile;
    }


    /**
     * @param userProfile
     *            the userProfile to set
     */
    private void setUserProfile(GarremexUserProfile userProfile)
    {
        this.userProfile = userProfile;
    }


    /**
     * @return the showPromotePremiumScreen
     */
    public boolean isShowPromotePremiumScreen()
    {
        return this.showPromotePremiumScreen;
    }


    /**
     * @param showPromotePremiumScreen
     *            the showPromotePremiumScreen to set
     */
    private void setShowPromotePremiumScreen(boolean showPromotePremiumScreen)
    {
        this.showPromotePremiumScreen = showPromotePremiumScreen;
    }


    /**
     * @return the showUpdateProfileScreen
     */
    public boolean isShowUpdateProfileScreen()
    {
        return this.showUpdateProfileScreen;
    }


    /**
     * @param showUpdateProfileScreen
     *            the showUpdateProfileScreen to set
     */
    private void setShowUpdateProfileScreen(boolean showUpdateProfileScreen)
    {
        this.showUpdateProfileScreen = showUpdateProfileScreen;
    }


    /**
     * @return the session
     */
    public String getSession()
    {
        return this.session;
    }


    /**
     * @param session
     *            the session to set
     */
    private void setSession(String session)
    {
        this.session = session;
    }


    /**
     * @return the userId
     */
    public int getUserId()
    {
        return this.userId;
    }


    /**
     * @param userId
     *            the userId to set
     */
    private void setUserId(int userId)
    {
        this.userId = userId;
    }


    /**
     * @return the defaultMixId
     */
    public int getDefaultMixId()
    {
        return this.defaultMixId;
    }


    /**
     * @param defaultMixId
     *            the defaultMixId to set
     */
    private void setDefaultMixId(int defaultMixId)
    {
        this.defaultMixId = defaultMixId;
    }


    /**
     * @return the idleTime
     */
    public int getIdleTime()
    {
        return this.idleTime;
    }


    /**
     * @param idleTime
     *            the idleTime to set
     */
    private void setIdleTime(int idleTime)
    {
        this.idleTime = idleTime;
    }


    /**
     * @return the offTime
     */
    public int getOffTime()
    {
        return this.offTime;
    }


    /**
     * @param offTime
     *            the offTime to set
     */
    private void setOffTime(int offTime)
    {
        this.offTime = offTime;
    }


    /**
     * @return the highEncoding
     */
    public int getHighEncoding()
    {
        return this.highEncoding;
    }


    /**
     * @param highEncoding
     *            the highEncoding to set
     */
    private void setHighEncoding(int highEncoding)
    {
        this.highEncoding = highEncoding;
    }


    /**
     * @return the lowEncoding
     */
    public int getLowEncoding()
    {
        return this.lowEncoding;
    }


    /**
     * @param lowEncoding
     *            the lowEncoding to set
     */
    private void setLowEncoding(int lowEncoding)
    {
        this.lowEncoding = lowEncoding;
    }


    /**
     * @return the freeService
     */
    public boolean isFreeService()
    {
        return this.freeService;
    }


    /**
     * @param freeService
     *            the freeService to set
     */
    private void setFreeService(boolean freeService)
    {
        this.freeService = freeService;
    }


    /**
     * @param carrier
     *            the carrier to set
     */
    private void setCarrier(GarremexCarrier carrier)
    {
        this.carrier = carrier;
    }


    /**
     * @return the carrier
     */
    public GarremexCarrier getCarrier()
    {
        return this.carrier;
    }


    public static class Builder extends BuilderSupport
    {
        private static String TAG_LOGIN = "login";

        /**
         * Tag names are matched case-sensitively, so Carrier and UserProfile keep their capital
         * letters.
         */
        private static String TAG_CARRIER = "Carrier";

        private static String TAG_FREE_SERVICE = "free_service";

        private static String TAG_USER_PROFILE = "UserProfile";

        private static String ATTR_FREE_VALUE = "value";

        private static String ATTR_SESSION = "sid";

        private static String ATTR_USER_ID = "uid";

        private static String ATTR_DEFAULT_MIX_ID = "defaultmixid";

        private static String ATTR_IDLE_TIME = "idletime";

        private static String ATTR_OFF_TIME = "offtime";

        private static String ATTR_HIGH_ENCODING = "hienc";

        private static String ATTR_LOW_ENCODING = "lowenc";

        private static String ATTR_PROMOTE_PREMIUM_SCREEN = "showPromotePremiumScreen";

        private static String ATTR_UPDATE_PROFILE_SCREEN = "showUpdateProfileScreen";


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

            // free_service is required here: without it e is null, and the setFreeService call
            // below throws NullPointerException before any other value is read.
            Element e = (Element) root.getElementsByTagName(TAG_FREE_SERVICE).item(0);

            GarremexLoginDemo mgLoginDemo = new GarremexLoginDemo();

            // Only "true" in any letter case gives true; a missing value attribute or other text
            // gives false.
            mgLoginDemo.setFreeService(Boolean.parseBoolean(e.getAttribute(ATTR_FREE_VALUE)));

            // The same local e is reused for the login element, which is also required, or the
            // session read throws NullPointerException.
            e = (Element) root.getElementsByTagName(TAG_LOGIN).item(0);

            mgLoginDemo.setSession(e.getAttribute(ATTR_SESSION));
            // Each numeric attribute must be present and a valid int, since getAttribute returns
            // "" for a missing one and Integer.parseInt throws NumberFormatException on that.
            mgLoginDemo.setUserId(Integer.parseInt(e.getAttribute(ATTR_USER_ID)));
            mgLoginDemo.setDefaultMixId(Integer.parseInt(e.getAttribute(ATTR_DEFAULT_MIX_ID)));
            mgLoginDemo.setIdleTime(Integer.parseInt(e.getAttribute(ATTR_IDLE_TIME)));
            mgLoginDemo.setOffTime(Integer.parseInt(e.getAttribute(ATTR_OFF_TIME)));
            mgLoginDemo.setHighEncoding(Integer.parseInt(e.getAttribute(ATTR_HIGH_ENCODING)));
            mgLoginDemo.setLowEncoding(Integer.parseInt(e.getAttribute(ATTR_LOW_ENCODING)));
            mgLoginDemo.setShowPromotePremiumScreen(Boolean.parseBoolean(e.getAttribute(ATTR_PROMOTE_PREMIUM_SCREEN)));
            mgLoginDemo.setShowUpdateProfileScreen(Boolean.parseBoolean(e.getAttribute(ATTR_UPDATE_PROFILE_SCREEN)));

            GarremexUserProfile.Builder userProfileBuilder = new GarremexUserProfile.Builder();

            // The UserProfile lookup has no null check, and this step sits outside the try below,
            // so a profile error still fails the whole build.
            Document userProfileXml = this.createNewDocument(root.getElementsByTagName(TAG_USER_PROFILE).item(0));
            String userProfileModelXml = this.nodeToString(userProfileXml, userProfileXml.getDocumentElement());

            GarremexUserProfile mzUserProfile = (GarremexUserProfile) userProfileBuilder.buildFromXml(userProfileModelXml);

            mgLoginDemo.setUserProfile(mzUserProfile);
            
            //handle the carrier
            try
            {
                // The try spans the carrier lookup, serialization and parse, so an Exception from
                // any of them is caught.
                Element eCarrier = (Element) root.getElementsByTagName(TAG_CARRIER).item(0);
                if (eCarrier != null)
                {
                    Document carrierXml = this.createNewDocument(eCarrier);
                    String carrierXmlString = this.nodeToString(carrierXml, carrierXml.getDocumentElement());
    
                    GarremexCarrier mzCarrier = (GarremexCarrier) new GarremexCarrier.Builder().buildFromXml(carrierXmlString);
                    // setCarrier runs only after a successful parse, so a failure leaves carrier
                    // null rather than partly filled.
                    mgLoginDemo.setCarrier(mzCarrier);
                }
            }
            catch (Exception exception)
            {
                // The stack trace goes to standard error and the method goes on to return the
                // login without a carrier.
                exception.printStackTrace();
            }


            return mgLoginDemo;
        }
    }
}

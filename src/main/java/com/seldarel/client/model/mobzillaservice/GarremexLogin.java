/*
 * Builds a login result from an XML reply: session and user identifiers, timing and encoding
 * values, screen flags, a nested user profile, an optional force-update block and an optional
 * carrier. Builder.buildFromXml reads the free_service, login, UserProfile, ForceUpdateProfile and
 * Carrier elements in that order, each as the first match of its tag under the document root.
 * Nested parts are serialized to a standalone XML string and passed to their own builders. Where
 * an optional block is missing, the field keeps its declared default. Only setUserProfile is
 * public; every other value is set by the Builder alone.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GarremexLogin implements ModelSupport
{
    private static final long serialVersionUID = 4232758262757026165L;

    /**
     * Stays false, and skips stays 0, when the reply has no free_service element.
     */
    private boolean freeService = false;

    private int skips;

    private String session;

    private int userId;

    private int defaultMixId;

    private int idleTime;

    private int offTime;

    private int highEncoding;

    private int lowEncoding;

    private boolean showPromotePremiumScreen;

    private boolean showUpdateProfileScreen;
    
    private boolean restrictiveFlag = false;

    /**
     * Both profile timers start at -1 and keep it when the reply has no ForceUpdateProfile
     * element. Unless that element itself sends -1, the value therefore shows whether the block
     * was present.
     */
    private int showProfileTimer = -1;

    private int showProfileLowTimer = -1;
    
    private boolean closeAppRestriction = false;

    /**
     * Null unless the reply has a Carrier element that parses.
     */
    private GarremexCarrier carrier = null;

    private GarremexUserProfile userProfile;

    
    private GarremexLogin()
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
    public void setUserProfile(GarremexUserProfile userProfile)
    {
        // Public unlike every other setter here, so code outside the Builder can replace the
        // profile after the login is built.
        this.userProfile = userProfile;
    }
    
    
    public boolean isRestrictiveFlag()
    {
        return restrictiveFlag;
    }


    private void setRestrictiveFlag(boolean restrictiveFlag)
    {
        this.restrictiveFlag = restrictiveFlag;
    }


    public int getShowProfileTimer()
    {
        return showProfileTimer;
    }


    private void setShowProfileTimer(int showProfileTimer)
    {
        this.showProfileTimer = showProfileTimer;
    }    
    
    
    public boolean isCloseAppRestriction()
    {
        return closeAppRestriction;
    }
    
    
    private void setCloseAppRestriction(boolean closeAppRestriction)
    {
        this.closeAppRestriction = closeAppRestriction;
    }
    
    
    public int getShowProfileLowTimer()
    {
        return showProfileLowTimer;
    }


    private void setShowProfileLowTimer(int showProfileLowTimer)
    {
        this.showProfileLowTimer = showProfileLowTimer;
    }    

    
    /**
     * @return the skips
     */
    public int getSkips()
    {
        return this.skips;
    }

    
    /**
     * @param skips the skips to set
     */
    private void setSkips(int skips)
    {
        this.skips = skips;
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


    public static class Builder extends BuilderSupport
    {
        private static String TAG_LOGIN = "login";

        /**
         * Tag lookups are case-sensitive, so Carrier, UserProfile and ForceUpdateProfile must keep
         * their capital letters, while login and free_service stay lowercase.
         */
        private static String TAG_CARRIER = "Carrier";

        private static String TAG_FREE_SERVICE = "free_service";

        private static String TAG_USER_PROFILE = "UserProfile";

        private static String TAG_FORCE_UPDATE_PROFILE = "ForceUpdateProfile";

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

        private static String ATTR_SKIPS = "skips";
        
        private static String ATTR_RESTRICTIVE_FLAG = "restrictiveFlag";
        
        private static String ATTR_SHOW_PROFILE_TIMER = "showProfileTimer";
        
        private static String ATTR_CLOSE_APP_RESTRICTION = "closeAppRestriction";
        
        private static String ATTR_SHOW_PROFILE_LOWER_TIMER = "showProfileLowTimer";

        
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

            // free_service is optional here, unlike in GarremexLoginDemo.
            Element e = (Element) root.getElementsByTagName(TAG_FREE_SERVICE).item(0);

            // The instance is created before any element is inspected, so every value not read
            // from the reply keeps the default declared on its field.
            GarremexLogin mzLogin = new GarremexLogin();
            if( e!=null)
            {
                mzLogin.setFreeService(Boolean.parseBoolean(e.getAttribute(ATTR_FREE_VALUE)));
                // skips goes through the inherited getIntAttribute helper, unlike the login values
                // below, which call Integer.parseInt directly.
                mzLogin.setSkips(this.getIntAttribute(e, ATTR_SKIPS));
            }
            // The login element is required: if it is absent, e is null and the session read
            // throws NullPointerException.
            e = (Element) root.getElementsByTagName(TAG_LOGIN).item(0);

            mzLogin.setSession(e.getAttribute(ATTR_SESSION));
            // getAttribute returns an empty string for a missing attribute. Each of these six
            // integer attributes must therefore be present and numeric, or Integer.parseInt throws
            // NumberFormatException and no login is returned.
            mzLogin.setUserId(Integer.parseInt(e.getAttribute(ATTR_USER_ID)));
            mzLogin.setDefaultMixId(Integer.parseInt(e.getAttribute(ATTR_DEFAULT_MIX_ID)));
            mzLogin.setIdleTime(Integer.parseInt(e.getAttribute(ATTR_IDLE_TIME)));
            mzLogin.setOffTime(Integer.parseInt(e.getAttribute(ATTR_OFF_TIME)));
            mzLogin.setHighEncoding(Integer.parseInt(e.getAttribute(ATTR_HIGH_ENCODING)));
            mzLogin.setLowEncoding(Integer.parseInt(e.getAttribute(ATTR_LOW_ENCODING)));
            // Boolean.parseBoolean gives true only for "true" in any letter case; a missing
            // attribute or text such as "1" or "yes" gives false.
            mzLogin.setShowPromotePremiumScreen(Boolean.parseBoolean(e.getAttribute(ATTR_PROMOTE_PREMIUM_SCREEN)));
            mzLogin.setShowUpdateProfileScreen(Boolean.parseBoolean(e.getAttribute(ATTR_UPDATE_PROFILE_SCREEN)));

            GarremexUserProfile.Builder userProfileBuilder = new GarremexUserProfile.Builder();

            // The UserProfile lookup has no null check, so the reply is expected to carry that
            // element. Its serialized form is what GarremexUserProfile.Builder parses.
            Document userProfileXml = this.createNewDocument(root.getElementsByTagName(TAG_USER_PROFILE).item(0));
            String userProfileModelXml = this.nodeToString(userProfileXml, userProfileXml.getDocumentElement());

            // A profile parse error propagates from here and fails the whole login.
            GarremexUserProfile mzUserProfile = (GarremexUserProfile) userProfileBuilder.buildFromXml(userProfileModelXml);

            mzLogin.setUserProfile(mzUserProfile);
            
            // get the force update profile tag 
            Element eForceUpdate = (Element) root.getElementsByTagName(TAG_FORCE_UPDATE_PROFILE).item(0);
            // The four force-update values are set only together. When the element exists, both
            // timer attributes must be numeric: showProfileTimer="30" gives 30, while a missing
            // timer attribute throws NumberFormatException.
            if (eForceUpdate != null)
            {
                mzLogin.setRestrictiveFlag(Boolean.parseBoolean(eForceUpdate.getAttribute(ATTR_RESTRICTIVE_FLAG)));
                mzLogin.setShowProfileTimer(Integer.parseInt(eForceUpdate.getAttribute(ATTR_SHOW_PROFILE_TIMER)));
                mzLogin.setCloseAppRestriction(Boolean.parseBoolean(eForceUpdate.getAttribute(ATTR_CLOSE_APP_RESTRICTION)));
                mzLogin.setShowProfileLowTimer(Integer.parseInt(eForceUpdate.getAttribute(ATTR_SHOW_PROFILE_LOWER_TIMER)));
            }
            
            // get the carrier tag
            Element eCarrier = (Element) root.getElementsByTagName(TAG_CARRIER).item(0);
            // Without a Carrier element the login is returned with carrier still null.
            if (eCarrier == null)
                return mzLogin;

            Document carrierXml = this.createNewDocument(eCarrier);
            String carrierXmlString = this.nodeToString(carrierXml, carrierXml.getDocumentElement());

            // Carrier parse errors propagate and fail the whole login, whereas GarremexLoginDemo
            // catches them.
            GarremexCarrier mzCarrier = (GarremexCarrier) new GarremexCarrier.Builder().buildFromXml(carrierXmlString);

            mzLogin.setCarrier(mzCarrier);

            return mzLogin;
        }
    }
}

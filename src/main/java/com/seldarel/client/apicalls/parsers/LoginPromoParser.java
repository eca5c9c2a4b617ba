package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * "loginPromo (int loginType, string socialNetworkAlias, int uname, string pass, int carid, string mod, string man, string mobver, bool usePromo, string os, string osVer, string device, string tags, string host, string product, string user, string source, int cid, bool validateUserExists, string imsi, bool push, int cloudRegId, string notifapp)
 * 
 * Performs a login to the system. Any login action has significant effect on substance of any
 * other function calls, because most of them are customized exclusively for logged in users. So this function
 * has to called prior to calling any of the other customized functions.  
 * 
 * WARNING: when using social networks for logging in the system, the following must be initialized in DBLog.xml:
 * sn_generation = XXX
 * where XXX is a unique string for this web site (distinguishing it from other web sites)
 * 
 * uname - mobile number 
 * carid - ID of carrier to which this number belong 
 * mod, man, mobver - phone model, manufacturer and player version
 * usePromo - send as True to get all possible promotions for this number. False value will be
 * ignored if True was returned during uname validation 
 * os, osVer - mobile operating system name and version 
 * device - OID of device. If the client already has predefined device OID, it has to send it. 
 * If device OID is not supplied or UNDEF, new mobile phone record will be generated and new device OID will be returned
 * tags - free-format text field 
 * host, product, user, source - these parameters can be used to provide information about hosting 
 * website and redirection product. It is customary to provide for source the UTM_SOURCE string 
 * cid - ID of country, where number is being registered. Actual numbers are stored in countries table 
 * validateUserExists - if set to True & user is not registered in the system, he will not be added 
 * imsi - if set, it is the only identifier for subscriber. Validator will detect carrier automatically 
 * push - send as True for devices, which support push messaging
 * cloudRegId - ID of the device, received from push server 
 * <new_old_acc> - Returned always. Equals 1 when account is newly created, 0 otherwise 
 * <phoneNumber> - Returned always. MSISDN 
 * <password> - Returned always. Password to the account 
 * <os_id> - OID of operating system. If it was not supplied, or was supplied incorrectly, NULL will be
 * returned. Returned always. 
 * <device_oid> - OID of device. If machine (osId, mod, man) are unknown, new mobile phone record will being
 * created in the system under new OID. In this case, parameter usePromo should be set False, and, to prevent
 * creation of duplicate records, the returned device_oid should be stored by the client for future usage 
 * <carrier_id> - ID of the carrier to which number belong. 1 for AT&T 
 * <error_code> - Returned always. Error code
 * <imsi_msisdn> - Carrier MSISDN associated with subscriber from IMSI parameter. It may be different from
 * phoneNumber in case when subscriber switched phone but identification is still done through IMSI
 * </pre>
 * */
public class LoginPromoParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "loginPromo";
		
	/**
	 * Keys sent to the server. Which ones a request carries depends on the constructor chosen; the
	 * base constructor never sets loginType, pass, socialNetworkAlias, os, osVer, source or
	 * usePromo.
	 */
	public enum Param {
		LOGIN_TYPE ("loginType"),
		UNAME ("uname"),
		SN_ALIAS ("socialNetworkAlias"),
		PASSWORD ("pass"),
		CARRIER_ID ("carid"),
		PHONE_MODEL ("mod"),
		MANUFACTURER ("man"),
		PLAYER_VERSION ("mobver"),
		USE_PROMO ("usePromo"),
		OS ("os"),
		OS_VERSION ("osVer"),
		DEVICE ("device"),
		TAGS ("tags"),
		HOST ("host"),
		PRODUCT ("product"),
		USER ("user"),
		SOURCE ("source"),
		COUNTRY_ID ("cid"),
		VALIDATE_EXISTANCE ("validateUserExists"),
		SUBSCRIBER_ID("imsi"),
		COUNTRY("country"),
		CITY("city"),
		REGIONNAME("regionName"),
		REGISTRATION_ID ("cloudRegId"),
		NOTIF_APP ("notifApp"),
		NOTIF_ID ("notifQueueMsgId");
		
		private String name;
		
		private Param(String name) {
			this.name = name;
		}
	}
	
	
	/**
	 * Every other constructor chains down to this one, so its keys are always present. carrierId
	 * and countryId go as decimal strings, and validateExistence as "true" or "false".
	 */
	public LoginPromoParser(String msisdn, int carrierId, String device, String phoneModel, String manufacturer, String playerVersion, String tags, String host, String product, String user, int countryId, boolean validateExistence, String subscriberId, String registrationId, String notifApp, String notifId,String city , String country, String regionName){
		super(METHOD_NAME);
		paramsMap.put(Param.UNAME.name, msisdn);
		paramsMap.put(Param.CARRIER_ID.name, String.valueOf(carrierId));
		paramsMap.put(Param.PHONE_MODEL.name, phoneModel);
		paramsMap.put(Param.MANUFACTURER.name, manufacturer);
		paramsMap.put(Param.PLAYER_VERSION.name, playerVersion);
		paramsMap.put(Param.DEVICE.name, device);
		paramsMap.put(Param.TAGS.name, tags);
		paramsMap.put(Param.HOST.name, host);
		paramsMap.put(Param.PRODUCT.name, product);
		paramsMap.put(Param.USER.name, user);
		paramsMap.put(Param.COUNTRY_ID.name, String.valueOf(countryId));
		paramsMap.put(Param.VALIDATE_EXISTANCE.name, String.valueOf(validateExistence));
		// imsi is the only value left out when null; every other argument is stored whatever its
		// value.
		if (subscriberId != null) {
			paramsMap.put(Param.SUBSCRIBER_ID.name, subscriberId);
		}
		paramsMap.put(Param.REGISTRATION_ID.name, registrationId);
		paramsMap.put(Param.NOTIF_APP.name, notifApp);
		paramsMap.put(Param.NOTIF_ID.name, notifId);
		paramsMap.put(Param.CITY.name, city);
		paramsMap.put(Param.COUNTRY.name, country);
		paramsMap.put(Param.REGIONNAME.name, regionName);
	}
	
	/**
	 * Extends the base set with the promotion flag, OS name, OS version and source.
	 */
	public LoginPromoParser(String msisdn, int carrierId, String device, String phoneModel, String manufacturer, String playerVersion, boolean usePromo, String os, String osVersion, String tags, String host, String product, String user, String source, int countryId, boolean validateExistence, String subscriberId, String registrationId, String notifApp, String notifId,String city , String country, String regionName){
		// The base runs first. The keys added afterwards do not overlap with its own, so nothing
		// is overwritten.
		this(msisdn,carrierId,device,phoneModel,manufacturer,playerVersion,tags,host,product,user, countryId , validateExistence, subscriberId, registrationId, notifApp, notifId, city, country,regionName);
		paramsMap.put(Param.USE_PROMO.name, String.valueOf(usePromo));
		paramsMap.put(Param.OS.name, os);
		paramsMap.put(Param.OS_VERSION.name, osVersion);
		paramsMap.put(Param.SOURCE.name, source);
	}

	/**
	 * Private. It is reached only through the two public constructors that take a login type, and
	 * it adds that type as a decimal string.
	 */
	private LoginPromoParser(int loginType, String msisdn, int carrierId, String device, String phoneModel, String manufacturer, String playerVersion, boolean usePromo, String os, String osVersion, String tags, String host, String product, String user, String source, int countryId, boolean validateExistence, String subscriberId, String registrationId, String notifApp, String notifId,String city , String country, String regionName){
		this(msisdn,carrierId,device,phoneModel,manufacturer,playerVersion,usePromo,os,osVersion,tags,host,product,user,source, countryId , validateExistence, subscriberId, registrationId, notifApp, notifId,city, country, regionName);
		paramsMap.put(Param.LOGIN_TYPE.name, String.valueOf(loginType));
	}
	
	/**
	 * Stores the second argument under "socialNetworkAlias".
	 */
	public LoginPromoParser(int loginType, String facebookId, String msisdn, int carrierId, String device, String phoneModel, String manufacturer, String playerVersion, boolean usePromo, String os, String osVersion, String tags, String host, String product, String user, String source, int countryId, boolean validateExistence, String subscriberId, String registrationId, String notifApp, String notifId, String city , String country, String regionName){
		this(loginType,msisdn,carrierId,device,phoneModel,manufacturer,playerVersion,usePromo,os,osVersion,tags,host,product,user,source,countryId, validateExistence, subscriberId, registrationId, notifApp, notifId, city, country, regionName);
		paramsMap.put(Param.SN_ALIAS.name, facebookId);
	}
	
	/**
	 * The boolean after subscriberId is what tells this overload apart from the one above, since
	 * the rest of the signature matches. The second argument is stored under "pass".
	 */
	public LoginPromoParser(int loginType1, String passwordOrFacebookId, String msisdn, int carrierId, String device, String phoneModel, String manufacturer, String playerVersion, boolean usePromo, String os, String osVersion, String tags, String host, String product, String user, String source, int countryId, boolean validateExistence, String subscriberId, boolean extraFlag, String registrationId, String notifApp, String notifId, String city , String country, String regionName){
		this(loginType1,msisdn,carrierId, device, phoneModel, manufacturer, playerVersion, usePromo, os, osVersion, tags, host, product, user, source, countryId, validateExistence, subscriberId, registrationId, notifApp, notifId, city, country, regionName);
		paramsMap.put(Param.PASSWORD.name, passwordOrFacebookId);
	}
}

package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * "garremexLogin()
 * 
 * Performs an account login on user's phone. All parameters that have no intrinsic value, for example, 
 * phone model, are collected automatically from user's phone, if possible.
 * 
 * Input:
 * 
 * device - OID of device. If the client already has predefined device OID, it has to send it. If device OID is not supplied or UNDEF, new 
 * mobile phone record will be generated and new device OID will be returned
 * carid - ID of carrier to which this number belongs
 * mod, man, mobver - phone model, manufacturer and player version
 * os, osVer - mobile operating system name and version
 * tags - free-format text field
 * host, product, user, source - these parameters can be used to provide information about hosting website and redirection product. It is customary to provide for source the UTM_SOURCE string
 * validateUserExists - when set to True, if user is not registered in the system, he will not be added 
 * cid - country identifier
 * 
 * Output:
 * 
 * <phoneNumber> - MSISDN of newly-created account
 * <password> - Password to the account 
 * <os_id> - OID of operating system. If it was not supplied, or was supplied incorrectly, NULL will be returned.
 * <device_oid> - OID of device. If machine (osId, mod, man) are unknown, new mobile phone record will being created in the system under new OID. In this case, parameter usePromo should be set False, and, to prevent creation of duplicate records, the returned device_oid should be stored by the client for future usage
 * <error_code> - Error code. 0 means success.</pre>
 * */
public class GarremexLoginParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "garremexLogin";
		
	/**
	 * Unlike the other login calls, no username or password key exists here. The server identifies
	 * the account from the other fields.
	 */
	public enum Param {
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
		VALIDATE_EXISTANCE ("validateUserExists");
		
		private String name;
		
		private Param(String name) {
			this.name = name;
		}
	}
		
	/**
	 * carrierId and countryId are taken as strings and passed through unchanged. The two booleans
	 * are sent as "true" or "false". Every argument is stored, null or not, with no validation.
	 * Swapping two adjacent String arguments, such as device and phoneModel, still compiles but
	 * sends each value under the wrong key.
	 */
	public GarremexLoginParser(String carrierId, String device, String phoneModel, String manufacturer, String playerVersion, boolean usePromo, String os, String osVersion, String tags, String host, String product, String user, String source, String countryId, boolean validateExistence){
		super (METHOD_NAME);
		paramsMap.put(Param.CARRIER_ID.name, carrierId);
		paramsMap.put(Param.PHONE_MODEL.name, phoneModel);
		paramsMap.put(Param.MANUFACTURER.name, manufacturer);
		paramsMap.put(Param.PLAYER_VERSION.name, playerVersion);
		paramsMap.put(Param.DEVICE.name, device);
		paramsMap.put(Param.TAGS.name, tags);
		paramsMap.put(Param.HOST.name, host);
		paramsMap.put(Param.PRODUCT.name, product);
		paramsMap.put(Param.USER.name, user);
		paramsMap.put(Param.COUNTRY_ID.name, countryId);
		paramsMap.put(Param.VALIDATE_EXISTANCE.name, String.valueOf(validateExistence));
		paramsMap.put(Param.USE_PROMO.name, String.valueOf(usePromo));
		paramsMap.put(Param.OS.name, os);
		paramsMap.put(Param.OS_VERSION.name, osVersion);
		paramsMap.put(Param.SOURCE.name, source);
	}	
}

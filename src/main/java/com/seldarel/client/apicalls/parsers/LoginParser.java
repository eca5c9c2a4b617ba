/*
 * Builds a "login" call by putting the six credential and device arguments into the inherited
 * paramsMap, keyed by their wire names.
 */
package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

//login
public class LoginParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "login";
		
	/**
	 * Each constant maps to the parameter name the server expects, for example MSISDN to "uname"
	 * and PASSWORD to "pass".
	 */
	public enum Param {
			MSISDN ("uname"),
			PASSWORD ("pass"),
			CARRIER_ID ("carid"),
			PHONE_MODEL ("mod"),
			MANUFACTURER ("man"),
			PLAYER_VERSION ("mobver");
			
			private String name;
			
			private Param(String name) {
				this.name = name;
			}
		}
	
	/**
	 * Every argument is stored as given. A later put with the same key would replace an earlier
	 * one.
	 */
	public LoginParser(String msisdn, String password, String carrireId, String phoneModel, String manufacturer, String playerVersion){
		super(METHOD_NAME);
		paramsMap.put(Param.MSISDN.name, msisdn);
		paramsMap.put(Param.PASSWORD.name, password);
		paramsMap.put(Param.CARRIER_ID.name, carrireId);
		paramsMap.put(Param.PHONE_MODEL.name, phoneModel);
		paramsMap.put(Param.MANUFACTURER.name, manufacturer);
		paramsMap.put(Param.PLAYER_VERSION.name, playerVersion);
	}

}

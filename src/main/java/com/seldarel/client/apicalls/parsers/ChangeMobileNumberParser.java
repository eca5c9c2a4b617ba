package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * "changeMobileNumber (string uname, int carid, string nuname)
 * 
 * Changes the username, associated with an account without affecting the player username or credentials  
 * 
 * uname - old username for the account
 * carid - ID of carrier 
 * nuname - new username for the account"
 * </pre>
 * */
public class ChangeMobileNumberParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "changeMobileNumber";
	
	/**
	 * Each name is the wire key. The old and new numbers go under "uname" and "nuname".
	 */
	public enum Param {
		MSISDN ("uname"),
		CARRIER_ID ("carid"),
		NEW_MSISDN ("nuname");
		
		private String name;
		
		private Param(String name) {
			this.name = name;
		}
	}
	
	/**
	 * Values are stored as given with no null check or conversion, so carrierId must already be
	 * the textual carrier ID.
	 */
	public ChangeMobileNumberParser(String msisdn, String carrierId, String newMsisdn){
		super(METHOD_NAME);
		paramsMap.put(Param.MSISDN.name, msisdn);
		paramsMap.put(Param.CARRIER_ID.name, carrierId);
		paramsMap.put(Param.NEW_MSISDN.name, newMsisdn);
	}
	
}

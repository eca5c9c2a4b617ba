package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * clearAccount(int mnum, int carid)
 * 
 * Clears the non-manual account history file.
 * 
 * mnum - mobile number of the account
 * carid - carrier ID of the account
 * </pre>
 * */
public class ClearAccountParser extends GarremexBaseParser  {
	
	private static String METHOD_NAME = "clearAccount";
	
	/**
	 * Here the mobile number is sent under "mnum", not "uname" as in the login calls.
	 */
	public enum Param {
		MSISDN ("mnum"),
		CARRIER_ID ("carid");
		
		private String name;
		
		private Param(String name) {
			this.name = name;
		}
	}
	
	/**
	 * Both values are stored unconverted and without a null check.
	 */
	public ClearAccountParser(String msisdn, String carrierId){
		super(METHOD_NAME);
		paramsMap.put(Param.MSISDN.name, msisdn);
		paramsMap.put(Param.CARRIER_ID.name, carrierId);
	}
		
}

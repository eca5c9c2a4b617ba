/*
 * Builds a call to "cancelRenewAccount" with no parameters; the base class supplies everything
 * else.
 */
package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

//Cancel account auto renewal
public class CancelRenewAccountParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "cancelRenewAccount";
		
	public CancelRenewAccountParser(){
		super(METHOD_NAME);
	}
}

package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * "ping()
 * 
 * A Ping method.  Tests communications with server.
 * </pre>
 * */
public class PingParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "ping";
	
	/**
	 * Sends no parameters; only the method name reaches the base class.
	 */
	public PingParser(){
		super(METHOD_NAME);
	}
}

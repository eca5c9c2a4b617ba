package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * "mergeUsers(uname)
 * 
 * Merges two (2) seperate accounts of the same user.
 * The suffix "SN" is added before the username of the main account (cancel it with undoMerge())
 * </pre>
 * */
public class MergeUsersParser extends GarremexBaseParser {

	/**
	 * The call name sent to the server for this request.
	 */
	private static final String METHOD_NAME = "mergeUsers";
		
	public enum Param {
		USERNAME ("uname");
		
		private String name;
		
		private Param(String name) {
			this.name = name;
		}
	}
	
	/**
	 * Sends only the username, stored under "uname" without a null check.
	 */
	public MergeUsersParser(String username) {
		super(METHOD_NAME);
		paramsMap.put(Param.USERNAME.name, username);
	}
}

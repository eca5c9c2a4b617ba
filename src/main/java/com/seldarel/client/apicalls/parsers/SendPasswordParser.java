/*
 * Builds the "sendPassword" call: the constructor hands the method name to the base parser, then
 * stores the given email under the wire key "email" in the inherited paramsMap.
 */
package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class SendPasswordParser extends GarremexBaseParser {
	private static String METHOD_NAME = "sendPassword";

	public SendPasswordParser(String email) {
		super(METHOD_NAME);
		paramsMap.put(Param.EMAIL.name, email);

	}

	public enum Param {
		EMAIL("email");
		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

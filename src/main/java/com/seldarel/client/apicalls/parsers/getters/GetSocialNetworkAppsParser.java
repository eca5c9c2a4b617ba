/*
 * Builds the "getSocialNetworkApps" call by storing the alias's name field under the key "alias".
 * A null alias throws NullPointerException before that key is stored.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.util.SocialNetworkAlias;

public class GetSocialNetworkAppsParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getSocialNetworkApps";

	public GetSocialNetworkAppsParser(SocialNetworkAlias alias) {
		super(METHOD_NAME);
		paramsMap.put(Param.ALIAS.name, alias.name);
	}

	public enum Param {
		ALIAS("alias");
		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

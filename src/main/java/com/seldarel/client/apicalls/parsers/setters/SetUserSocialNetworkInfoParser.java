/*
 * Describes the setUserSocialNetworkInfo call, storing a network alias, an account id on that
 * network, a nickname and an email in the inherited paramsMap.
 */
package com.seldarel.client.apicalls.parsers.setters;

import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.util.SocialNetworkAlias;

public class SetUserSocialNetworkInfoParser extends GarremexBaseParser {

	private static String METHOD_NAME = "setUserSocialNetworkInfo";
	
	public SetUserSocialNetworkInfoParser(SocialNetworkAlias alias, 
			String socialNetworkUserId, String nickname, String email) {
		super(METHOD_NAME);
		
		// Uses the constant's name lowercased, not the alias's name field: FACEBOOK gives
		// "facebook"; a null alias throws NullPointerException.
		paramsMap.put(Param.SOCIAL_NETWORK_ALIAS.name, alias.toString().toLowerCase());
		paramsMap.put(Param.SOCIAL_NETWORK_USER_ID.name, socialNetworkUserId);
		paramsMap.put(Param.NICKNAME.name, nickname);
		paramsMap.put(Param.EMAIL.name, email);
	}
	
	public static enum Param {
		SOCIAL_NETWORK_ALIAS("socialNetworkAlias"), SOCIAL_NETWORK_USER_ID("usnServiceId"),
		NICKNAME("nickname"), EMAIL("email");

		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

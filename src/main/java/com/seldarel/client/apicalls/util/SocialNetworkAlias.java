/*
 * Social networks known to the client, each with a lowercase name.
 */
package com.seldarel.client.apicalls.util;

public enum SocialNetworkAlias {

	FACEBOOK("facebook"),
	TWITTER("twitter");

	public String name;

	SocialNetworkAlias(String name) {
		this.name = name;
	}
}

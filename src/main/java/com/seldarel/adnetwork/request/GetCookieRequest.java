/*
 * Builds the GetCookie call that exchanges the app token for a session cookie, sending the
 * platform name "Android" along with the token.
 */
package com.seldarel.adnetwork.request;

import com.seldarel.adnetwork.ModelsFactory;

public class GetCookieRequest extends BaseRequest {

	private static final String ATTR_TOKEN = "token";
	private static final String ATTR_PLATFORM = "platformName";
	private static final String PLATFORM = "Android";
	
	public GetCookieRequest(String token) {
		super(ModelsFactory.ServiceMethod.GetCookie);
        paramsMap.put(ATTR_TOKEN, token);
        paramsMap.put(ATTR_PLATFORM, PLATFORM);
	}

}

/*
 * Builds the call that fetches the ad sizes the service offers for the Android platform and a
 * given ad type. It sends the platform name first and the ad type id second.
 */
package com.seldarel.adnetwork.request;

import com.seldarel.adnetwork.AdRequester;
import com.seldarel.adnetwork.ModelsFactory;

public class GetAdSizesRequest extends BaseRequest {

	private static final String ATTR_PLATFORM = "platformName";
	private static final String PARAM_TYPE_OF_AD = "typeOfAd";
	private static final String PLATFORM = "Android";

    public GetAdSizesRequest(AdRequester.TypeOfAd typeOfAd) {
        super(ModelsFactory.ServiceMethod.GetAllSizesByPlatform);
        paramsMap.put(ATTR_PLATFORM, PLATFORM);
        paramsMap.put(PARAM_TYPE_OF_AD, String.valueOf(typeOfAd.id));
    }
}

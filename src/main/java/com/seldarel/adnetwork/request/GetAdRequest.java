/*
 * Builds the GetAd call with the session token, cookie, ad type, maximum ad count and the device's
 * network connection type. It also sends the id of the ad size chosen for the current display.
 */
package com.seldarel.adnetwork.request;

import com.seldarel.adnetwork.AdRequester;
import com.seldarel.adnetwork.GarremexAdNetworkManager;
import com.seldarel.adnetwork.ModelsFactory;
import com.seldarel.adnetwork.model.AdsSizesResponseComposite;

public class GetAdRequest extends BaseRequest {

	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_COOKIE = "cookie";
	private static final String PARAM_AD_SIZE_ID = "adSizeId";
	private static final String PARAM_TYPE_OF_AD = "typeOfAd";
	private static final String PARAM_MAX_ADS_COUNT = "maxAdsCount";
	private static final String PARAM_CONNECTION_TYPE = "networkConnectionType";

	public GetAdRequest(String token, String cookie,
			AdRequester.TypeOfAd typeOfAd, int maxAdsCount) {
		super(ModelsFactory.ServiceMethod.GetAd);
		GarremexAdNetworkManager instance = GarremexAdNetworkManager
				.getInstance();
		paramsMap.put(PARAM_TOKEN, token);
		paramsMap.put(PARAM_COOKIE, cookie);
		// Choosing the size can start a background sizes request and use the fallback size when no
		// sizes are stored yet, and it needs the manager's display to be set.
		paramsMap.put(PARAM_AD_SIZE_ID, String.valueOf(AdsSizesResponseComposite.getCurrentAdSize(instance.getDeviceDisplay()).getSizeAdId()));
		paramsMap.put(PARAM_TYPE_OF_AD, String.valueOf(typeOfAd.id));
		paramsMap.put(PARAM_MAX_ADS_COUNT, String.valueOf(maxAdsCount));
		paramsMap.put(PARAM_CONNECTION_TYPE, String.valueOf(instance
				.getConnection().id));
	}
}

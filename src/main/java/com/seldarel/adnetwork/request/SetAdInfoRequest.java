/*
 * Builds the SetAdInfo call that reports how far an ad got with the user. It sends the cookie, ad
 * id, scope code and impression id. After the call it also logs the parameters it sent.
 */
package com.seldarel.adnetwork.request;

import com.seldarel.adnetwork.GarremexAdNetworkManager;
import com.seldarel.adnetwork.ModelsFactory;
import com.seldarel.adnetwork.model.AdNetworkAd;
import com.seldarel.adnetwork.model.BaseResponseComposite;

public class SetAdInfoRequest extends BaseRequest {

	private static final String PARAM_COOKIE = "cookie";
	private static final String PARAM_AD_ID = "adId";
	private static final String PARAM_IMPRESSION_SCOPE = "impressionScopeCode";
	private static final String PARAM_IMPRESSION_ID = "impressionId";

    public SetAdInfoRequest(String cookie, int adId,
            AdNetworkAd.ImpressionScopecode impression, int impressionId) {
        super(ModelsFactory.ServiceMethod.SetAdInfo);
        paramsMap.put(PARAM_COOKIE, cookie);
        paramsMap.put(PARAM_AD_ID, String.valueOf(adId));
        // Sends the enum's numeric code (1 for SENT through 4 for VISIT), not its ordinal.
        paramsMap.put(PARAM_IMPRESSION_SCOPE, String.valueOf(impression.value));
        paramsMap.put(PARAM_IMPRESSION_ID, String.valueOf(impressionId));
    }

    @Override
    public BaseResponseComposite execute() {
        // Logs the parameters after the call returns, whether or not it succeeded; a null result
        // still reaches the caller.
        BaseResponseComposite responseComposite = super.execute();
        GarremexAdNetworkManager.getInstance().getConfiguration()
                .log(String.format("SetAdInfo for: %s", paramsMap.toString()));
        return responseComposite;
    }

}

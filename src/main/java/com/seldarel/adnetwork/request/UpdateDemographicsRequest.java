/*
 * Builds the updateDemographic call that sends the user's profile details for the session cookie.
 * The fields are put into the map in a set order, and sex and pay mode are sent only when given.
 * After the call it logs all parameters.
 */
package com.seldarel.adnetwork.request;

import com.seldarel.adnetwork.GarremexAdNetworkManager;
import com.seldarel.adnetwork.ModelsFactory;
import com.seldarel.adnetwork.model.BaseResponseComposite;
import com.seldarel.adnetwork.util.Gender;
import com.seldarel.adnetwork.util.PayMode;

public class UpdateDemographicsRequest extends BaseRequest {

	private static final String PARAM_COOKIE = "cookie";
	private static final String PARAM_MSISDN = "msisdn";
	private static final String PARAM_PHONE_MODEL = "phoneModel";
	private static final String PARAM_COUNTRY = "country";
	private static final String PARAM_ZIP_CODE = "zipCode";
	private static final String PARAM_AGE = "age";
	private static final String PARAM_SEX = "sex";
	private static final String PARAM_PAY_MODE = "payMode";
	private static final String PARAM_IMEI = "imei";

    public UpdateDemographicsRequest(String cookie, String msisdn,
            String phoneModel, String country, int age, String zipCode,
            Gender gender, PayMode payMode, String imei) {
        super(ModelsFactory.ServiceMethod.updateDemographic);
        // Insertion order is the order on the wire, so the cookie, put last, is sent after every
        // demographic field.
        paramsMap.put(PARAM_MSISDN, msisdn);
        paramsMap.put(PARAM_PHONE_MODEL, phoneModel);
        paramsMap.put(PARAM_COUNTRY, country);
        paramsMap.put(PARAM_AGE, String.valueOf(age));
        paramsMap.put(PARAM_ZIP_CODE, zipCode);

        // Only a null gender leaves out the sex parameter; otherwise the enum ordinal is sent, so
        // the first Gender constant is sent as 0 and reordering Gender changes the values sent.
        if (gender != null && !gender.equals("")) {
            paramsMap.put(PARAM_SEX, String.valueOf(gender.ordinal()));
        }

        // A null pay mode leaves the parameter out; otherwise its toString form is sent.
        if (payMode != null && !payMode.equals("")) {
            paramsMap.put(PARAM_PAY_MODE, payMode.toString());
        }

        paramsMap.put(PARAM_IMEI, imei);

        paramsMap.put(PARAM_COOKIE, cookie);
    }

    @Override
    public BaseResponseComposite execute() {
        // Logs after the call returns, whatever its outcome, and hands back the possibly null
        // result.
        BaseResponseComposite responseComposite = super.execute();
        GarremexAdNetworkManager
                .getInstance()
                .getConfiguration()
                .log(String.format("Update Demographics for: %s",
                        paramsMap.toString()));
        return responseComposite;
    }

}

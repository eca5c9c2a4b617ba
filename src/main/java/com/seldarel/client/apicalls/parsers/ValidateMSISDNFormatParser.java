/*
 * Builds the "validateMSISDNFormat" call. Its six constructors each put a different mix of carrier
 * id, country id, user id and MSISDN into paramsMap. The overloads are told apart by argument
 * types and order, so (int, String) means a carrier id plus an MSISDN, while (int, int) means a
 * country id plus a user id.
 */
package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class ValidateMSISDNFormatParser extends GarremexBaseParser {

	private static String METHOD_NAME = "validateMSISDNFormat";

	public ValidateMSISDNFormatParser(String msisdn, int userId) {
		super(METHOD_NAME);

		// A null MSISDN is left out rather than stored, so the key "msisdn" is simply absent from
		// the map.
		if (msisdn != null) {
			paramsMap.put(Param.MSISDN.name, msisdn);
		}
		paramsMap.put(Param.USER_ID.name, String.valueOf(userId));

	}

	public ValidateMSISDNFormatParser(int countryId, int userId) {
		super(METHOD_NAME);
		paramsMap.put(Param.COUNTRY_ID.name, String.valueOf(countryId));
		paramsMap.put(Param.USER_ID.name, String.valueOf(userId));
	}

	public ValidateMSISDNFormatParser(int carrierId, String msisdn) {
		super(METHOD_NAME);
		paramsMap.put(Param.CARRIER_ID.name, String.valueOf(carrierId));
		if (msisdn != null) {
			paramsMap.put(Param.MSISDN.name, msisdn);
		}
	}

	/**
	 * Unlike the (int, String) overload, the int here is stored as a country id under "cid"
	 * instead of as a carrier id under "carid".
	 */
	public ValidateMSISDNFormatParser(int countryId, String msisdn, boolean test) {
		super(METHOD_NAME);
		paramsMap.put(Param.COUNTRY_ID.name, String.valueOf(countryId));
		if (msisdn != null) {
			paramsMap.put(Param.MSISDN.name, msisdn);
		}
	}

	public ValidateMSISDNFormatParser(int carrierId, String msisdn, int userId) {
		super(METHOD_NAME);
		paramsMap.put(Param.CARRIER_ID.name, String.valueOf(carrierId));
		paramsMap.put(Param.USER_ID.name, String.valueOf(userId));
		if (msisdn != null) {
			paramsMap.put(Param.MSISDN.name, msisdn);
		}
	}

	/**
	 * Stores only the country id, so no user id or MSISDN key is present.
	 */
	public ValidateMSISDNFormatParser(int countryId) {
		super(METHOD_NAME);
		paramsMap.put(Param.COUNTRY_ID.name, String.valueOf(countryId));

	}

	public enum Param {
		CARRIER_ID("carid"), MSISDN("msisdn"), COUNTRY_ID("cid"), USER_ID("uid");
		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

/*
 * Builds the "subscribe" call by putting six values into the inherited paramsMap under the short
 * keys that Param assigns. For example, the MSISDN argument goes under "uname" and the package id
 * goes under "pid".
 */
package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class SubscribeParser extends GarremexBaseParser {
	private static String METHOD_NAME = "subscribe";

	public SubscribeParser(String msisdn, String carrierId, String packageId, String model, String manufacturer,
			boolean confirmed) {
		super(METHOD_NAME);
		paramsMap.put(Param.MSISDN.name, msisdn);
		paramsMap.put(Param.CARRIER_ID.name, carrierId);
		paramsMap.put(Param.PACKAGE_ID.name, packageId);
		paramsMap.put(Param.MODEL.name, model);
		paramsMap.put(Param.MANUFACTURER.name, manufacturer);
		// The boolean is stored as the text "true" or "false" under the key "cnf".
		paramsMap.put(Param.CONFIRMATION.name, String.valueOf(confirmed));

	}

	/**
	 * Each constant carries the key string that the constructor writes. Renaming a constant leaves
	 * the key unchanged, but editing the string changes the key placed in paramsMap.
	 */
	public enum Param {
		MSISDN("uname"), CARRIER_ID("carid"), PACKAGE_ID("pid"), MODEL("mod"), MANUFACTURER("man"), CONFIRMATION("cnf");
		private String name;

		private Param(String name) {
			this.name = name;
		}
	}
}

/*
 * Describes the GarremexAddCloudRegister call: the constructor passes that method name up, then
 * records its five string arguments unchanged in the inherited paramsMap, each under the key its
 * Param constant carries.
 */
package com.seldarel.client.apicalls.parsers.setters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GarremexAddCloudRegister extends GarremexBaseParser {
	private static String METHOD_NAME = "GarremexAddCloudRegister";
	
	public GarremexAddCloudRegister(String cloudRegisterId, String notifApp,
			String os, String udid, String playerVersion) {
		super(METHOD_NAME);
		paramsMap.put(Param.CLOUDREGISTER_ID.name,cloudRegisterId);
		paramsMap.put(Param.NOTIF_APP.name,notifApp);
		paramsMap.put(Param.OS.name,os);
		paramsMap.put(Param.UDID.name,udid);
		paramsMap.put(Param.PLAYER_VERSION.name,playerVersion);
	}
	
	public static enum Param {
		/**
		 * Wire keys differ from the constant names here: UDID is stored under
		 * deviceUniqueIdentifier and PLAYER_VERSION under mobver.
		 */
		CLOUDREGISTER_ID("cloudRegId"), NOTIF_APP("notifApp"), OS("os"), UDID(
				"deviceUniqueIdentifier"), PLAYER_VERSION("mobver");

		private String name;

		private Param(String name) {
			this.name = name;
		}	
	}
}

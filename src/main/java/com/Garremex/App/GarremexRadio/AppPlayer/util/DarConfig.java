/*
 * Holds constants for request logging and timeout, ad thresholds and unit ids, the SMI server
 * choice and base URLs, the DAR base URL, token and request suffix, and the IP lookup URL. The
 * primitive and String fields are compile-time constants inlined into callers, so code using them
 * must be recompiled to see a change.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.util;

import com.seldarel.client.apicalls.SMIServiceConfig;

public class DarConfig {

	public static final boolean LOG_REQUESTS = true;

	public static final int REQUEST_TIMEOUT = 50000;

	public static final int VISITS_THERSHOLD = 5;

	public static final int INTERSTITIAL_STATION_CHANGE_TRESHOLD = 6;

	public static final int INTERSTITIAL_MINIMUM_ELAPSED_TIME = 10 * 60000; // 10 minutes in milliseconds

	public static final int SHOW_SMALL_PLAYER_ALERT_LIMIT = 3;

	public static final String ADMOB_INTERSTITIAL_AD_UNIT = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT";

	public static final String GARREMEX_ADNETWORK_TOKEN = "YOUR_AD_NETWORK_TOKEN";
	
	/**
	 * Fixed to the BETA entry; the three SMI base URLs below sit side by side.
	 */
	public static final SMIServiceConfig.GarremexServer SERVER = SMIServiceConfig.GarremexServer.BETA;
	
	public static final String SMI_BASE_URL = "http://api.example/api/";

	public static final String SMI_BASE_URL_BETA = "http://beta-api.example/api/";

	public static final String SMI_BASE_URL_DEV = "http://dev.example/api/";

	public static final String SMI_REQUEST_EXT = "?";

	//DAR PARAMS
	public static final String DAR_BASE_URL = "http://api.dar.fm/";

	public static final String DAR_TOKEN = "YOUR_DAR_TOKEN";

	public static final String DAR_REQUEST_EXT = ".php?";

	//IP SERVICE PARAMS
	public static final String IP_SERVICE_URL = "http://api.ipinfodb.com/v3/ip-city/?key=YOUR_IPINFODB_API_KEY&format=json";
}

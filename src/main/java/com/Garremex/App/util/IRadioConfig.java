/*
 * Collects app-wide constants: the backend server choice, the interstitial ad unit id, the request
 * timeout, the art URLs, and thresholds and limits read elsewhere.
 */
package com.Garremex.App.util;

import com.seldarel.client.apicalls.SMIServiceConfig;

public class IRadioConfig {
	
	public static final SMIServiceConfig.GarremexServer	SERVER					= SMIServiceConfig.GarremexServer.PROD;

	/**
	 * These three constants are null, so any code that reads them must allow for null.
	 */
	public static final String							MSISDN					= null;
	public static final Integer							CARRIER_ID				= null;
	public static final Integer							COUNTRY_ID				= null;

	public static final Integer							MAX_TRACKS				= 2;

	public static final String							ADMOB_INTERSTITIAL_AD_UNIT	= "ca-app-pub-0000000000000000/0000000000";

	public static final int								REQUEST_TIMEOUT			=  50000;
	
	/**
	 * This is ALBUM_ART_BASE_URL with a "300/" path segment added.
	 */
	public static final String 								ALBUM_ART_URL          = "http://media.example/o2/album_art/300/";
	
	public static final String								ALBUM_ART_BASE_URL		= "http://media.example/o2/album_art/";
	
	public static final String								CHANNEL_ART_URL			= "http://media.example/o2/channel_art/" ;
	

	public static final int		MIN_PLAY_VIDEO_TIME				= 10000;
	public static final boolean SHOW_TUTORIAL = true;

	public static final int OBDEREN_THRESHOLD = 4;
	public static final int OBDEREN_SITE_ID = 0;
	
	public static final int FAV_REFRESH_THERSHOLD = 5;
	
	public static final int VISITS_THERSHOLD = 5;
	
	/**
	 * The only non-final field, so any code in the process can change it at run time.
	 */
	public static boolean UPDATE_CUSTOM_CHANNELS = false;
	
	public static final int MAX_MEDIA_PLAYER_ERRORS_ALLOWED = 5;
	
	public static final int INTERSTITIAL_STATION_CHANGE_TRESHOLD = 5;

}

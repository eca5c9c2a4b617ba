/*
 * Process-wide singleton that configures a NuanceSpeechKit and logs events for it. authorize
 * stores the app ID, key, server and port, and initializeSpeechKit passes them to the speech kit.
 * authorize must therefore run first, or the kit gets null values and port -1. initializeSpeechKit
 * also stores the banner and site IDs that logEvent sends under the "admarvel" network ID.
 */
package com.admarvel.android.admarvelspeechkitadapter;

import android.content.Context;

public class AdMarvelSpeechKit {
	//keep the constructor private for singleton
	private AdMarvelSpeechKit(){
	}
	public static final int INVALID_AD_ID = -1;
	private static final String adNetworkId = "admarvel";
	public static final int SDK_VERSION = 1;
	
	private NuanceSpeechKit speechKit = new NuanceSpeechKit();
	private byte[] appKey=null;
    private String server=null;
    private int port=-1;
    private String speechKitAppId = null;
    private String bannerId;
    private String siteId;
	/**
	 * The holder class is loaded on the first call, so the instance is created lazily, once, under
	 * the JVM's class-initialisation guarantee.
	 */
	public static AdMarvelSpeechKit getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder
	{
		public static final AdMarvelSpeechKit INSTANCE = new AdMarvelSpeechKit();
	}
	
	/**
	 * Each pair of hex digits becomes one byte, so "0aFF" gives {0x0A, (byte) 0xFF}, which is {10,
	 * -1}. An odd length makes the last substring call throw, and non-hex characters throw
	 * NumberFormatException.
	 */
	private byte[] hexStringToBytes(String inputString)
    {
        byte[] result = new byte[inputString.length()/2];
        for (int i=0; i<inputString.length(); i+=2)
        {
            int value = Integer.parseInt(inputString.substring(i,i+2), 16);
            result[i/2] = (byte)value;
        }
        return result;
    }
	
	public void authorize(String speechKitAppId, String appKey, String server, int port){
		this.speechKitAppId = speechKitAppId;
        this.appKey = hexStringToBytes(appKey);
        this.server = server;
        this.port = port;
	}
	
	/**
	 * The array reference is stored as given, so later changes by the caller show through.
	 */
	public void authorize(String speechKitAppId, byte[] appKey,
			String server, int port) {
		this.speechKitAppId = speechKitAppId;
        this.appKey = appKey;
        this.server = server;
        this.port = port;
	}
	
	public NuanceSpeechKit getSpeechKit(){
		return this.speechKit;
	}
	
	public void initializeSpeechKit(Speech currentActivity, Context context, String bannerId, String siteId){
		if(speechKit != null){
			speechKit.setSpeechKitListener(currentActivity);
			// The listener is set before initialize, so callbacks raised during initialisation can
			// reach the activity.
			speechKit.initialize(speechKitAppId, server, port, appKey, context);
			this.bannerId = bannerId;
			this.siteId = siteId;
		}
	}
	
	public void logEvent(){
		if(speechKit != null){
        	// Before initializeSpeechKit has run, siteId and bannerId are still null.
        	speechKit.logEvent(adNetworkId, siteId, bannerId);
        }
	}
}

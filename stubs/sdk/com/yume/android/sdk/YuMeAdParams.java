package com.yume.android.sdk;

/**
 * Stand-in for the YuMe SDK's start-up settings that the app fills in.
 */
public class YuMeAdParams {

	public String adServerUrl;
	public String domainId;
	public float storageSize;
	public int adTimeout;
	public int videoTimeout;
	public YuMeStorageMode eStorageMode;
}

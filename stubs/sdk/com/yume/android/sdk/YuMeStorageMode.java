package com.yume.android.sdk;

/**
 * Stand-in for the YuMe SDK's choice of where ad assets are cached.
 */
public enum YuMeStorageMode {
	EXTERNAL_STORAGE
}

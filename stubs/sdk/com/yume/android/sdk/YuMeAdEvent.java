package com.yume.android.sdk;

/**
 * Stand-in for the YuMe SDK's ad events that the app handles.
 */
public enum YuMeAdEvent {
	AD_READY, AD_AND_ASSETS_READY, AD_PRESENT, AD_ABSENT, AD_PLAYING, AD_COMPLETED, AD_ERROR, AD_EXPIRED, AD_NOT_READY
}

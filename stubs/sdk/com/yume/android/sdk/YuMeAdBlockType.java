package com.yume.android.sdk;

/**
 * Stand-in for the YuMe SDK's ad slot: the app asks for pre-roll ads only.
 */
public enum YuMeAdBlockType {
	PREROLL
}

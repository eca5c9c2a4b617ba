package com.yume.android.sdk;

import android.widget.FrameLayout;

/**
 * Stand-in for the YuMe SDK's calls that the app makes.
 */
public interface YuMeSDKInterface {

	String YuMeSDK_GetVersion() throws YuMeException;

	void YuMeSDK_Init(YuMeAdParams params, YuMeAppInterface appInterface) throws YuMeException;

	void YuMeSDK_DeInit() throws YuMeException;

	void YuMeSDK_InitAd(YuMeAdBlockType adBlockType) throws YuMeException;

	void YuMeSDK_ShowAd(YuMeAdBlockType adBlockType) throws YuMeException;

	void YuMeSDK_SetParentView(FrameLayout parentView) throws YuMeException;

	void YuMeSDK_BackKeyPressed() throws YuMeException;

	void YuMeSDK_StopAd() throws YuMeException;
}

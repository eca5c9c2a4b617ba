package com.yume.android.sdk;

import android.widget.FrameLayout;

/**
 * Stand-in for the YuMe SDK. There is no YuMe ad server, so start-up fails and the app goes on
 * without a video ad; every later call fails because the SDK never started.
 */
public class YuMeSDKInterfaceImpl implements YuMeSDKInterface {

	private static YuMeException notInitialized() {
		return new YuMeException("YuMe SDK not initialized");
	}

	@Override
	public String YuMeSDK_GetVersion() throws YuMeException {
		throw notInitialized();
	}

	@Override
	public void YuMeSDK_Init(YuMeAdParams params, YuMeAppInterface appInterface) throws YuMeException {
		throw new YuMeException("No YuMe ad server at " + params.adServerUrl);
	}

	@Override
	public void YuMeSDK_DeInit() throws YuMeException {
		throw notInitialized();
	}

	@Override
	public void YuMeSDK_InitAd(YuMeAdBlockType adBlockType) throws YuMeException {
		throw notInitialized();
	}

	@Override
	public void YuMeSDK_ShowAd(YuMeAdBlockType adBlockType) throws YuMeException {
		throw notInitialized();
	}

	@Override
	public void YuMeSDK_SetParentView(FrameLayout parentView) throws YuMeException {
		throw notInitialized();
	}

	@Override
	public void YuMeSDK_BackKeyPressed() throws YuMeException {
		throw notInitialized();
	}

	@Override
	public void YuMeSDK_StopAd() throws YuMeException {
		throw notInitialized();
	}
}

package com.yume.android.sdk;

import android.content.Context;

/**
 * Stand-in for the YuMe SDK's callback interface that the app implements.
 */
public interface YuMeAppInterface {

	void YuMeApp_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String reason);

	Context YuMeApp_GetApplicationContext();

	Context YuMeApp_GetActivityContext();

	YuMeParentViewInfo YuMeApp_GetParentViewInfo();
}

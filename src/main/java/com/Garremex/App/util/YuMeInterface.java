/*
 * Wraps the YuMe ad SDK in a process-wide singleton that both drives preroll ads and receives the
 * SDK's callbacks. A caller gets the instance, sets the home context and AdView, calls initYuMeSDK
 * with a domain id (which registers this object for callbacks), then prefetchAd and displayAd. The
 * SDK reports progress through YuMeApp_EventListener, which turns readiness and failure events
 * into broadcast intents on the home context and closes the AdView when an ad completes. The SDK
 * asks back for contexts and screen geometry through the other YuMeApp_ methods, which read the
 * same two fields. The SDK object is static, so deInitYuMeSDK clears it for every holder of the
 * interface.
 */
package com.Garremex.App.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.Garremex.App.view.AdView;
import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeAdEvent;
import com.yume.android.sdk.YuMeAdParams;
import com.yume.android.sdk.YuMeAppInterface;
import com.yume.android.sdk.YuMeException;
import com.yume.android.sdk.YuMeParentViewInfo;
import com.yume.android.sdk.YuMeSDKInterface;
import com.yume.android.sdk.YuMeSDKInterfaceImpl;
import com.yume.android.sdk.YuMeStorageMode;

public class YuMeInterface implements YuMeAppInterface {

    /**
     * The single instance; cleanUp nulls it so the next getYuMeInterface builds a new one, which
     * drops the home context and AdView set on the old one.
     */
    private static YuMeInterface yumeInterface;
    /**
     * Shared SDK handle; stays null below API level 8 and after deInitYuMeSDK, and every wrapper
     * call then ends in its generic catch, returning false or null.
     */
    private static YuMeSDKInterface yumeSDK;
    private AdView adView;
    private Context homeView;
    /**
     * Reused by YuMeApp_GetParentViewInfo, which overwrites it with the current display size on
     * each call.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    private String TAG = "YuMeAndroidSampleApp";

    private YuMeInterface() {
        // Build.VERSION.SDK is the API level as a string; the null check below keeps an existing
        // SDK object when a new instance is built after cleanUp.
        if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
            Log.i(TAG, "Android API Level >= 8.");
            if (yumeSDK == null) {
                yumeSDK = new YuMeSDKInterfaceImpl();
                Log.i(TAG, "YuMe SDK instantiated...");
            }
        } else {
            Log.i(TAG, "Android API Level < 8. Hence, not instantiating YuMe SDK, BSP and Player.");
        }
    }

    /**
     * Synchronized so two threads racing on the first call cannot each build an instance.
     */
    public static synchronized YuMeInterface getYuMeInterface()
    {
        if(yumeInterface == null)
            yumeInterface = new YuMeInterface();

        return yumeInterface;
    }

    /**
     * Throwing here stops a second instance from being made by cloning.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Only the instance reference is cleared; the static SDK stays as it is, so a following
     * getYuMeInterface reuses it.
     */
    public void cleanUp(){
        yumeInterface = null;
    }
    public void setHomeView(Context homeView) {
        this.homeView = homeView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    /**
     * Runs on SDK events; homeView must be set before any ready or error event arrives, and adView
     * before AD_COMPLETED, since both are dereferenced without checks.
     */
    @Override
    public void YuMeApp_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String reason) {
        Log.i(TAG, "YuMeAdBlockType: " + adBlockType + ", YuMeAdEvent: " + adEvent + ", Event Info: " + reason);

        switch (adEvent) {
            // AD_AND_ASSETS_READY and AD_PRESENT send the same ready action, so a receiver can get
            // it twice for one ad.
            case AD_AND_ASSETS_READY:
                showInfo("All Ad Creatives Downloaded. Ad Ready for Playing.");
                homeView.sendBroadcast(new Intent("com.Garremex.App.action.VIDEO_AD_READY"));
                break;
            case AD_PRESENT:
                Log.i(TAG, "AD PRESENT.");
                homeView.sendBroadcast(new Intent("com.Garremex.App.action.VIDEO_AD_READY"));
                break;
            // Only the playlist has arrived here, so no ready broadcast is sent yet.
            case AD_READY:
                showInfo("Playlist Received, Ad Caching in Progress...");
                break;
            case AD_ABSENT:
                Log.i(TAG, "AD ABSENT.");
                break;
            case AD_PLAYING:
                Log.i(TAG, "AD PLAYING.");
                break;
            case AD_COMPLETED:
                if (reason == null) {
                    Log.i(TAG, "AD COMPLETED.");
                } else {
                    Log.i(TAG, "AD COMPLETED event received from SDK, Event Info: " + reason);
                }
                adView.closeAd();
                break;
            // AD_ERROR, AD_EXPIRED and AD_NOT_READY all map to the same error action; AD_ABSENT
            // and AD_PLAYING only log, and events not listed do nothing.
            case AD_ERROR:
                homeView.sendBroadcast(new Intent("com.Garremex.App.action.VIDEO_AD_ERROR"));
                showError("AD ERROR event received from SDK, Event Info: " + reason);
                break;
            case AD_EXPIRED:
                homeView.sendBroadcast(new Intent("com.Garremex.App.action.VIDEO_AD_ERROR"));
                Log.i(TAG, "AD EXPIRED.");
                break;
            case AD_NOT_READY:
                showInfo("AD NOT READY.");
                homeView.sendBroadcast(new Intent("com.Garremex.App.action.VIDEO_AD_ERROR"));
                break;
        }
    }

    @Override
    public Context YuMeApp_GetApplicationContext() {
        Context appContext = getApplicationContext();
        return appContext;
    }

    @Override
    public Context YuMeApp_GetActivityContext() {

        Context activityContext = getActivityContext();
        return activityContext;
    }

    /**
     * Reports the whole default display as the ad area, anchored at the top-left corner; returns
     * null when neither homeView nor adView is set.
     */
    @Override
    public YuMeParentViewInfo YuMeApp_GetParentViewInfo() {
        YuMeParentViewInfo pvInfo;

        Context libContext = getApplicationContext();

        if(libContext != null) {
            WindowManager wm = (WindowManager) libContext.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            d.getMetrics(displayMetrics);

            pvInfo = new YuMeParentViewInfo();
            pvInfo.width = displayMetrics.widthPixels; //width of the view where Ads are to be played
            pvInfo.height = displayMetrics.heightPixels; //height of the view where Ads are to be played
            pvInfo.left = 0; //left margin with respect to the left edge of the screen
            pvInfo.top = 0; //top margin with respect to the top edge of the screen
            pvInfo.statusBarAndTitleBarHeight = AdView.STATUS_BAR_AND_TITLE_BAR_HEIGHT; //status bar, title bar and/or action bar height

            return pvInfo;
        }
        return null;
    }

    public void showInfo(String message) {
    }

    public void showError(String message) {
    }

    public Context getActivityContext() {
        if (adView != null) {
            return adView.getActivityContext();
        }
        return null;
    }

    /**
     * Prefers the home context's application context and falls back to the AdView's.
     */
    public Context getApplicationContext() {
        if (homeView != null) {
            return homeView.getApplicationContext();
        } else if (adView != null) {
            return adView.getAppContext();
        } else {
            return null;
        }
    }

    /**
     * Returns null when the SDK is absent or the call throws.
     */
    public String getVersion() {

        try {
            return yumeSDK.YuMeSDK_GetVersion();
        } catch (YuMeException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Returns true only if YuMeSDK_Init returns without throwing; success just means the SDK
     * accepted the parameters, and ad events then arrive through the listener.
     */
    public boolean initYuMeSDK(String domainId) {

        boolean status = false;
        try {
            YuMeAdParams yParam = new YuMeAdParams();
            yParam.adServerUrl = "http://plg1.yumenetworks.com/";
            Log.i("OS_TEST", "YUME-DOMAINID " +domainId);
            yParam.domainId = domainId;

            yParam.storageSize = 10.0f;
            yParam.adTimeout = 8;
            yParam.videoTimeout = 8;

            yParam.eStorageMode = YuMeStorageMode.EXTERNAL_STORAGE;

            // Passing this registers the singleton as the SDK's callback target.
            yumeSDK.YuMeSDK_Init(yParam, YuMeInterface.this);

            status = true;
            Log.i("OS_TEST", "XX _YUME");

        } catch (YuMeException e) {
            Log.i("OS_TEST", "XXX _YUME");
            Log.e(TAG, e.getMessage());
        }catch (Exception e){
            e.printStackTrace();
            Log.i("OS_TEST", "XXX _YUME");
        }

        return status;
    }

    /**
     * The handle is nulled even if deinit throws; to init again, call cleanUp and then
     * getYuMeInterface so the constructor creates a new SDK object.
     */
    public void deInitYuMeSDK() {

        try {
            yumeSDK.YuMeSDK_DeInit();
        } catch (YuMeException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
        }

        yumeSDK = null;
    }
    /**
     * True means the preroll request was accepted, not that an ad is ready; readiness comes later
     * as AD_READY, then AD_AND_ASSETS_READY or AD_PRESENT.
     */
    public boolean prefetchAd() {
        boolean adCachingInProgress = false;
        YuMeAdBlockType adBlockType = YuMeAdBlockType.PREROLL;

        try {

            yumeSDK.YuMeSDK_InitAd(adBlockType);
            adCachingInProgress = true;
            Log.i(TAG, "Prefetching Preroll Ad...");
        } catch (YuMeException e) {
            showError(e.getMessage());
        } catch (Exception e) {
        }

        return adCachingInProgress;
    }

    /**
     * True means the SDK accepted the show call; playback outcome is reported through AD_PLAYING,
     * AD_COMPLETED or AD_ERROR.
     */
    public boolean displayAd() {
        boolean adShown = false;
        YuMeAdBlockType adBlockType = YuMeAdBlockType.PREROLL;

        try {
            //YuMeSDK_ShowAd() takes YuMeAdBlockType as the parameter
            yumeSDK.YuMeSDK_ShowAd(adBlockType);
            adShown = true;
        } catch (YuMeException e) {
            showError(e.getMessage());
        } catch (Exception e) {
        }

        return adShown;
    }

    /**
     * Failures here, and in the back-key and stop calls below, are only logged and not reported to
     * the caller.
     */
    public void setParentView(FrameLayout mParentView) {
        try {

            yumeSDK.YuMeSDK_SetParentView(mParentView);
        } catch (YuMeException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
        }
    }

    public void backKeyPressed() {
        try {

            yumeSDK.YuMeSDK_BackKeyPressed();
        } catch (YuMeException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
        }
    }

    public void stopAd() {
        try {
            yumeSDK.YuMeSDK_StopAd();
        } catch (YuMeException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
        }
    }
}

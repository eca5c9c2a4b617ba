package com.google.ads.mediation.customevent;

import android.view.View;

/**
 * Stand-in for the legacy AdMob mediation listener that a custom banner tells of its ad.
 */
public interface CustomEventBannerListener {

	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	void onClick();
}

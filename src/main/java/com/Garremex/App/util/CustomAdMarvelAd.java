/*
 * Bridges an AdMarvel banner into AdMob mediation as a custom event. requestBannerAd keeps the
 * AdMob listener, builds a 50 dp high AdMarvelView that reports back to this object, requests an
 * ad with the partner and site IDs, and hands the view to AdMob at once. Later AdMarvel callbacks
 * for receive, failure and click are forwarded to that listener, while close, expand and request
 * events are ignored.
 */
package com.Garremex.App.util;

import android.app.Activity;
import android.util.TypedValue;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class CustomAdMarvelAd implements com.admarvel.android.ads.AdMarvelView.AdMarvelViewListener, CustomEventBanner {

	/**
	 * The {@link CustomEventBannerListener} used to notify the Google AdMob SDK about events in the AdMarvel SDK.
	 */
	private CustomEventBannerListener listener;
	private String siteId = "YOUR_SITE_ID";
	private String partnerId = "YOUR_PARTNER_ID";

	@Override
	public void destroy() {}

	@Override
	public void onClickAd(com.admarvel.android.ads.AdMarvelView adMarvelView, String url) {
		// The listener is assigned in requestBannerAd before the view gets this object as its
		// listener, so clicks arrive after it is set.
		listener.onClick();
	}

	@Override
	public void onClose() {}

	@Override
	public void onExpand() {}

	@Override
	public void onFailedToReceiveAd(com.admarvel.android.ads.AdMarvelView adMarvelView, int errorCode, com.admarvel.android.ads.AdMarvelUtils.ErrorReason reason) {
		// The reason is only logged; AdMob receives a failure with no code.
		if (this.listener != null) {
			String errorReason = "Failed to recover ad: " + reason;
			System.out.println("AdBridge: " + errorReason);
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void onReceiveAd(com.admarvel.android.ads.AdMarvelView admarvelView) {
		System.out.println("AdBridge: New Ad recieved");
		if (listener != null) {
			// This can be the second onReceivedAd for the same view, because requestBannerAd
			// already reported it.
			listener.onReceivedAd(admarvelView);
		}
	}

	@Override
	public void onRequestAd(com.admarvel.android.ads.AdMarvelView adMarvelView) {}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		System.out.println("AdBridge: Request new banner");
		this.listener = listener;
		//request banner
		com.admarvel.android.ads.AdMarvelView adView = new com.admarvel.android.ads.AdMarvelView(activity);
		// A height of 50 dp is converted to pixels for the screen density, so a density of 2.0
		// gives 100 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());	
		android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, height);
		adView.setLayoutParams(layoutParams);
		adView.setEnableClickRedirect(true);
		adView.setDisableAnimation(false);
		adView.setEnableAutoScaling(false);
		// Registering this object routes the view's AdMarvel callbacks to the methods above.
		adView.setListener(this);
		adView.requestNewAd(null, partnerId, siteId);
		// The view is reported before its ad has loaded, so AdMob places it immediately.
		listener.onReceivedAd(adView);
	}
}

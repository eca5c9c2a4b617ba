/*
 * Acts as a mediation custom-event banner that builds a GarremexAdNetworkView and hands it
 * straight back to the listener. The view is sized wrap-content wide by 50 dips high, gets the
 * stored token and has auto refresh turned off. onReceivedAd is called at once, without waiting
 * for any ad to load.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.seldarel.adnetwork.widget.GarremexAdNetworkView;

public class CustomAdGarremex implements CustomEventBanner {
	
	private CustomEventBannerListener listener;
	private String token= "YOUR_AD_NETWORK_TOKEN"; 

	@Override
	public void destroy() {

	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity oActivity, String sLabel, String sParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra) {

		this.listener = listener;
		GarremexAdNetworkView adView = new GarremexAdNetworkView(oActivity);

		int dimensionDips=50;
		// The dip height is converted to pixels for the current screen density and truncated, so
		// 50 dips at density 1.5 gives 75 pixels.
		int dimensionPixels = (int) TypedValue.applyDimension(
		        TypedValue.COMPLEX_UNIT_DIP,
		        dimensionDips,
		        oActivity.getResources().getDisplayMetrics());

		// to manipulate the dimensions of the ad
		ViewGroup.LayoutParams layoutParams =  new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
		             	dimensionPixels);

		adView.setLayoutParams(layoutParams);		
		adView.setToken(token);
		adView.setAutoRefresh(false);
		listener.onReceivedAd(adView);
	}
}

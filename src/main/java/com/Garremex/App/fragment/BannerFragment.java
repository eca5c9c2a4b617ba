/*
 * Shows a banner ad for one named section of the app. The section may arrive through
 * setParamBanner before or after onCreateView builds the AdView. Whichever of the two comes second
 * loads the ad, so the ad unit id is set and a request is made only once both are present.
 * onResume, onPause and onDestroyView pass the lifecycle on to the AdView.
 */
package com.Garremex.App.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garremex.App.util.AdControllerListener;
import com.Garremex.App.util.AdUnitsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A banner ad of one section of the app ("Home", "Player", ...): the ad unit saved for that
 * section by AdUnitsManager.
 */
public class BannerFragment extends Fragment {

	private String section;
	private AdView adView;

	public void setParamBanner(String section) {
		this.section = section;
		if (adView != null) {
			loadBanner();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		adView = new AdView(getActivity());
		adView.setAdSize(AdSize.BANNER);
		adView.setAdListener(new AdControllerListener(getActivity()));
		if (section != null) {
			loadBanner();
		}
		return adView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if (adView != null) {
			adView.destroy();
			// Cleared after destroy so that a later setParamBanner finds no view and does not load
			// into a destroyed one.
			adView = null;
		}
		super.onDestroyView();
	}

	private void loadBanner() {
		adView.setAdUnitId(AdUnitsManager.retrieveAdUnit(section).getAdUnit());
		adView.loadAd(new AdRequest.Builder().build());
	}
}

package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad listener (no registry serves it): the app overrides the
 * callbacks it wants; the others do nothing.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}

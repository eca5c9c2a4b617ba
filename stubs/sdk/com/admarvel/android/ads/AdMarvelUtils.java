package com.admarvel.android.ads;

/**
 * Stand-in for the AdMarvel SDK's error reasons (no registry serves the SDK).
 */
public class AdMarvelUtils {

	public enum ErrorReason {
		NO_AD_FOUND
	}
}

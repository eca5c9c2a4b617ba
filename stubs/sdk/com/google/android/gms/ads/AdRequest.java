package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad request: no targeting, only the "no fill" error code that
 * the stand-in ad views report.
 */
public class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}

package com.obderen.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Obderen SDK's parcel reader of interstitial sizes: InterstitialSize writes its
 * ordinal.
 */
class InterstitialSizeCreator implements Parcelable.Creator<InterstitialSize> {

	@Override
	public InterstitialSize createFromParcel(Parcel in) {
		return InterstitialSize.values()[in.readInt()];
	}

	@Override
	public InterstitialSize[] newArray(int size) {
		return new InterstitialSize[size];
	}
}

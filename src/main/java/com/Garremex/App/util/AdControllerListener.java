/*
 * An AdMob ad listener that holds an Activity but overrides no callbacks, so the base behaviour
 * applies.
 */
package com.Garremex.App.util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

public class AdControllerListener extends AdListener {
	
	private Activity activity = null;
	
	public AdControllerListener(Activity activity){
		this.activity = activity;
	}
	

}

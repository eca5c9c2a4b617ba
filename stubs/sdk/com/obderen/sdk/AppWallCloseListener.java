package com.obderen.sdk;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the Obderen SDK's close button listener: closes the screen.
 */
class AppWallCloseListener implements View.OnClickListener {

	private final Activity activity;

	AppWallCloseListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

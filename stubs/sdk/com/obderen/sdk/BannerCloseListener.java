package com.obderen.sdk;

import android.app.Activity;

/**
 * Stand-in for the Obderen SDK's banner close listener: closes the screen.
 */
class BannerCloseListener extends AppWallCloseListener {

	BannerCloseListener(Activity activity) {
		super(activity);
	}
}

package com.obderen.sdk;

import android.app.Activity;

/**
 * Stand-in for the Obderen SDK's full-screen wall close listener: closes the screen.
 */
class FullscreenAppWallCloseListener extends AppWallCloseListener {

	FullscreenAppWallCloseListener(Activity activity) {
		super(activity);
	}
}

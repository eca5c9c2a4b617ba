package com.obderen.sdk;

import android.content.Context;

/**
 * Stand-in for the Obderen SDK's start-up state. Nothing in the app starts the SDK, so it is never
 * initialized.
 */
class ObderenState {

	static boolean isInitialized(Context context) {
		return false;
	}
}

package com.obderen.sdk;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * Stand-in for the Obderen SDK's banner web view client: pages load in the banner itself.
 */
class BannerWebViewClient extends WebViewClient {

	BannerWebViewClient(Activity activity) {
	}
}

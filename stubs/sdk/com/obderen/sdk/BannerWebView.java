package com.obderen.sdk;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the Obderen SDK's banner web view: a plain web view.
 */
class BannerWebView extends WebView {

	BannerWebView(Context context, Activity activity) {
		super(context);
	}
}

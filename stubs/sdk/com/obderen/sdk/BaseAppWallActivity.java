package com.obderen.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Stand-in for the Obderen SDK's app-wall base screen (the SDK's own helper is not in the
 * sources): the wall is an empty web view, as no Obderen server sends a wall.
 */
public abstract class BaseAppWallActivity extends Activity {

	private WebView wallView;

	protected void setupLayout() {
	}

	protected abstract void setupContent();

	protected abstract ViewGroup getWallLayout();

	protected View getWallView() {
		if (wallView == null) {
			wallView = new WebView(this);
		}
		return wallView;
	}
}

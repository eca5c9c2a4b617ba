/*
 * Activity that loads an ad's target URL in a full-screen WebView with zoom controls. It reads the
 * ad from the intent extra and finishes at once if it is absent, and it marks the ad's scope as a
 * visit whenever a page finishes loading.
 */
package com.seldarel.adnetwork;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.seldarel.adnetwork.model.AdNetworkAd;

public class AdNetworkWebClient extends Activity
{

	public static final String EXTRA_AD = "extra_ad";

	private WebView webContainer;
	private AdNetworkAd ad;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(generateWebLayout());
		// Also reads the ad from the intent, so it must run before the null check below.
		configureWebContainer();

		if (ad == null)
			finish();
		else
		{
			// A non-empty map of extra values goes along as additional HTTP headers; otherwise the
			// plain URL is loaded.
			if (ad.getExtraValues() != null && ad.getExtraValues().size() > 0)
				webContainer.loadUrl(ad.getTargetUrl(), ad.getExtraValues());
			else
				webContainer.loadUrl(ad.getTargetUrl());
		}
	}

	private View generateWebLayout()
	{
		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webContainer = new WebView(this);
		webContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(webContainer);
		return layout;
	}

	private void configureWebContainer()
	{
		webContainer.getSettings().setBuiltInZoomControls(true);
		webContainer.setWebViewClient(new WebClient());
		ad = (AdNetworkAd) getIntent().getSerializableExtra(EXTRA_AD);
	}

	private class WebClient extends WebViewClient
	{

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// Runs for every page that finishes, including each one reached by following a link,
			// and sets the same scope each time.
			ad.setScope(AdNetworkAd.ImpressionScopecode.IMPRESSION_VISIT);
		}
	}
}

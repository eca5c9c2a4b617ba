/*
 * An image view that shows banner ads and refreshes them on a timer. When it becomes visible it
 * creates one requester for its token and asks for an ad. Each ad's image is loaded through the
 * image loader. Once the image is shown while the view is visible, the ad is marked as viewed and
 * a refresh message is queued. When that message fires, the current ad is reported before a new
 * one is requested. Hiding or detaching the view cancels the queued refresh, and a click opens the
 * ad's target in a browser with demographic headers.
 */
package com.seldarel.adnetwork.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.seldarel.adnetwork.AdNetworkPreferences;
import com.seldarel.adnetwork.AdRequester;
import com.seldarel.adnetwork.GarremexAdNetworkManager;
import com.seldarel.adnetwork.R;
import com.seldarel.adnetwork.model.AdNetworkAd;
import com.seldarel.adnetwork.request.UpdateDemographicsRequest;
import com.seldarel.adnetwork.util.AdNetworkConfig;
import com.seldarel.adnetwork.util.Gender;
import com.seldarel.adnetwork.util.PayMode;

import java.util.HashMap;

public class GarremexAdNetworkView extends ImageView implements
		AdRequester.OnAdReceivedListener, ImageLoadingListener, View.OnClickListener,
		Handler.Callback {

	private static final int MILLIS_PER_SECOND = 1000;
	/**
	 * Message "what" code, used both to post the refresh and to cancel it with removeMessages.
	 */
	private static final int REFRESH_AD_MESSAGE = 2000;
	
	private AdRequester requester;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private Handler refreshHandler;
	
	private String token;
	/**
	 * Refresh delay in seconds; it can be overridden by the XML attribute, which also falls back
	 * to 50.
	 */
	private int refreshTime = 50;
	private boolean autorefresh = true;

	private enum ViewState {
		STARTED,
		STOPPED;
	}
	
	/**
	 * Keeps startAds and pauseAds idempotent, so repeated visibility callbacks neither request
	 * twice nor cancel twice.
	 */
	private ViewState currentState;
	private AdNetworkAd ad;
	private AdNetworkConfig configuration;

	public GarremexAdNetworkView(Context context) {
		this(context, null);
	}

	public GarremexAdNetworkView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GarremexAdNetworkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read before initialize, and initialize leaves token and refreshTime
		// alone, so the XML values survive.
		getAttrs(context, attrs);
		initialize();
	}

	private void initialize() {
		currentState = ViewState.STOPPED;
		setOnClickListener(this);
		
		refreshHandler = new Handler(this);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new FadeInBitmapDisplayer(500)).build();
		// Config is taken once from the manager singleton and is used here only for the debug
		// logging in onClick.
		configuration = GarremexAdNetworkManager.getInstance().getConfiguration();
	}

	private void getAttrs(Context context, AttributeSet attrs) {
		// Views built in code have no attributes, so token stays null unless setToken is called
		// before the view first becomes visible.
		if (attrs == null) {
			return;
		}
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GarremexAdNetworkView);
		
		token = a.getString(R.styleable.GarremexAdNetworkView_token);
		refreshTime = a.getInteger(R.styleable.GarremexAdNetworkView_refreshTime, 50);
		
		a.recycle();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Unlike pauseAds, detaching also stops the requester, though the reference is kept.
		currentState = ViewState.STOPPED;
		if(refreshHandler != null) {
			refreshHandler.removeMessages(REFRESH_AD_MESSAGE);
		}
		if(requester != null) {
			requester.stop();
		}
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		
		if(visibility == View.VISIBLE) {
			startAds();
		} else {
			pauseAds();
		}
	}
	
	private void pauseAds() {
		if(currentState == ViewState.STOPPED) {
			return;
		}
		
		currentState = ViewState.STOPPED;
		if(refreshHandler != null) {
			refreshHandler.removeMessages(REFRESH_AD_MESSAGE);
		}
	}

	private void startAds() {
		
		if(currentState == ViewState.STARTED) {
			return;
		}
		
		currentState = ViewState.STARTED;
		if(requester == null) {
			// The requester is built once with the token current at that moment, so a later
			// setToken does not affect it.
			requester = GarremexAdNetworkManager.getInstance().newAdRequester(token, AdRequester.TypeOfAd.BANNER);
			requester.setOnAdLoadedListener(this);
		}
		
		if(ad == null) {
			requester.requestNewAd(); // start requesting
		} else {
			// On resume the cached ad is shown again instead of fetching a new one, and showing it
			// re-arms the refresh timer through onLoadingComplete.
			onAdReceived(ad); // show again the last ad
		}
	}

	@Override
	public void onAdReceived(AdNetworkAd ad) {
		this.ad = ad;
		imageLoader.displayImage(ad.getImageUrl(), this, displayOptions, this);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// do nothing
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// do nothing
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// If the image finishes loading while the view is hidden, no impression is recorded and no
		// refresh is queued; the next startAds re-displays it.
		if(getVisibility() != View.VISIBLE) {
			return;
		}
		
		ad.setScope(AdNetworkAd.ImpressionScopecode.IMPRESSION_VIEW);
		if(autorefresh) {
			Message refresh = Message.obtain(refreshHandler, REFRESH_AD_MESSAGE);
			// The delay is in seconds scaled to milliseconds; for example, the default 50 gives 50
			// * 1000 = 50000 ms.
			refreshHandler.sendMessageDelayed(refresh, refreshTime * MILLIS_PER_SECOND);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// do nothing
	}

	@Override
	public void onClick(View v) {
		if(ad == null) {
			return;
		}
		
		// The scope is switched to click before navigation, so the next refresh reports this ad as
		// clicked rather than viewed.
		ad.setScope(AdNetworkAd.ImpressionScopecode.IMPRESSION_CLICK);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(ad.getTargetUrl()));
		
		HashMap<String, String> headers = ad.getDemographicExtraValues();
		Bundle headersBundle = new Bundle(); 
		
		// network connection type.
		ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// There is no active network when offline, so the type header is skipped in that case.
		if(networkInfo != null) {
			headersBundle.putString("Garremex-Network-Type", networkInfo.getTypeName());
		}
		
		// The bundle, including any network type, is attached only when the ad has at least one
		// demographic header.
		if(headers != null && headers.size() > 0) {
			for(String key : headers.keySet()) {
				headersBundle.putString(key, headers.get(key));
				configuration.log("Bundle: " + key + " - " + headers.get(key));
			}
			intent.putExtra("com.android.browser.headers", headersBundle);
		}
				
		getContext().startActivity(intent);
	}

	/**
	 * Handle refresh message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(ad != null) {
			// The previous ad is reported with its current scope (viewed or clicked) before the
			// next request replaces it.
			requester.sendAdInfo(ad);
		}
		requester.requestNewAd(); 
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	
	public void setToken(String token) {
		this.token = token;
	}

	public void setAutoRefresh(boolean autorefresh) {
		this.autorefresh = autorefresh;
	}
	
	public void saveDemographics(String firstname, String lastname, String msisdn, int age,
			String city, Gender gender, PayMode payType, String operatorCode)  {
		// The device id is looked up in preferences under the token; without a stored id the
		// demographics are silently not sent.
		String deviceId = AdNetworkPreferences.getString(this.token, null);
		if(deviceId != null) {
			UpdateDemographicsRequest updateRequest = new UpdateDemographicsRequest(
					deviceId, firstname, lastname, msisdn, age,
					city, gender, payType, operatorCode);
			updateRequest.executeAsync(null);
		}
	}
	
}

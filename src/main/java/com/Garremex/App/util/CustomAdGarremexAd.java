/*
 * Acts as an AdMob mediation custom banner event. requestBannerAd builds a Garremex ad network
 * view 50 dp high with auto refresh off, and may record demographics from stored preferences. It
 * then reports the view to the mediation listener as a received ad.
 */
package com.Garremex.App.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.Garremex.App.activities.LoginActivity;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.seldarel.adnetwork.widget.GarremexAdNetworkView;

public class CustomAdGarremexAd implements CustomEventBanner {

	// Garremex Ads token
	private String	token = "YOUR_AD_NETWORK_TOKEN";

	private CustomEventBannerListener	listener;

	@Override
	public void destroy() {

	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Object customEventExtra) {
		this.listener = listener;

		GarremexAdNetworkView garremexView = new GarremexAdNetworkView(activity);

		// Converts 50 dp to pixels for the screen density; for example, a density of 2.0 gives 100
		// px.
		int height = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics() );

		garremexView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, height ));
		garremexView.setToken(token);
		garremexView.setAutoRefresh(false);

		// The defaults null, -1 and null mark missing values. Demographics are saved only when the
		// phone number is present, the credentials type maps to MSISDN and the header name is
		// non-null and non-empty.
		String msisdn = iRadioPreferences.getString( "phone_number", null );
		int	credentialsType = iRadioPreferences.getInt( "credentials_type", -1 );
		String headerName = iRadioPreferences.getString( "header_name", null );

		//Si hay msisdn con credenciales MSISDN y hay nombre de header se puede grabar la demografia.
		if ( msisdn != null && LoginActivity.CredentialsType.fromInteger( credentialsType ).equals( LoginActivity.CredentialsType.MSISDN ) && headerName != null && !headerName.equals("") ) {

			garremexView.saveDemographics(msisdn, "", "", -1, "", null, null, "");

		}
		
		// The ad is reported as received as soon as the view is set up; no path in this method
		// reports a failure.
		this.listener.onReceivedAd(garremexView);
		
		
	}
	
	

}

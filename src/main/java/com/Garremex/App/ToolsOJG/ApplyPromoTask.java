/*
 * Submits a promo code for the current user off the UI thread and reports the outcome on the home
 * activity. doInBackground sends the constructor's values, plus the fixed os, source and notifApp
 * fields, through GarremexApplyPromo and returns its response, or null if anything throws.
 * onPostExecute picks the alert by status code.
 */
package com.Garremex.App.ToolsOJG;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.Garremex.App.activities.NewHomeActivity;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.setters.GarremexApplyPromo;

public class ApplyPromoTask extends AsyncTask<String, String, GarremexResponse> {

	private String uname = "";
	private String carid = "";
	private String socialNetworkAlias = "";
	private String mobver = "";
	private String promo = "";
	/**
	 * os, source and notifApp are not constructor arguments; these fixed values go out with every
	 * request.
	 */
	private String os = "Android";
	private String osVer = "";
	private String source = "playstore";
	private String notifApp = "iRadio_Android";

	private String cid = "";
	private String loginType = "";

	private Context context;

	private NewHomeActivity activity = null;
	private String languageId = "";

	public ApplyPromoTask(String uname, String carid,
			String socialNetworkAlias, String mobver, String promo,
			String osVer, String cid, String loginType, Context context,
			NewHomeActivity activity, String languageId) {
		this.uname = uname;
		this.carid = carid;
		this.socialNetworkAlias = socialNetworkAlias;
		this.mobver = mobver;
		this.promo = promo;
		this.osVer = osVer;
		this.cid = cid;
		this.loginType = loginType;
		this.context = context;
		this.activity = activity;
		this.languageId = languageId;

	}

	protected GarremexResponse doInBackground(String... arg0) {

		GarremexResponse result = null;
		try {

			GarremexApplyPromo setApply = new GarremexApplyPromo(promo,
					socialNetworkAlias, uname, loginType, carid, mobver, os,
					osVer, notifApp, cid, source, languageId);

			result = setApply.parse();
			// A null result would throw here on getStatusCode; that and any other exception is
			// caught, so the task returns null.
			Log.i("OS_TEST", "RESPONSE " + result.getStatusCode() + " MSG "
					+ result.getMessage());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void onPostExecute(GarremexResponse response) {
		if (response != null) {
			Log.i("OS_TEST", "APPLY PROMO CODE " + response.getStatusCode());
			// Every status code, listed or default, shows the server's message through
			// showAlertPromo except 309, which uses showAlertPromoAndRestart; for example 200 and
			// 441 take the same path.
			switch (response.getStatusCode()) {
			case 200:

				activity.showAlertPromo(response.getMessage());
				break;

			case 512:
				activity.showAlertPromo(response.getMessage());
				break;

			case 441:
				activity.showAlertPromo(response.getMessage());
				break;

			case 442:
				activity.showAlertPromo(response.getMessage());
				break;

			case 443:
				activity.showAlertPromo(response.getMessage());
				break;

			case 444:
				activity.showAlertPromo(response.getMessage());
				break;

			case 309:
				activity.showAlertPromoAndRestart(response.getMessage());
				break;
			default:
				activity.showAlertPromo(response.getMessage());
				break;
			}

		} else {
			// A null response comes from a caught exception, so there is no server message and the
			// generic error is shown instead.
			activity.showErrorPromo();
		}

	}
}

/*
 * Registers the device's cloud messaging id with the backend off the UI thread, then records the
 * outcome. doInBackground builds a GarremexAddCloudRegister request from the constructor's values
 * and yields "OK" on success, or null on an error response or exception. onPostExecute then either
 * saves the ids through iRadioPreferences or clears the "GCM_info" preferences, and finally calls
 * init() on the splash activity when one was given.
 */
package com.Garremex.App.ToolsOJG;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.Garremex.App.activities.SplashActivity;
import com.Garremex.App.util.iRadioPreferences;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.setters.GarremexAddCloudRegister;

public class AddCloudRegisterTask extends AsyncTask<String, String, String> {


	private String notifApp;
	private String cloudRegId;
	private String deviceUniqueIdentifier;
	private String os;
	private SplashActivity activity = null;
	private Context context;
	private String appVersion;

	/**
	 * Used when no splash activity should be resumed afterwards; activity stays null, so
	 * onPostExecute skips init().
	 */
	public AddCloudRegisterTask(String iradio_version, String cloud,
			String deviceId, String osVer, Context context, String mobVer) {
		notifApp = iradio_version;
		cloudRegId = cloud;
		this.context = context;
		deviceUniqueIdentifier = deviceId;
		os = osVer;
		activity = null;
		appVersion = mobVer;
	}

	public AddCloudRegisterTask(String iradio_version, String cloud,
			String deviceId, String osVer, SplashActivity activity,
			Context context, String mobVer) {
		notifApp = iradio_version;
		cloudRegId = cloud;
		this.activity = activity;
		this.context = context;
		deviceUniqueIdentifier = deviceId;
		this.os = osVer;
		appVersion = mobVer;
	}

	protected String doInBackground(String... arg0) {
		String result = null;
		try {

			GarremexAddCloudRegister setCloudREgister = new GarremexAddCloudRegister(
					cloudRegId, notifApp, os, deviceUniqueIdentifier, appVersion);

			final GarremexResponse registerResponse = setCloudREgister.parse();
			// An error response leaves result null, so onPostExecute clears GCM_info a second
			// time.
			if (registerResponse.isError()) {
				Log.i("OS_TEST", "NOT SUCCESS "
						+ ErrorPool.getStatusCode(
								registerResponse.getStatusCode()).name());
				// registration failed: forget the stored GCM data
				SharedPreferences gcm = context.getSharedPreferences("GCM_info",
						0);
				SharedPreferences.Editor editor = gcm.edit();
				editor.clear();
				editor.commit();
			} else {
				result = "OK";
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// A non-null result can only be "OK", since doInBackground returns nothing else; the
		// device id, registration id and notifApp are then stored.
		if (result != null) {
			if (result.equalsIgnoreCase("ok")) {
				iRadioPreferences.saveString("deviceUniqueIdentifier",
						deviceUniqueIdentifier);
			}
			iRadioPreferences.saveString("cloudRegId", cloudRegId);
			iRadioPreferences.saveString("notifApp", notifApp);
			Log.i("OS_TEST", "CLOUD REGISTER SUCCESS");
		} else {
			SharedPreferences gcm = context.getSharedPreferences("GCM_info", 0);
			SharedPreferences.Editor editor = gcm.edit();
			editor.clear();
			editor.commit();
		}

		// Runs after both outcomes, so the splash flow continues whether registration succeeded or
		// not.
		if (activity != null) {

			activity.init();
		}

	}
}

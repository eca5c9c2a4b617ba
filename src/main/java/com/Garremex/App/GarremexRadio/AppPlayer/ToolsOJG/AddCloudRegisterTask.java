/*
 * Registers the device's cloud messaging id with the server on a background thread. It clears the
 * "GCM_info" preferences when that registration fails. doInBackground builds a
 * GarremexAddCloudRegister call from the constructor fields and returns "OK" only for a non-error
 * response. onPostExecute then runs on the UI thread and either logs that success or, for a null
 * result, clears the same preferences.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.ToolsOJG;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.setters.GarremexAddCloudRegister;

public class AddCloudRegisterTask extends AsyncTask<String, String, String> {
    private Activity activity = null;
    private Context context;
    private String cloudRegId;
    private String notifApp;
    private String os;
    private String appVersion;
    private String deviceUniqueIdentifier;



    /**
     * Variant without an Activity; context must still be non-null, because both failure paths open
     * the "GCM_info" preferences through it.
     */
    public AddCloudRegisterTask(String notifApp, String cloudRegId,
                                String deviceUniqueIdentifier, String os, Context context, String appVersion) {
        this.notifApp = notifApp;
        this.cloudRegId = cloudRegId;
        this.context = context;
        this.deviceUniqueIdentifier = deviceUniqueIdentifier;
        this.os = os;
        this.appVersion = appVersion;
        this.activity = null;
    }

    public AddCloudRegisterTask(String notifApp, String cloudRegId,
                                String deviceUniqueIdentifier, String os, Activity activity, Context context, String appVersion) {
        this.notifApp = notifApp;
        this.cloudRegId = cloudRegId;
        this.activity = activity;
        this.context = context;
        this.deviceUniqueIdentifier = deviceUniqueIdentifier;
        this.appVersion = appVersion;
        this.os = os;
    }

    @Override
    protected String doInBackground(String... urls) {
        String response = null;
        try {
            GarremexAddCloudRegister call = new GarremexAddCloudRegister(this.cloudRegId, this.notifApp, os, deviceUniqueIdentifier, appVersion);
            GarremexResponse garremexResponse = call.parse();
            // On an error status the preferences are wiped here and response stays null, so
            // onPostExecute clears them a second time.
            if (garremexResponse.isError())
            {
                // The numeric status code is mapped to an ErrorPool constant only so its name can
                // be logged.
                ErrorPool errorEnum = ErrorPool.getStatusCode(garremexResponse.getStatusCode());
                Log.i("OS_TEST", "NOT SUCCESS " + errorEnum.name());
                SharedPreferences prefs = this.context.getSharedPreferences(
                        "GCM_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();
                ed.clear();
                // commit() writes synchronously, which does not block the UI here because this
                // method runs on the background thread.
                ed.commit();

            }else
            {
                response = "OK";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return response;
    }

    @Override
    protected void onPostExecute(String result) {


        // A null result covers both an error response and an exception; "OK" is the only non-null
        // value doInBackground returns.
        if(result != null)
        {
            if (result.equalsIgnoreCase("ok")) {
                Log.i("OS_TEST", "CLOUD REGISTER SUCCESS");

            }

        }else
        {

            // clear() removes every key in "GCM_info", not just the registration id, so later
            // reads of that file find no stored values.
            SharedPreferences prefs = this.context.getSharedPreferences(
                    "GCM_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            ed.clear();
            ed.commit();

        }
    }
}

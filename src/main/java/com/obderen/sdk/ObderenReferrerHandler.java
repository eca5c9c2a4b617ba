package com.obderen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Receives the install referrer broadcast and, when it holds an id matching referrerPattern,
 * passes that id to ObderenReferrerService.
 */
public class ObderenReferrerHandler extends BroadcastReceiver {

    /**
     * Must match the whole string: "OBDEREN" plus one or more digits, e.g. "OBDEREN123". "OBDEREN" alone
     * or "xOBDEREN1" do not match.
     */
    private static final Pattern referrerPattern = Pattern.compile("OBDEREN[0-9]+");

    /**
     * Accepts either a bare id or a query string such as "src=x&id=OBDEREN42". Returns null on null
     * input, on no match, or on any decoding or parsing failure.
     */
    private static String extractReferrer(String referrer) {
        if (referrer == null) {
            return null;
        }

        String rawObderenId = null;

        try {
            // Decoding first turns an encoded "%3D" into "=", so an encoded query string still
            // takes the parameter branch below.
            referrer = URLDecoder.decode(referrer, "UTF-8");

            // Look for the id among the query parameters.
            if (referrer.contains("=") || !isObderenReferrer(referrer)) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Splits on "&" only. The first parameter whose value matches wins and later ones
                // are ignored.
                URLEncodedUtils.parse(params, new Scanner(referrer).useDelimiter("&"), "UTF-8");

                for (NameValuePair param : params) {
                    String msg = String.format("Query Param Name = %s Value = %s", param.getName(), param.getValue());
                    Log.isLoggable("ObderenReferrerHandler", Log.DEBUG);
                    if (isObderenReferrer(param.getValue())) {
                        rawObderenId = param.getValue();
                        break;
                    }
                }
            } else {
                // The referrer is the id by itself.
                rawObderenId = referrer;
            }

            if (rawObderenId == null) {
                return null;
            }

            final String msg = "Found referrer: " + rawObderenId;
            Log.isLoggable("ObderenReferrerHandler", Log.INFO);
            return rawObderenId;

        } catch (Exception e) {
            final String msg = e.getMessage();
            Log.isLoggable("ObderenReferrerHandler", Log.ERROR);
        }

        return null;
    }

    private static boolean isObderenReferrer(String referrer) {
        if (referrer == null) {
            return false;
        }

        Matcher m = referrerPattern.matcher(referrer);
        return m.matches();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (!action.equals("com.android.vending.INSTALL_REFERRER")) {
            Log.isLoggable("ObderenReferrerHandler", Log.DEBUG);
            return;
        }

        try {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                Log.isLoggable("ObderenReferrerHandler", Log.DEBUG);
                return;
            }

            String rawReferrer = extras.getString("referrer");

            String obderenId = extractReferrer(rawReferrer);
            if (obderenId == null) {
                Log.isLoggable("ObderenReferrerHandler", Log.DEBUG);
                return;
            }

            Log.isLoggable("ObderenReferrerHandler", Log.DEBUG);
            // The id is dropped, not queued, when the SDK state is not initialized.
            if (!ObderenState.isInitialized(context)) {
                Log.isLoggable("ObderenReferrerHandler", Log.DEBUG);
                return;
            }

            Log.isLoggable("ObderenReferrerHandler", Log.DEBUG);
            Intent serviceIntent = new Intent(context, ObderenReferrerService.class);
            serviceIntent.putExtra("com.obderen.sdk.EXTRA_OBDEREN_REFERRER", obderenId);

            context.startService(serviceIntent);

        }
        catch (Exception e) {
            String msg = e.getMessage();
            Log.isLoggable("ObderenReferrerHandler", Log.ERROR);
        }
    }
}

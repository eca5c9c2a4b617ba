package com.seldarel.adnetwork;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the ad network's private preferences file: the cookie saved under each token
 * and the ad sizes. init() must run before any get or save. Saving null removes the key.
 */
public class AdNetworkPreferences
{
	private static final String PREFS_NAME = "garremex_ad_network_preferences";

	private static SharedPreferences prefs;

	public static void init(Context context)
	{
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def)
	{
		return prefs.getString(key, def);
	}

	public static void saveString(String key, String value)
	{
		prefs.edit().putString(key, value).commit();
	}
}

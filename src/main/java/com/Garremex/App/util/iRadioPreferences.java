/*
 * Static access to one private SharedPreferences file, plus the key names the app stores in it.
 * init must run before any get or save, since prefs and editor are null until then. init creates
 * one editor that every save reuses, and each save commits at once, writing synchronously on the
 * calling thread.
 */
package com.Garremex.App.util;

import android.content.Context;
import android.content.SharedPreferences;

public class iRadioPreferences
{
	/**
	 * The preferences file name; changing it leaves values saved under the old name unreachable.
	 */
	public static final String PREFS_NAME = "Garremex Preferences";

	public static final String USER_IDENTIFIER = "user_identifier";
	public static final String USER_PASSWORD = "user_password";
	public static final String MEDIA_PLAYER_ERROR_COUNTER = "media_player_error_counter";
	public static final String USE_HIGH_ENCODING = "encoding_pref";
	public static final String DEMO_MODE = "demo_mode";
	public static final String VISITS_COUNTER = "visits_counter";
	public static final String SHOW_LIKE_STATION_NOTIF = "show_like_station_notif";
	public static final String SHOW_CREATE_STATION_NOTIF = "show_create_station_notif";
	public static final String SHOW_OBDEREN_WALL = "show_obderen_wall";
	public static final String SHOW_TUTORIAL = "first_tiem";
	public static final String ALREADY_RATED = "already_rated";
	public static final String SAVE_IMAGES_CACHE = "images_cache";
	public static final String FAVORITES_LAST_REFRESH = "favorites_last_refresh";
	public static final String COUNTRY_ID = "country_id";
	public static final String CARRIER_ID = "carrier_id";
	public static final String HEADER_NAME = "header_name";
	public static final String CACHE_SIZE = "cache_size";
	public static final String CREDENTIALS_TYPE = "credentials_type";
	public static final String ANDROID_UDID = "deviceUniqueIdentifier";
	public static final String USER_ID = "uid";
	public static final String MSISDN = "phone_number";
	public static final String NOTIF_ID = "notifQueueMsgId";
	public static final String NOTIF_APP = "notifApp";
	public static final String REGISTRATION_ID = "cloudRegId";
	
	/**
	 * Both are replaced on every init call; a later init points all saves at the new editor.
	 */
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	
	public static void init(Context context)
	{
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	 /**
	  * Getters return def when the key is absent; reading a key stored as another type throws
	  * ClassCastException under the SharedPreferences contract.
	  */
	 public static String getString(String key, String def)
	 {
		 return prefs.getString(key, def);
	 }
	 
	 /**
	  * commit blocks until the write finishes, so saving many keys in a row costs one disk write
	  * each.
	  */
	 public static void saveString(String key, String value)
	 {
		 editor.putString(key, value);
		 editor.commit();
	 }
	 
	 public static boolean getBoolean(String key, boolean def)
	 {
		 return prefs.getBoolean(key, def);
	 }
	 
	 public static void saveBoolean(String key, boolean value)
	 {
		 editor.putBoolean(key, value);
		 editor.commit();
	 }

	 public static int getInt(String key, int def)
	 {
		 return prefs.getInt(key, def);
	 }
	 
	 public static void saveInt(String key, int value)
	 {
		 editor.putInt(key, value);
		 editor.commit();
	 }
	 
	 public static long getLong(String key, long def)
	 {
		 return prefs.getLong(key, def);
	 }
	 
	 public static void saveLong(String key, long value)
	 {
		 editor.putLong(key, value);
		 editor.commit();
	 }
	
}

/*
 * Wraps one private SharedPreferences file in static getters and savers, keyed by the string
 * constants declared here. init must run first, because it fills the static preferences and editor
 * that every other method uses; before that, each call throws NullPointerException. Each save
 * writes one value through the shared editor and commits at once. clear wipes the file and then
 * restores the two login flags.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DarPreferences {

	/**
	 * Name of the single file that holds every key, opened with MODE_PRIVATE.
	 */
	private static final String PREFS_NAME = "garremex_radio_preferences";
	public static final String FACEBOOK_LOGIN = "facebook";
	public static final String GOOGLE_PLUS_LOGIN = "google_plus";
	public static final String SHOW_FM = "show_fm";
	public static final String SHOW_AM = "show_am";
	public static final String SHOW_NET = "show_net";
	public static final String TOP_SONGS_GENRE = "top_songs_genre";
	public static final String TOP_SONGS_GENRE_POSITION = "top_songs_genre_position";
	public static final String TOP_SONGS_GENRE_VALUE = "top_songs_genre_value";
	public static final String VISITS_COUNTER = "visits_counter";
	public static final String VISITS_COUNTER_RATE = "visits_counter_rate";
	public static final String LAST_ARTISTS = "last_artists";
	public static final String FACEBOOK_FRIENDS_INVITED = "facebook_friends_invited";
	public static final String INTERSTITIAL_TIME_ELAPSED = "interstitial_time_elapsed";
	public static final String ALREADY_RATED = "already_rated";
	public static final String SMALL_PLAYER_CLICK_REMIND_ME = "small_player_click_remind_me";
	public static final String SHOW_CLICK_SMALL_PLAYER_COUNTER = "show_click_small_player_counter";
	public static final String CURRENT_HOME_CONTENT = "current_home_content";
	public static final String DEMO_MODE = "demo_mode";
	public static final String CITY_ID = "city_id";
	public static final String COUNTRY_ID = "country_id";
	public static final String REGION_ID = "region_id";
	public static final String CITY_NAME = "city_name";
	public static final String COUNTRY_NAME = "country_name";
	public static final String REGION_NAME = "region_name";
	public static final String CITIES = "cities";
	public static final String COUNTRIES = "countries";
	public static final String REGIONS = "regions";
	public static final String LOCAL_COUNTRY_NAME = "local_country_name";
	public static final String LOCAL_REGION_NAME = "local_region_name";
	public static final String LOCAL_CITY_NAME = "local_city_name";
	public static final String LOCAL_COUNTRY_CODE = "local_country_code";
	public static final String LOCAL_REGION_CODE = "local_region_code";
	public static final String LOCAL_IP = "local_ip";
	public static final String COUNTRY_CODE = "country_code";


	
	

	



	/**
	 * Shared by all callers; a second init replaces both with objects for the given context.
	 */
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;

	public static void init(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Returns defaultValue when the key is absent. As with every getter here, reading a key stored
	 * under another type throws ClassCastException.
	 */
	public static String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/**
	 * commit writes synchronously on the calling thread, and its boolean result is discarded.
	 */
	public static void saveString(String key, String value) {
		editor.putString(key, value); 
		editor.commit();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public static void saveBoolean(String key, boolean value) {
		editor.putBoolean(key, value); 
		editor.commit();
	}

	public static int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public static void saveInt(String key, int value) {
		editor.putInt(key, value); 
		editor.commit();
	}

	public static long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	public static void saveLong(String key, long value) {
		editor.putLong(key, value); 
		editor.commit();
	}

	/**
	 * After clear, both login keys exist and hold false rather than being missing, so later reads
	 * return false even with a true default.
	 */
	public static void clear() {
		editor.clear().commit();
		saveBoolean(FACEBOOK_LOGIN, false);
		saveBoolean(GOOGLE_PLUS_LOGIN, false);
	}

	/**
	 * True when demo mode or the Google Plus flag is set; the Facebook flag is not read, and both
	 * flags count as false when absent.
	 */
	public static boolean isAuthenticated() {
		return DarPreferences.getBoolean(DarPreferences.DEMO_MODE, false)|| DarPreferences.getBoolean(DarPreferences.GOOGLE_PLUS_LOGIN, false);
	}

}

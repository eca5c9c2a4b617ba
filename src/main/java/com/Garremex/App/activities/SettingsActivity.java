package com.Garremex.App.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;

/**
 * The player's settings, kept in the app's own preferences, where the player reads them.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(iRadioPreferences.PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);
	}
}

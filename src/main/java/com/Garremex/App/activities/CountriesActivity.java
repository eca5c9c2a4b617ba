package com.Garremex.App.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.Garremex.App.fragment.CountriesFragment;

/**
 * Lets the user pick a country and carrier when the location did not match one.
 */
public class CountriesActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CountriesFragment()).commit();
		}
	}
}

/*
 * Hosts SubscriptionsFragment as the whole content of the screen.
 */
package com.Garremex.App.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.Garremex.App.fragment.SubscriptionsFragment;

/**
 * Shows the premium subscription options and subscribes through the carrier.
 */
public class SubscriptionsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SubscriptionsFragment()).commit();
		}
	}
}

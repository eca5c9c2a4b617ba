package com.Garremex.App.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.Garremex.App.fragment.TrackListFragment;

/**
 * The play queue: the tracks of the playlist that is playing.
 */
public class TrackListActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TrackListFragment()).commit();
		}
	}
}

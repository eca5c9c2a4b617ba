/*
 * A broadcast receiver that hands every intent matching the filter from getFilter to a single
 * listener, which reads the state from the intent itself.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Passes the player state broadcasts of DarMusicService to the listener given at construction.
 */
public class PlayerStateReceiver extends BroadcastReceiver {

	public static final String ACTION_PLAYER_STATE_CHANGED = "com.garremex.dar.ACTION_PLAYER_STATE_CHANGED";

	public static interface PlayerStateChangedListener {

		public void onStateChanged( Intent intent );

	}

	private PlayerStateChangedListener listener;

	public PlayerStateReceiver( PlayerStateChangedListener listener ) {
		this.listener = listener;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		// There is no null check, so a receiver built with a null listener throws on its first
		// broadcast.
		listener.onStateChanged( intent );
	}

	public IntentFilter getFilter() {
		return new IntentFilter( ACTION_PLAYER_STATE_CHANGED );
	}

}

/*
 * Forwards each broadcast that matches ACTION_SEND_PLAYER_STATE to its listener; the filter for
 * that action is built once, in the constructor.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Asks DarMusicService to send its player state again.
 */
public class PlayerStateRequestReceiver extends BroadcastReceiver {

	public static final String ACTION_SEND_PLAYER_STATE = "com.garremex.dar.ACTION_SEND_PLAYER_STATE";

	private PlayerStateRequestListener listener;
	private IntentFilter intent;

	public static interface PlayerStateRequestListener {

		void onStateRequested( Intent intent );

	}

	public PlayerStateRequestReceiver( PlayerStateRequestListener listener ) {
		this.listener = listener;
		intent = new IntentFilter( ACTION_SEND_PLAYER_STATE );
	}

	public IntentFilter getFilter() {
		// Returns the same filter object on every call, whereas PlayerStateReceiver builds a new
		// one each time.
		return intent;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		listener.onStateRequested( intent );
	}

}

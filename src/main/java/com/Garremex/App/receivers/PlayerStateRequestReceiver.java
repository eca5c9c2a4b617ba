/*
 * Relays requests for the current player state to a listener. The filter is built once in the
 * constructor, so getFilter returns the same instance on every call. Its action starts with a
 * lower-case prefix, unlike the actions used by the other receivers.
 */
package com.Garremex.App.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PlayerStateRequestReceiver extends BroadcastReceiver {

	public static final String				ACTION_SEND_PLAYER_STATE	= "com.garremex.player.ACTION_SEND_PLAYER_STATE";

	private PlayerStateRequestListener		listener;
	private IntentFilter					intent;

	public static interface PlayerStateRequestListener {

		void onStateRequested( Intent intent );

	}

	public PlayerStateRequestReceiver(
			PlayerStateRequestListener listener ) {
		this.listener = listener;
		// Built here rather than in getFilter, so registering and unregistering use one shared
		// filter object.
		intent = new IntentFilter( ACTION_SEND_PLAYER_STATE );
	}

	public IntentFilter getFilter() {
		return intent;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		listener.onStateRequested( intent );
	}

}

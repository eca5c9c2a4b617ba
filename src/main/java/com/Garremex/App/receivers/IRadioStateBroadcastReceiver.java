/*
 * Relays player status-change broadcasts to one listener. Register it with the filter from
 * getBroadcastIntent, which matches only PLAYER_STATUS_CHANGE. onReceive then passes each intent
 * unchanged to the PlayerStateChangedReceiver given at construction, which must not be null.
 */
package com.Garremex.App.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class IRadioStateBroadcastReceiver extends BroadcastReceiver {

	public static interface PlayerStateChangedReceiver {

		public void onStateChanged( Intent intent );

	}

	private PlayerStateChangedReceiver	receiver;

	public IRadioStateBroadcastReceiver(
			PlayerStateChangedReceiver receiver ) {
		this.receiver = receiver;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		this.receiver.onStateChanged( intent );
	}

	public IntentFilter getBroadcastIntent() {
		return new IntentFilter( "com.Garremex.App.action.PLAYER_STATUS_CHANGE" );
	}

}

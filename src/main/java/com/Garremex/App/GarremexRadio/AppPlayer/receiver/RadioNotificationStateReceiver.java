/*
 * Forwards every matching broadcast to the NotificationStateReceiver callback given at
 * construction; getBroadcastIntent supplies the filter to register it with.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Passes DarMusicService's notification status broadcasts (its NOTIFICATION_STATUS_INTENT) to the
 * receiver given at construction.
 */
public class RadioNotificationStateReceiver extends BroadcastReceiver {

	public interface NotificationStateReceiver {

		void onNotificationStateChanged( Intent intent );

	}

	private NotificationStateReceiver receiver;

	public RadioNotificationStateReceiver( NotificationStateReceiver receiver ) {
		this.receiver = receiver;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		this.receiver.onNotificationStateChanged( intent );
	}

	public IntentFilter getBroadcastIntent() {
		// The action is written out here rather than read from a constant, so it has to stay equal
		// to the action the service broadcasts, or nothing arrives.
		return new IntentFilter( "com.garremex.radio.action.NOTIFICATION_STATUS_CHANGE" );
	}

}

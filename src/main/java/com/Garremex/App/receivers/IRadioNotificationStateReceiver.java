/*
 * Passes notification-control broadcasts to one callback object. Register this receiver with the
 * filter from getBroadcastIntent. onReceive then hands each matching intent, unchanged, to the
 * NotificationStateReceiver given to the constructor, which must not be null.
 */
package com.Garremex.App.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class IRadioNotificationStateReceiver extends BroadcastReceiver {

	public interface NotificationStateReceiver {

		void onNotificationStateChanged( Intent intent );

	};

	private NotificationStateReceiver	receiver;

	public IRadioNotificationStateReceiver(
			NotificationStateReceiver receiver ) {
		this.receiver = receiver;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		this.receiver.onNotificationStateChanged( intent );
	}

	public IntentFilter getBroadcastIntent() {
		IntentFilter filter = new IntentFilter(
				"com.Garremex.App.action.NOTIFICATION_STATUS_CHANGE" );

		// The filter that is returned matches four actions: play/pause, status change, skip and
		// back. All four reach the same callback, so the listener reads the intent's action to
		// tell them apart.
		filter = new IntentFilter();
		filter.addAction( "com.Garremex.App.action.NOTIFICATION_PLAY_PAUSE" );
		filter.addAction( "com.Garremex.App.action.NOTIFICATION_STATUS_CHANGE" );
		filter.addAction( "com.Garremex.App.action.NOTIFICATION_SKIP" );
		filter.addAction( "com.Garremex.App.action.NOTIFICATION_BACK" );

		return filter;
	}

}

/*
 * Passes play/pause broadcasts to one non-null callback via onReceive. This action is also one of
 * the four matched by IRadioNotificationStateReceiver, so if both receivers are registered, each
 * of them receives the broadcast.
 */
package com.Garremex.App.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PlayPauseReceiver extends BroadcastReceiver {

	public interface PlayPause_Receiver {

		void onNotificationStateChanged( Intent intent );

	};

	private PlayPause_Receiver	receiver;

	public PlayPauseReceiver( PlayPause_Receiver receiver ) {
		this.receiver = receiver;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		this.receiver.onNotificationStateChanged( intent );
	}

	public IntentFilter getBroadcastIntent() {
		return new IntentFilter( "com.Garremex.App.action.NOTIFICATION_PLAY_PAUSE" );
	}

}

/*
 * On each player status broadcast, reads the state from the "playerStatus" extra and, when both a
 * state and the app's music service exist, updates the service's notification.
 */
package com.Garremex.App.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.mediaplayer.IRadioPlayerState;

/**
 * Hears the player's status broadcast and shows the service's notification for what is playing
 * or paused.
 */
public class NotificatorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IRadioPlayerState state = (IRadioPlayerState) intent.getSerializableExtra("playerStatus");
		IRadioMusicService service = IRadioApplication.getInstance().getIradioService();
		if (state == null || service == null) {
			return;
		}
		// Only a playing or paused state with a station or a track set changes the notification;
		// the current track is passed even when only a station is set.
		if ((state.getState() == IRadioPlayerState.PlayerState.PLAYING || state.getState() == IRadioPlayerState.PlayerState.PAUSE)
				&& (state.getCurrentStation() != null || state.getCurrentTrack() != null)) {
			service.setNotification(state.getCurrentTrack());
		}
	}
}

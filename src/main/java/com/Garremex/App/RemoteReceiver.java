package com.Garremex.App;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * The media session's media button receiver: a play, pause or play/pause key toggles the player
 * through the notification's play/pause action.
 */
public class RemoteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		switch (keyEvent.getKeyCode()) {
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_PLAY:
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
		case KeyEvent.KEYCODE_HEADSETHOOK:
			context.sendBroadcast(new Intent(IRadioMusicService.NOTIFICATION_PLAY_PAUSE));
			break;
		}
	}
}

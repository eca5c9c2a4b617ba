/*
 * Relays media-player error broadcasts to one listener. Register it with the filter from
 * getBroadcastIntent, which matches only MEDIA_PLAYER_ERROR. onReceive then passes each intent,
 * extras included, unchanged to the MediaPlayerErrorReceiver given at construction, which must not
 * be null.
 */
package com.Garremex.App.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MediaPlayerErrorBroadcastReceiver extends BroadcastReceiver {

	public static interface MediaPlayerErrorReceiver {

		public void onMediaPlayerError( Intent intent );

	}

	private MediaPlayerErrorReceiver	receiver;

	public MediaPlayerErrorBroadcastReceiver(
			MediaPlayerErrorReceiver receiver ) {
		this.receiver = receiver;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		this.receiver.onMediaPlayerError( intent );
	}

	public IntentFilter getBroadcastIntent() {
		return new IntentFilter(
				"com.Garremex.App.action.MEDIA_PLAYER_ERROR" );
	}

}

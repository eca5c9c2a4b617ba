/*
 * Relays video-ad-ready broadcasts to one listener. Register it with the filter from
 * getBroadcastIntent, which matches only VIDEO_AD_READY. onReceive then forwards each intent
 * unchanged to the VideoAdReadyReceiver, which must not be null.
 */
package com.Garremex.App.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class VideoAdReadyBroadcastReceiver extends BroadcastReceiver {

	public static interface VideoAdReadyReceiver {

		public void onVideoAdReady( Intent intent );

	}

	private VideoAdReadyReceiver	receiver;

	public VideoAdReadyBroadcastReceiver(
			VideoAdReadyReceiver receiver ) {
		this.receiver = receiver;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		this.receiver.onVideoAdReady( intent );
	}

	public IntentFilter getBroadcastIntent() {
		return new IntentFilter(
				"com.Garremex.App.action.VIDEO_AD_READY" );
	}

}

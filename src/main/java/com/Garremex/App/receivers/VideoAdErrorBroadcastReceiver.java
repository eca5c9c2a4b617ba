/*
 * Relays video-ad error broadcasts to one listener. Register it with the filter from
 * getBroadcastIntent, which matches only VIDEO_AD_ERROR. onReceive then forwards each intent
 * unchanged to the VideoAdErrorReceiver, which must not be null.
 */
package com.Garremex.App.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class VideoAdErrorBroadcastReceiver extends BroadcastReceiver {

	public static interface VideoAdErrorReceiver {

		public void onVideoAdError( Intent intent );

	}

	private VideoAdErrorReceiver	receiver;

	public VideoAdErrorBroadcastReceiver(
			VideoAdErrorReceiver receiver ) {
		this.receiver = receiver;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		this.receiver.onVideoAdError( intent );
	}

	public IntentFilter getBroadcastIntent() {
		return new IntentFilter(
				"com.Garremex.App.action.VIDEO_AD_ERROR" );
	}

}

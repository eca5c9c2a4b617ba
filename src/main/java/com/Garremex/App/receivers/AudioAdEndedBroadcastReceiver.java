/*
 * Adapts broadcasts carrying the AUDIO_AD_ENDED action to the AudioAdEndedReceiver callback given
 * to the constructor. The owner registers with getBroadcastIntent, which builds a new IntentFilter
 * on each call, and each broadcast is passed on unchanged.
 */
package com.Garremex.App.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AudioAdEndedBroadcastReceiver extends BroadcastReceiver {
	
	private AudioAdEndedReceiver receiver;
	
	public interface AudioAdEndedReceiver {
		public void onAudioAdEnded(Intent intent);
	}
	
	public AudioAdEndedBroadcastReceiver(AudioAdEndedReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.receiver.onAudioAdEnded(intent);
	}

	public IntentFilter getBroadcastIntent() {
		return new IntentFilter("com.Garremex.App.action.AUDIO_AD_ENDED");
	}
}

/*
 * Adapts broadcasts carrying the AUDIO_AD_STARTED action to the AudioAdStartedReceiver given to
 * the constructor. It is registered with the filter from getBroadcastIntent, which is created anew
 * on each call, and every received intent is forwarded unchanged.
 */
package com.Garremex.App.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AudioAdStartedBroadcastReceiver extends BroadcastReceiver {

    private AudioAdStartedReceiver receiver;

    public interface AudioAdStartedReceiver {
        public void onAudioAdStarted(Intent intent);
    }

    public AudioAdStartedBroadcastReceiver(AudioAdStartedReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.receiver.onAudioAdStarted(intent);
    }

    public IntentFilter getBroadcastIntent() {
        return new IntentFilter("com.Garremex.App.action.AUDIO_AD_STARTED");
    }
}

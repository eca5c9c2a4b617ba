package com.google.android.exoplayer.audio;

import android.content.Context;

/**
 * Stand-in for ExoPlayer r1's watcher of the audio output. The device has no HDMI audio output to
 * plug in, so the capabilities never change and the listener is never called.
 */
public class AudioCapabilitiesReceiver {

	private final Context context;
	private final Listener listener;

	public AudioCapabilitiesReceiver(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	public AudioCapabilities register() {
		return new AudioCapabilities();
	}

	public void unregister() {
	}

	public interface Listener {

		void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
	}
}

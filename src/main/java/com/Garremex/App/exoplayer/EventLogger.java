/*
 * Implements three player listener interfaces, so one object can be registered on DemoPlayer for
 * each of them, and writes every event to the log. startSession must run first, because until then
 * the start time is 0 and the logged times count from boot.
 */
package com.Garremex.App.exoplayer;

import android.os.SystemClock;
import android.util.Log;

import com.Garremex.App.exoplayer.player.DemoPlayer;

/**
 * Logs the player's state changes, information and errors with the time since the session began.
 */
public class EventLogger implements DemoPlayer.Listener, DemoPlayer.InfoListener, DemoPlayer.InternalErrorListener {

	private static final String TAG = "EventLogger";

	private long sessionStartTimeMs;

	public void startSession() {
		sessionStartTimeMs = SystemClock.elapsedRealtime();
		Log.d(TAG, "start [0]");
	}

	public void endSession() {
		Log.d(TAG, "end [" + getSessionTime() + "]");
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int state) {
		Log.d(TAG, "state [" + getSessionTime() + ", " + playWhenReady + ", " + state + "]");
	}

	@Override
	public void onError(Exception e) {
		Log.e(TAG, "playerFailed [" + getSessionTime() + "]", e);
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		// Logs only the size, with no session time.
		Log.d(TAG, "videoSizeChanged [" + width + ", " + height + "]");
	}

	@Override
	public void onInfo(int what, int extra) {
		// For example, a session started at elapsedRealtime 10000 that gets info at 12500 logs
		// "info [2500, what, extra]".
		Log.d(TAG, "info [" + getSessionTime() + ", " + what + ", " + extra + "]");
	}

	@Override
	public void onInternalError(int what, int extra) {
		Log.e(TAG, "internalError [" + getSessionTime() + ", " + what + ", " + extra + "]");
	}

	private long getSessionTime() {
		return SystemClock.elapsedRealtime() - sessionStartTimeMs;
	}
}

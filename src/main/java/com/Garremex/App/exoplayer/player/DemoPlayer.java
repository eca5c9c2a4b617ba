/*
 * Wraps a MediaPlayer in a state machine over the five STATE_ constants. prepare makes a new
 * player, lets the RendererBuilder set its source and prepares it asynchronously; onPrepared then
 * moves the state to READY, and setPlayWhenReady starts or pauses playback. A seek or play request
 * made before the player is ready is stored and applied in onPrepared. The state is READY or ENDED
 * only while mediaPlayer is non-null, which lets the other methods use the player without a check.
 */
package com.Garremex.App.exoplayer.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.MediaController.MediaPlayerControl;

import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one stream on android.media.MediaPlayer. The renderer builder sets the stream on the
 * media player; state changes and errors go to the listeners, errors always from the main looper.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	/**
	 * Sets the stream to play on the media player.
	 */
	public interface RendererBuilder {
		/**
		 * Must leave the media player in a state where prepareAsync may be called; any exception
		 * it throws reaches the listeners as an error.
		 */
		void buildRenderers(MediaPlayer mediaPlayer) throws Exception;
	}

	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);

		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
	}

	public interface CaptionListener {
		void onCues(List<Cue> cues);
	}

	public interface Id3MetadataListener {
		void onId3Metadata(List<Id3Frame> id3Frames);
	}

	public interface InfoListener {
		void onInfo(int what, int extra);
	}

	public interface InternalErrorListener {
		void onInternalError(int what, int extra);
	}

	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_ENDED = 5;

	private final RendererBuilder rendererBuilder;
	/**
	 * The copy-on-write list lets a listener be added during a callback without disturbing the
	 * iteration in progress.
	 */
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final PlayerControl playerControl = new PlayerControl();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer mediaPlayer;
	private CaptionListener captionListener;
	private Id3MetadataListener id3MetadataListener;
	private InfoListener infoListener;
	private InternalErrorListener internalErrorListener;
	private int state = STATE_IDLE;
	private boolean playWhenReady;
	private boolean backgrounded;
	/**
	 * A position in milliseconds asked for before the player is ready; onPrepared seeks to it when
	 * it is above zero.
	 */
	private long pendingPosition;

	public DemoPlayer(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void setCaptionListener(CaptionListener listener) {
		captionListener = listener;
	}

	public void setMetadataListener(Id3MetadataListener listener) {
		id3MetadataListener = listener;
	}

	public void setInfoListener(InfoListener listener) {
		infoListener = listener;
	}

	public void setInternalErrorListener(InternalErrorListener listener) {
		internalErrorListener = listener;
	}

	public MediaPlayerControl getPlayerControl() {
		return playerControl;
	}

	public void prepare() {
		// Drops any earlier player first, so each prepare starts from a fresh media player.
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		setState(STATE_PREPARING);
		try {
			rendererBuilder.buildRenderers(mediaPlayer);
			mediaPlayer.prepareAsync();
		} catch (final Exception e) {
			setState(STATE_IDLE);
			// reported from the main looper, as the media player reports its errors: a listener that
			// retries is then not called again from within its own prepare
			final MediaPlayer failed = mediaPlayer;
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The error is delivered only if no later prepare or release has replaced or
					// cleared this player by the time the post runs.
					if (mediaPlayer == failed) {
						for (Listener listener : listeners) {
							listener.onError(e);
						}
					}
				}
			});
		}
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
		// In PREPARING or IDLE the flag is only stored, and onPrepared applies it later. From
		// ENDED only a play request acts, and start on a completed player plays from the
		// beginning.
		if (state == STATE_READY || (state == STATE_ENDED && playWhenReady)) {
			if (playWhenReady) {
				mediaPlayer.start();
				state = STATE_READY;
			} else if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		// Listeners are told even when the state did not change, so they learn the new
		// playWhenReady.
		setState(state);
	}

	public boolean getPlayWhenReady() {
		return playWhenReady;
	}

	public void setBackgrounded(boolean backgrounded) {
		this.backgrounded = backgrounded;
	}

	public boolean getBackgrounded() {
		return backgrounded;
	}

	public void seekTo(long positionMs) {
		if (state == STATE_READY || state == STATE_ENDED) {
			// The cast to int matches MediaPlayer's millisecond argument; positions above
			// Integer.MAX_VALUE do not fit.
			mediaPlayer.seekTo((int) positionMs);
		} else {
			pendingPosition = positionMs;
		}
	}

	public long getCurrentPosition() {
		// Before the player is ready, this reports the pending position, so a requested seek shows
		// at once.
		return state == STATE_READY || state == STATE_ENDED ? mediaPlayer.getCurrentPosition() : pendingPosition;
	}

	public long getDuration() {
		return state == STATE_READY || state == STATE_ENDED ? mediaPlayer.getDuration() : 0;
	}

	public void setSurface(Surface surface) {
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	public void blockingClearSurface() {
		setSurface(null);
	}

	public void setVolume(float volume) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(volume, volume);
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Sets IDLE without telling the listeners, unlike setState.
		state = STATE_IDLE;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (pendingPosition > 0) {
			mp.seekTo((int) pendingPosition);
		}
		// Set directly so that the following setPlayWhenReady sees READY and starts the player if
		// play was requested; its setState then notifies the listeners once.
		state = STATE_READY;
		setPlayWhenReady(playWhenReady);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(STATE_ENDED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The failed player is released first, leaving the state IDLE, before any listener hears
		// of the error.
		release();
		if (internalErrorListener != null) {
			internalErrorListener.onInternalError(what, extra);
		}
		Exception e = new Exception("MediaPlayer error " + what + "/" + extra);
		for (Listener listener : listeners) {
			listener.onError(e);
		}
		// Returning true marks the error as handled, so the media player does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (infoListener != null) {
			infoListener.onInfo(what, extra);
		}
		return false;
	}

	private void setState(int state) {
		this.state = state;
		for (Listener listener : listeners) {
			listener.onStateChanged(playWhenReady, state);
		}
	}

	private class PlayerControl implements MediaPlayerControl {

		@Override
		public void start() {
			setPlayWhenReady(true);
		}

		@Override
		public void pause() {
			setPlayWhenReady(false);
		}

		@Override
		public int getDuration() {
			return (int) DemoPlayer.this.getDuration();
		}

		@Override
		public int getCurrentPosition() {
			return (int) DemoPlayer.this.getCurrentPosition();
		}

		@Override
		public void seekTo(int pos) {
			DemoPlayer.this.seekTo(pos);
		}

		@Override
		public boolean isPlaying() {
			// Playing means ready with play requested; while preparing or after the end, this is
			// false.
			return state == STATE_READY && playWhenReady;
		}

		@Override
		public int getBufferPercentage() {
			return 0;
		}

		@Override
		public boolean canPause() {
			return true;
		}

		@Override
		public boolean canSeekBackward() {
			// Both seek directions report false, so a standard MediaController disables its rewind
			// and fast-forward buttons.
			return false;
		}

		@Override
		public boolean canSeekForward() {
			return false;
		}

		@Override
		public int getAudioSessionId() {
			return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
		}
	}
}

/*
 * Routes a MediaPlayer's prepared, completion and error callbacks back into the IRadioMediaPlayer
 * given to the constructor. A prepared player starts remote playback. A finished track advances
 * while the network is online, and otherwise stops and broadcasts STOP. Errors are counted in
 * preferences and reported to analytics. After stop(), prepared and completion callbacks do
 * nothing, so a late callback cannot restart playback.
 */
package com.Garremex.App.mediaplayer;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.Log;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;

public class IRadioMediaPlayerEvents implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    private IRadioMediaPlayer mediaPlayer;
    private boolean stopped = false;

    public IRadioMediaPlayerEvents(IRadioMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        try {
            Log.d("NEXT", "media player error");
            int errorCounter = iRadioPreferences.getInt("media_player_error_counter", 0);
            iRadioPreferences.saveInt("media_player_error_counter", errorCounter + 1);

            // Any exception while building or sending the report, such as a null current track, is
            // swallowed by the empty catch.
            Resources res = mediaPlayer.getMusicService().getResources();
            IRadioApplication.googleAnalyticsEvent(
                    res.getString(R.string.mediaplayer_category),
                    res.getString(R.string.mediaplayer_error_action),
                    "ErrorType: " + what + ", ExtraCode: " + extra + ", Tid: " +
                            mediaPlayer.getPlayerState().getCurrentTrack().getId() +
                            ",hienc:" + iRadioPreferences.getBoolean("encoding_pref", false)
                    , 0L, mediaPlayer.getMusicService().getApplicationContext());
        } catch (Exception e) {
        }

        // Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion,
        // which advances or stops.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (stopped)
            return;

        if (IRadioApplication.isNetworkOnline(mediaPlayer.getMusicService())) {
            mediaPlayer.onSongCompletion();
        } else {
            mediaPlayer.stopMusic();
            //and broadcast the player state so our player knows to stop
            mediaPlayer.sendBroadcast(IRadioPlayerState.PlayerState.STOP);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (stopped) {
            Log.d("NEXT", "onPrepared stop, return.");
            return;
        }
        mediaPlayer.playRemoteMusic();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Nothing clears this flag, so the instance stays inert from then on.
     */
    public void stop() {
        stopped = true;
    }

}

package com.Garremex.App.GarremexRadio.AppPlayer;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays a station's stream with android.media.MediaPlayer: playAsync prepares the stream and
 * starts it once prepared, then tells the service it is PLAYING; stop releases it.
 */
public class DummiePlayer {

    private final DarMusicService service;
    private MediaPlayer player;

    public DummiePlayer(
            DarMusicService dummieMusicSrvcMock,
            @SuppressWarnings("UnusedParameters") int bufferOnSeconds,
            @SuppressWarnings("UnusedParameters") int bufferOffSeconds) {
        service = dummieMusicSrvcMock;
    }

    public void playAsync(String streamUrl) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(streamUrl);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                service.broadcastState(DarMusicService.PlayerState.PLAYING);
            }
        });
        player.prepareAsync();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

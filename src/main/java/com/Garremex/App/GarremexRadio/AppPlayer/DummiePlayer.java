package com.Garremex.App.GarremexRadio.AppPlayer;

/**
 * All three methods do nothing, so no audio plays and no call throws.
 */
public class DummiePlayer {

    public DummiePlayer(
            @SuppressWarnings("UnusedParameters") DarMusicService dummieMusicSrvcMock,
            @SuppressWarnings("UnusedParameters") int bufferOnSeconds,
            @SuppressWarnings("UnusedParameters") int bufferOffSeconds) {

    }

    public void playAsync(@SuppressWarnings("UnusedParameters") String streamUrl) {
    }

    public void stop() {
    }
}

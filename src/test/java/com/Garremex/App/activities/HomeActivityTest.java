/*
 * Starts the app to the home screen, opens HomeActivity with an explicit intent, and waits for the
 * player to be playing. It then taps the metadata area of the mini player and expects the player
 * screen to show the title of the current track.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.Garremex.App.host.AppHost;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void theMiniPlayerOpensThePlayerScreenOnThePlayingTrack() throws Exception {
		final AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		// The explicit intent uses the host's application as its context.
		Activity home = host.launch(HomeActivity.class, new Intent(host.app, HomeActivity.class));
		assertTrue(host.runUntil(20000, () -> host.musicService.getMediaPlayerState().getState() == IRadioPlayerState.PlayerState.PLAYING));

		home.findViewById(R.id.home_small_player_iradio).findViewById(R.id.metadata_layout).performClick();
		// The expected title is read each time the condition is checked, so it matches whichever
		// track is playing at that moment.
		assertTrue(host.runUntil(10000, () -> host.current() instanceof PlayerActivity && AppHost.visibleTexts(host.current()
				.getWindow().getDecorView()).contains(host.musicService.getMediaPlayerState().getCurrentTrack().getTitle())));
	}
}

/*
 * Using PlayerFragmentTest.home to reach a playing station, this checks that the mini player's
 * play button toggles between the pause and play icons. It also checks that the underlying player
 * control stops and resumes with each click.
 */
package com.Garremex.App.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.App.host.AppHost;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewSmallPlayerFragmentTest {

	@Test
	public void playButtonPausesAndResumesTheStation() throws Exception {
		final AppHost host = new AppHost();
		NewHomeActivity home = PlayerFragmentTest.home(host);
		final View play = home.smallPlayerFragment.getView().findViewById(R.id.btn_play);
		// While a station plays, the button shows the pause icon; icon reads the resource id the
		// drawable was created from.
		assertEquals(R.drawable.ic_action_pause, PlayerFragmentTest.icon(play));

		play.performClick();

		assertTrue(host.runUntil(3000, () -> PlayerFragmentTest.icon(play) == R.drawable.ic_action_play));
		// Checks the player control itself, not only the icon.
		assertFalse(host.musicService.mediaPlayer.player.getPlayerControl().isPlaying());

		play.performClick();

		assertTrue(host.runUntil(3000, () -> PlayerFragmentTest.icon(play) == R.drawable.ic_action_pause));
		assertTrue(host.musicService.mediaPlayer.player.getPlayerControl().isPlaying());
	}
}

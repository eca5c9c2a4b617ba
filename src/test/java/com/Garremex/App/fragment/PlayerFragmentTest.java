/*
 * Tests of the full player, plus helpers that the other fragment tests share. home launches the
 * app and waits for playback, openPlayer taps the mini player's metadata and returns the fragment
 * in R.id.layout_player, and icon tells which drawable an image button shows. The tests skip to
 * another station and back, like a song on a channel, and share the playing song.
 */
package com.Garremex.App.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.App.activities.SplashActivity;
import com.Garremex.App.host.AppHost;
import com.Garremex.App.mediaplayer.IRadioPlayerState.PlayerState;
import com.Garremex.Player.R;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {

	/** Starts the app, waits on the home screen until the first station plays. */
	static NewHomeActivity home(final AppHost host) throws Exception {
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		// The first station starts by itself, so home returns only once playback is PLAYING.
		assertTrue(host.runUntil(20000, () -> host.musicService.getMediaPlayerState().getState() == PlayerState.PLAYING));
		return (NewHomeActivity) host.current();
	}

	/** Taps the mini player's song and returns the full player it opens. */
	static Fragment openPlayer(AppHost host, NewHomeActivity home) throws Exception {
		home.smallPlayerFragment.getView().findViewById(R.id.metadata_layout).performClick();
		// A fixed one-second wait for the player fragment to be added.
		host.runUntil(1000, () -> false);
		return home.getSupportFragmentManager().findFragmentById(R.id.layout_player);
	}

	static int icon(View button) {
		// Robolectric records the resource id that each drawable was created from, so this can be
		// compared with R.drawable ids.
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void skipPlaysARecommendedStationAndBackReturns() throws Exception {
		final AppHost host = new AppHost();
		NewHomeActivity home = home(host);
		Fragment player = openPlayer(host, home);
		// XEW is the station that plays from the start.
		assertEquals("XEW", host.musicService.getMediaPlayerState().getCurrentStation().callsign);

		player.getView().findViewById(R.id.btn_skip_new).performClick();

		// Waits for a different station, one that is also PLAYING; its title is then expected on
		// screen.
		assertTrue(host.runUntil(10000, () -> !"XEW".equals(host.musicService.getMediaPlayerState().getCurrentStation().callsign)
				&& host.musicService.getMediaPlayerState().getState() == PlayerState.PLAYING));
		String title = host.musicService.getMediaPlayerState().getCurrentStation().title;
		assertTrue(host.runUntil(3000, () -> AppHost.visibleTexts(player.getView()).contains(title)));
		View back = player.getView().findViewById(R.id.btn_back);
		// After a skip, the back button is shown and leads back to XEW.
		assertTrue(back.isShown());

		back.performClick();

		assertTrue(host.runUntil(10000, () -> "XEW".equals(host.musicService.getMediaPlayerState().getCurrentStation().callsign)));
	}

	@Test
	public void likeStoresTheRatingOnTheServerAndMarksTheSongFavourite() throws Exception {
		final AppHost host = new AppHost();
		final NewHomeActivity home = home(host);
		assertTrue(host.runUntil(5000, () -> ((GridView) home.findViewById(R.id.channels_grid)).getChildCount() > 0));
		GridView channels = (GridView) home.findViewById(R.id.channels_grid);
		// Tapping the first channel switches from a station to a playlist, so the current station
		// becomes null while playback stays PLAYING.
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		assertTrue(host.runUntil(10000, () -> host.musicService.getMediaPlayerState().getCurrentStation() == null
				&& host.musicService.getMediaPlayerState().getState() == PlayerState.PLAYING));
		final GarremexTrack track = host.musicService.getMediaPlayerState().getCurrentTrack();
		Fragment player = openPlayer(host, home);
		View like = player.getView().findViewById(R.id.btn_favorite_artist);
		// The song starts out not liked.
		assertEquals(R.drawable.ic_action_favorite_off, icon(like));

		like.performClick();

		final IRadioApplication app = (IRadioApplication) host.app;
		// Favourites are matched on title and artist, with an empty third argument.
		assertTrue(host.runUntil(5000, () -> app.isCurrentSongInFavorites(track.getTitle(), track.getArtistName(), "")));
		// The stored favourite carries a user rating of 5.
		assertEquals(5, ((GarremexTrack) app.garremexFavoriteSongsList.get(0)).getUserRating());
		assertEquals(R.drawable.ic_action_favorite_on, icon(like));
	}

	@Test
	public void shareSendsTheSongTheDirectoryGives() throws Exception {
		final AppHost host = new AppHost();
		Fragment player = openPlayer(host, home(host));

		player.getView().findViewById(R.id.btn_share).performClick();

		// Sharing starts a chooser that wraps a SEND intent whose text names the song, the artist
		// and the station, followed by a download link.
		Intent chooser = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("I am listening to Luna de Agosto by Los Rios on XEW. Get the app: http://app.example/download",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}

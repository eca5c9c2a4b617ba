/*
 * Tests for the player's "more" view, which openMore reaches. It launches the app and waits for
 * playback, opens the full player from the mini player, taps its more button, and returns the
 * fragment that then fills R.id.layout_player. Each test taps one action there. It then checks the
 * shown texts, the music service's playlist and state, the latest toast, or the favourites
 * preferences.
 */
package com.Garremex.App.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.App.host.AppHost;
import com.Garremex.App.mediaplayer.IRadioPlayerState.PlayerState;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentExpandedTest {

	/** Opens the full player from the home screen, then its "more" screen. */
	private static Fragment openMore(AppHost host) throws Exception {
		NewHomeActivity home = PlayerFragmentTest.home(host);
		PlayerFragmentTest.openPlayer(host, home).getView().findViewById(R.id.btn_mas).performClick();
		// The condition never holds, so this always runs the looper for one full second and lets
		// the fragment change commit.
		host.runUntil(1000, () -> false);
		// The more view replaces the player in the same container, so this lookup returns the new
		// fragment.
		return home.getSupportFragmentManager().findFragmentById(R.id.layout_player);
	}

	@Test
	public void moreListsRelatedStationsFromTheDirectoryAndSimilarArtists() throws Exception {
		final AppHost host = new AppHost();
		final Fragment more = openMore(host);
		assertTrue(more instanceof PlayerFragmentExpanded);

		more.getView().findViewById(R.id.more_of_artist_button).performClick();

		// The current song is shown as "title - artist", and the station list below it has exactly
		// one entry, XEW.
		assertTrue(host.runUntil(5000, () -> AppHost.visibleTexts(more.getView()).contains("Luna de Agosto - Los Rios")));
		ListView list = (ListView) more.getView().findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppHost.visibleTexts(list).contains("XEW"));

		more.getView().findViewById(R.id.similar_artist_button).performClick();

		assertTrue(host.runUntil(5000, () -> AppHost.visibleTexts(more.getView().findViewById(R.id.layout_moreof)).contains("Ana Sol")));
	}

	@Test
	public void createStationAddsACustomPlaylistForTheArtistAndPlaysIt() throws Exception {
		final AppHost host = new AppHost();
		Fragment more = openMore(host);

		more.getView().findViewById(R.id.create_station_button).performClick();

		assertTrue(host.runUntil(10000, () -> host.musicService.getPlaylist() != null
				&& "Los Rios Radio".equals(host.musicService.getPlaylist().getName())
				&& host.musicService.getMediaPlayerState().getState() == PlayerState.PLAYING));
		assertEquals("Los Rios", host.musicService.getMediaPlayerState().getCurrentTrack().getArtistName());
	}

	@Test
	public void createStationPastTheCarrierLimitOpensTheSubscriptions() throws Exception {
		final AppHost host = new AppHost();
		Fragment more = openMore(host);
		for (int created = 0; created < 3; created++) {
			// Remembers the current playlist id, or 0 when there is none, so each pass waits for a
			// new one; three creations succeed.
			final int playlist = host.musicService.getPlaylist() == null ? 0 : host.musicService.getPlaylist().getId();
			more.getView().findViewById(R.id.create_station_button).performClick();
			assertTrue(host.runUntil(10000, () -> host.musicService.getPlaylist() != null
					&& host.musicService.getPlaylist().getId() != playlist));
		}

		// The fourth creation is over the limit: the app starts SubscriptionsActivity, which
		// runUntil launches, and shows the limit toast.
		more.getView().findViewById(R.id.create_station_button).performClick();

		assertTrue(host.runUntil(10000, () -> host.current() instanceof SubscriptionsActivity));
		assertEquals(host.app.getString(R.string.custom_channel_limit_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addToFavouriteSongsStoresTheSongPlaying() throws Exception {
		final AppHost host = new AppHost();
		Fragment more = openMore(host);

		more.getView().findViewById(R.id.favorite_songs_button).performClick();

		// Checked right after the click without waiting, so the toast and the stored values must
		// be set synchronously.
		assertEquals(host.app.getString(R.string.song_added_to_favorites), ShadowToast.getTextOfLatestToast());
		// The song is stored as title, "-" and artist joined by commas, and the artist is stored
		// under its own key.
		assertEquals("Luna de Agosto,-,Los Rios", host.app.getSharedPreferences("iRadioFavorites", 0).getString("Songs", ""));
		assertEquals("Los Rios", host.app.getSharedPreferences("iRadioFavorites", 0).getString("Artist", ""));
	}
}

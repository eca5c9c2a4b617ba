/*
 * A single end-to-end test of search from the custom-channel creation screen. After home appears,
 * it clicks the search action, submits "Los" in the SearchView and lets runUntil launch
 * SearchActivity. It then checks the artist grid and the track list against the server's data,
 * creates a station for the second artist, and finally checks the Up intent. The recursive find
 * helper locates the SearchView, which exists only after the action is clicked.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.host.AppHost;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void theCreateScreensSearchListsArtistsAndTracksAndCreatesAnArtistStation() throws Exception {
		final AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		final CreateCustomChannelsActivity create = (CreateCustomChannelsActivity) host.launch(CreateCustomChannelsActivity.class, new Intent());
		// The action view may appear only after the looper has built the options menu, so it is
		// polled for.
		assertTrue(host.runUntil(5000, () -> create.findViewById(R.id.action_search) != null));
		create.findViewById(R.id.action_search).performClick();
		assertTrue(host.runUntil(5000, () -> find(create.getWindow().getDecorView(), SearchView.class) != null));
		// Passing true submits the query; the resulting start intent is recorded and launched by
		// the next runUntil.
		find(create.getWindow().getDecorView(), SearchView.class).setQuery("Los", true);

		assertTrue(host.runUntil(10000, () -> host.current() instanceof SearchActivity));
		final SearchActivity search = (SearchActivity) host.current();
		final GridView artists = (GridView) search.findViewById(R.id.artists_grid);
		assertTrue(host.runUntil(10000, () -> artists.getChildCount() > 0));
		// The track list alternates each title with its artist, so the eight strings describe four
		// tracks.
		assertEquals(Arrays.asList("Los Rios", "Los Cometas"), AppHost.visibleTexts(artists));
		assertEquals(Arrays.asList("Luna de Agosto", "Los Rios", "Rio Lento", "Los Rios", "Electrico", "Los Cometas",
				"Polvo de Estrellas", "Los Cometas"), AppHost.visibleTexts(search.findViewById(android.R.id.list)));

		// Child 1 is the second artist row, "Los Cometas"; the new playlist's name is the artist
		// plus " Radio".
		artists.getChildAt(1).findViewById(R.id.btn_create_station).performClick();
		final IRadioMusicService service = host.musicService;
		assertTrue(host.runUntil(10000, () -> service.getPlaylist() != null && service.getPlaylist().getName().equals("Los Cometas Radio")));
		assertEquals("Los Cometas", service.getMediaPlayerState().getCurrentTrack().getArtistName());

		// Up from the create screen leads to the home screen
		create.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// Only recorded, not launched, because no runUntil follows.
		Intent up = shadowOf(host.app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
		assertTrue(create.isFinishing());
	}

	/**
	 * Depth-first and pre-order, the root included; returns null when no view matches, which the
	 * polling lambda above treats as not ready yet.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Tests the four home tabs. Before each test, @Before starts from the launcher and waits for both
 * the home screen and the playing state, so each test begins with playback already running. Tabs
 * are chosen by ViewPager index: 0 for favourites, 2 for local radio and 3 for genres, while the
 * featured grid is read without switching. rows builds each adapter row with getView and joins its
 * texts, so checks depend on the adapter and not on what is laid out on screen.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.fragment.GenreStationsFragment;
import com.Garremex.App.fragment.LocalRadioFragment;
import com.Garremex.App.fragment.NewHomeChannelsFragment;
import com.Garremex.App.fragment.NewHomeFavoritesFragment;
import com.Garremex.App.fragment.ResultFavoriteSongsFragment;
import com.Garremex.App.host.AppHost;
import com.Garremex.App.mediaplayer.IRadioPlayerState.PlayerState;
import com.Garremex.Player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The four tabs of the home screen, from the launcher, on stubs/server's data: the demo login is
 * located in Mexico City and starts playing XEW.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the mini player hands the loaded album art to the media session, which parcels it
public class NewHomeTabsTest {

	private AppHost host;
	private NewHomeActivity home;

	@Before
	public void startHome() throws Exception {
		host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		home = (NewHomeActivity) host.current();
		assertTrue(host.runUntil(15000, () -> host.musicService.getMediaPlayerState().getState() == PlayerState.PLAYING));
	}

	@Test
	public void featuredShowsTheFeaturedGroupsStationsAndPlaysOne() throws Exception {
		final AdapterView<?> grid = list(NewHomeChannelsFragment.class, R.id.channels_grid);
		// The featured adapter must hold 8 entries; only positions 4 to 7 are compared below.
		assertTrue(host.runUntil(10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8));

		assertEquals(Arrays.asList("XEW 900 AM Latin Hits - Mexico City", "XHFM 96.9 FM Pop - Mexico City",
				"XHRK 95.7 FM Regional Mexicano - Monterrey", "XEGDL 102.3 FM Rock - Guadalajara"), rows(grid).subList(4, 8));

		// getView builds a new row for position 6 ("XHRK" in the list above) outside the grid, and
		// its start button is clicked directly.
		grid.getAdapter().getView(6, null, grid).findViewById(R.id.btn_start_station).performClick();
		assertTrue(host.runUntil(10000, () -> playing("XHRK")));
	}

	@Test
	public void localRadioShowsTheLocatedCitysStationsAndPlaysOne() throws Exception {
		showTab(2);
		final AdapterView<?> grid = list(LocalRadioFragment.class, R.id.channels_grid);
		assertTrue(host.runUntil(10000, () -> grid.getAdapter() != null));

		// Each row joins callsign and frequency, so the local list holds exactly these two
		// stations in this order.
		assertEquals(Arrays.asList("XEW 900 AM", "XHFM 96.9 FM"), rows(grid));

		grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_start_station).performClick();
		assertTrue(host.runUntil(10000, () -> playing("XHFM")));
	}

	@Test
	public void aGenreTapPlaysTheStationPlayingTheGenresTopSong() throws Exception {
		showTab(3);
		final AdapterView<?> genres = list(GenreStationsFragment.class, android.R.id.list);
		assertTrue(host.runUntil(10000, () -> genres.getAdapter() != null));

		// the genres come after the featured groups, which stubs/server names after the genres too
		int rock = rows(genres).lastIndexOf("Rock");
		genres.performItemClick(genres.getAdapter().getView(rock, null, genres), rock, rock);
		// Rock's top song is the one XEGDL plays (stations.tsv)
		assertTrue(host.runUntil(10000, () -> playing("XEGDL")));
	}

	@Test
	public void favouriteSongsListWhatWasLiked() throws Exception {
		// the player's like button: track 3 is Brillo by Ana Sol (tracks.tsv)
		((IRadioApplication) home.getApplication()).setRatingToTrack(5, "3");
		showTab(0);
		fragment(NewHomeFavoritesFragment.class).getView().findViewById(R.id.relative_favorite_songs).performClick();
		assertTrue(host.runUntil(5000, () -> fragment(ResultFavoriteSongsFragment.class) != null));
		final AdapterView<?> songs = list(ResultFavoriteSongsFragment.class, R.id.list_results);
		assertTrue(host.runUntil(10000, () -> songs.getAdapter() != null));

		// The favourites row joins artist then title, giving a single song.
		assertEquals(Arrays.asList("Ana Sol Brillo"), rows(songs));
	}

	private void showTab(int tab) throws Exception {
		((ViewPager) home.findViewById(R.id.view_pager_home)).setCurrentItem(tab, false);
		// A never-true condition makes runUntil run the full 500 so the page switch completes
		// before the tab's fragment is looked up.
		host.runUntil(500, () -> false);
	}

	private boolean playing(String callsign) {
		return host.musicService.getMediaPlayerState().getCurrentStation() != null
				&& callsign.equals(host.musicService.getMediaPlayerState().getCurrentStation().callsign);
	}

	/**
	 * Returns the first fragment of the given type, or null; list dereferences it directly, so the
	 * fragment must already exist.
	 */
	private <T extends Fragment> T fragment(Class<T> type) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	private AdapterView<?> list(Class<? extends Fragment> type, int id) {
		return (AdapterView<?>) fragment(type).getView().findViewById(id);
	}

	/** Each row's texts, joined by spaces. */
	private static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// trim removes the trailing space that texts adds after the last TextView.
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		}
		return rows;
	}

	private static String texts(View view) {
		// Each TextView adds its text plus a space, and its children are then visited depth first
		// in order. For example, a row with text views "XEW" and "900 AM" gives "XEW 900 AM ",
		// which rows trims to "XEW 900 AM".
		String texts = view instanceof TextView ? ((TextView) view).getText() + " " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}
}

/*
 * Tests the home screen's search box. Before each test, @Before starts the app, waits for the home
 * screen and takes its SearchView. setQuery with submit true runs a search, whose results appear
 * in a ResultMixedSearchFragment; with submit false it only types, which fills the autocomplete
 * adapter. texts collects every visible text on the home window.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarAutocompleteResult;
import com.Garremex.App.fragment.ResultMixedSearchFragment;
import com.Garremex.App.host.AppHost;
import com.Garremex.Player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The home screen's search box against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeSearchTest {

	private AppHost host;
	private NewHomeActivity home;
	private SearchView search;

	@Before
	public void openHome() throws Exception {
		host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		home = (NewHomeActivity) host.current();
		search = (SearchView) home.findViewById(R.id.search_edit_text);
	}

	@Test
	public void queryShowsTheStationsAndArtistAndATapPlaysTheStation() throws Exception {
		// Submitting sends the search; the wait below ends once a station callsign is on screen.
		search.setQuery("Ana Sol", true);

		assertTrue(host.runUntil(10000, () -> texts().contains("KLAT")));
		List<String> texts = texts();
		// stations playing the artist's tracks now, with the track, then the artist
		assertTrue(texts.containsAll(Arrays.asList("Brillo", "XHFM", "Mar Abierto", "KLAT", "Ana Sol")));
		// The assertion requires that XEGDL is absent from the results.
		assertFalse(texts.contains("XEGDL"));

		ListView results = (ListView) resultsFragment().getView().findViewById(R.id.list_results);
		// Clicks position 1 with id 1 and no row view; the test expects this row to start KLAT.
		results.performItemClick(null, 1, 1);
		assertTrue(host.runUntil(10000, () -> host.musicService.getMediaPlayerState().getCurrentStation() != null
				&& "KLAT".equals(host.musicService.getMediaPlayerState().getCurrentStation().callsign)));
	}

	@Test
	public void backClosesTheResultsThenLeavesTheApp() throws Exception {
		search.setQuery("Ana Sol", true);
		assertTrue(host.runUntil(10000, () -> texts().contains("KLAT")));

		home.onBackPressed();
		// A condition that is never true makes runUntil run for its whole limit, giving the first
		// back press time to remove the results before the check.
		host.runUntil(1000, () -> false);
		assertNull(resultsFragment());
		home.onBackPressed();
		// With the results gone, the next back press finishes the home activity.
		assertTrue(home.isFinishing());
	}

	@Test
	public void typingSuggestsArtistsForThePrefix() throws Exception {
		// With submit false, the text is only typed, so suggestions come from the autocomplete
		// field's adapter and no results fragment is opened.
		search.setQuery("Los", false);

		final Adapter suggestions = ((AutoCompleteTextView) search.findViewById(R.id.search_src_text)).getAdapter();
		// Exactly two artists are expected for "Los", with "Los Rios" before "Los Cometas".
		assertTrue(host.runUntil(10000, () -> suggestions.getCount() == 2));
		assertEquals("Los Rios", ((DarAutocompleteResult) suggestions.getItem(0)).artist);
		assertEquals("Los Cometas", ((DarAutocompleteResult) suggestions.getItem(1)).artist);
	}

	@Test
	public void emptyQuerySendsNoSearch() throws Exception {
		search.setQuery("", true);
		// Runs for the full limit so that any search the empty query started would have time to
		// show results before the null check.
		host.runUntil(1000, () -> false);

		assertNull(resultsFragment());
	}

	private ResultMixedSearchFragment resultsFragment() {
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			// Returns the first results fragment in the manager, or null when there is none.
			if (fragment instanceof ResultMixedSearchFragment) {
				return (ResultMixedSearchFragment) fragment;
			}
		}
		return null;
	}

	private List<String> texts() {
		return AppHost.visibleTexts(home.getWindow().getDecorView());
	}
}

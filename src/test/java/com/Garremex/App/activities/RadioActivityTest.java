/*
 * End-to-end tests of the radio screen. Each test builds a fresh AppHost, and openRadioScreen goes
 * from the splash to home, then to HomeActivity's drawer, whose last entry opens RadioActivity.
 * The tests tap station grids located by stationsGrid and then poll the two bound services through
 * host.runUntil. Each wait runs the main looper in real time, so it returns as soon as its
 * condition holds and gives false once the limit runs out.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.fragment.FeaturedStationsFragment;
import com.Garremex.App.GarremexRadio.AppPlayer.fragment.LocalRadioFragment;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;
import com.Garremex.App.host.AppHost;
import com.Garremex.App.mediaplayer.IRadioPlayerState.PlayerState;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

	/**
	 * Assigned by openRadioScreen, so a test must call that before it uses the host.
	 */
	private AppHost host;

	@Test
	public void aStationPickedInRadioPlaysThroughDarMusicService() throws Exception {
		final FragmentActivity radioScreen = openRadioScreen();
		final GridView grid = stationsGrid(radioScreen, FeaturedStationsFragment.class);
		// A count above 1 is required because item 1, not item 0, is picked below.
		assertTrue(host.runUntil(20000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1));

		DarStation picked = (DarStation) grid.getAdapter().getItem(1);
		// getView with a null convertView inflates a fresh row to pass as the clicked view; both
		// the position and the id are 1.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

		// This test reads darService, while the next one reads musicService; AppHost binds them as
		// two separate services.
		assertTrue(host.runUntil(20000, () -> host.darService.getState() == DarMusicService.PlayerState.PLAYING));
		assertEquals(picked.callsign, host.darService.getCurrentStation().callsign);
		// The picked station's composed title must be among the texts shown inside the small
		// player.
		assertTrue(AppHost.visibleTexts(radioScreen.findViewById(R.id.radio_small_player)).contains(picked.getComposedTitle()));
	}

	@Test
	public void aTapOnTheBandFilteredLocalGridPlaysTheTappedStation() throws Exception {
		// Saved before the screen opens; with FM hidden, the local grid is expected to hold
		// exactly one station, XEW.
		DarPreferences.saveBoolean(DarPreferences.SHOW_FM, false);
		final GridView grid = stationsGrid(openRadioScreen(), LocalRadioFragment.class);
		assertTrue(host.runUntil(20000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));

		final DarStation shown = (DarStation) grid.getAdapter().getItem(0);
		assertEquals("XEW", shown.callsign);
		// Kept so it can be compared by reference: the wait below needs a different station object
		// as well as a PLAYING state.
		final DarStation before = host.musicService.getMediaPlayerState().getCurrentStation();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		assertTrue(host.runUntil(20000, () -> host.musicService.getMediaPlayerState().getCurrentStation() != before
				&& host.musicService.getMediaPlayerState().getState() == PlayerState.PLAYING));
		assertEquals("XEW", host.musicService.getMediaPlayerState().getCurrentStation().callsign);
	}

	@Test
	public void leavingTheRadioScreenReleasesBothServices() throws Exception {
		final FragmentActivity radioScreen = openRadioScreen();
		// Up is sent as the home menu item; runUntil then launches the HomeActivity that the app
		// starts.
		shadowOf(radioScreen).clickMenuItem(android.R.id.home);
		assertTrue(host.runUntil(10000, () -> host.current() instanceof HomeActivity));

		// HomeActivity was appended last, so the radio screen sits second from the end; destroying
		// it runs its teardown.
		host.activities.get(host.activities.size() - 2).pause().stop().destroy();

		// one unbind releases every binding made with the connection
		assertTrue(shadowOf(host.app).getUnboundServiceConnections().contains(radioScreen));
	}

	/**
	 * Only reaches the drawer once NewHomeActivity is on top, then launches HomeActivity directly
	 * with an explicit intent.
	 */
	private FragmentActivity openRadioScreen() throws Exception {
		host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		final ListView drawer = (ListView) host.launch(HomeActivity.class, new Intent(host.app, HomeActivity.class))
				.findViewById(R.id.drawer_menu);
		assertTrue(host.runUntil(10000, () -> drawer.getAdapter() != null));

		// The radio entry is the drawer's last row, so with 6 rows it is position 5.
		int radio = drawer.getAdapter().getCount() - 1;
		drawer.performItemClick(drawer.getAdapter().getView(radio, null, drawer), radio, radio);
		assertTrue(host.runUntil(10000, () -> host.current() instanceof RadioActivity));
		return (FragmentActivity) host.current();
	}

	/**
	 * Returns the grid of the first attached fragment of the given tab class, or null; callers
	 * don't check, so a missing tab shows up as a NullPointerException at the first grid access.
	 */
	private static GridView stationsGrid(FragmentActivity radioScreen, Class<? extends Fragment> tab) {
		for (Fragment fragment : radioScreen.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(fragment)) {
				return (GridView) fragment.getView().findViewById(R.id.artists_grid);
			}
		}
		return null;
	}
}

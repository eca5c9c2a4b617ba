package com.Garremex.App.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.fragment.FeaturedStationsFragment;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.host.AppHost;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

	@Test
	public void aStationPickedInRadioPlaysThroughDarMusicService() throws Exception {
		final AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		final ListView drawer = (ListView) host.launch(HomeActivity.class, new Intent(host.app, HomeActivity.class))
				.findViewById(R.id.drawer_menu);
		assertTrue(host.runUntil(10000, () -> drawer.getAdapter() != null));

		int radio = drawer.getAdapter().getCount() - 1;
		drawer.performItemClick(drawer.getAdapter().getView(radio, null, drawer), radio, radio);
		assertTrue(host.runUntil(10000, () -> host.current() instanceof RadioActivity));
		final FragmentActivity radioScreen = (FragmentActivity) host.current();
		GridView featured = null;
		for (Fragment tab : radioScreen.getSupportFragmentManager().getFragments()) {
			if (tab instanceof FeaturedStationsFragment) {
				featured = (GridView) tab.getView().findViewById(R.id.artists_grid);
			}
		}
		final GridView grid = featured;
		assertTrue(host.runUntil(20000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1));

		DarStation picked = (DarStation) grid.getAdapter().getItem(1);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

		assertTrue(host.runUntil(20000, () -> host.darService.getState() == DarMusicService.PlayerState.PLAYING));
		assertEquals(picked.callsign, host.darService.getCurrentStation().callsign);
		assertTrue(AppHost.visibleTexts(radioScreen.findViewById(R.id.radio_small_player)).contains(picked.getComposedTitle()));
	}
}

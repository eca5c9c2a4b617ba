/*
 * Tests the custom station flows from the home screen. The first test creates Rock and Pop
 * stations from the genre list, checks that both appear in the home screen's custom stations list,
 * plays one, and deletes the other through its context menu and a confirmation dialog. The second
 * test creates three artist stations and checks that the fourth is refused with a message and a
 * move to the subscriptions screen. customStations finds the list fragment while it has a view,
 * and popupList finds the context menu among the window views. Each test starts a new AppHost from
 * the splash screen.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.fragment.NewHomeCustomStationsFragment;
import com.Garremex.App.host.AppHost;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CreateCustomChannelsActivityTest {

	@Test
	public void createListPlayAndDeleteCustomStations() throws Exception {
		final AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		final NewHomeActivity home = (NewHomeActivity) host.current();
		final IRadioMusicService service = host.musicService;
		home.findViewById(R.id.btn_custom_stations).performClick();
		// The list is read only after progress_custom is gone, so an empty count means that no
		// custom stations exist rather than that loading is still in progress.
		assertTrue(host.runUntil(10000, () -> customStations(home) != null
				&& customStations(home).getView().findViewById(R.id.progress_custom).getVisibility() == View.GONE));
		final ListView stations = (ListView) customStations(home).getView().findViewById(R.id.list_results);
		assertEquals(0, stations.getAdapter().getCount());

		// create a Rock and a Pop station from the genres
		customStations(home).getView().findViewById(R.id.btn_create_custom).performClick();
		assertTrue(host.runUntil(10000, () -> host.current() instanceof CreateCustomChannelsActivity));
		final ListView genres = (ListView) host.current().findViewById(android.R.id.list);
		assertTrue(host.runUntil(10000, () -> genres.getChildCount() > 0));
		for (final String genre : new String[] { "Rock", "Pop" }) {
			// The genre must be among the visible rows, because the same index is used with
			// getChildAt; a missing genre gives -1.
			int position = AppHost.visibleTexts(genres).indexOf(genre);
			genres.performItemClick(genres.getChildAt(position), position, 0);
			// Each tap creates a station and makes it the service's playlist, named after the
			// genre plus " Radio". Waiting for that name before the next tap keeps the creations
			// in order, so the home list reads Rock, then Pop.
			assertTrue(host.runUntil(10000, () -> service.getPlaylist() != null && service.getPlaylist().getName().equals(genre + " Radio")));
		}
		// Going back returns to the home screen, where the list must show both new stations in the
		// order they were created.
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.current() == home
				&& AppHost.visibleTexts(stations).equals(Arrays.asList("Rock Radio", "Pop Radio"))));

		// a tap plays the station and closes the list
		stations.performItemClick(stations.getChildAt(0), 0, 0);
		// A tap on a row both plays the station and closes the list; customStations returns null
		// once the fragment no longer has a view.
		assertTrue(host.runUntil(10000, () -> service.getPlaylist() != null && service.getPlaylist().getName().equals("Rock Radio")
				&& customStations(home) == null));
		assertEquals("Electrico", service.getMediaPlayerState().getCurrentTrack().getTitle());

		// delete the other one from its menu
		home.findViewById(R.id.btn_custom_stations).performClick();
		// Reopens the list and waits for two entries, because the rows are needed before the menu
		// of the second one can be opened.
		assertTrue(host.runUntil(10000, () -> customStations(home) != null
				&& AppHost.visibleTexts(customStations(home).getView().findViewById(R.id.list_results)).size() == 2));
		final ListView list = (ListView) customStations(home).getView().findViewById(R.id.list_results);
		// Child 1 is "Pop Radio"; its context button opens the popup that popupList looks for.
		list.getChildAt(1).findViewById(R.id.btn_menu_context).performClick();
		assertTrue(host.runUntil(5000, () -> popupList() != null));
		// The popup's first entry is "Delete", the only text popupList accepts; choosing it raises
		// the confirmation dialog confirmed next.
		popupList().performItemClick(popupList().getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Passes only when the deletion toast is shown and just "Rock Radio" is left in the same
		// list view.
		assertTrue(host.runUntil(10000, () -> "Station deleted.".equals(ShadowToast.getTextOfLatestToast())
				&& AppHost.visibleTexts(list).equals(Arrays.asList("Rock Radio"))));
	}

	@Test
	public void theCustomStationLimitReplyShowsItsMessage() throws Exception {
		final AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		final CreateCustomChannelsActivity create = (CreateCustomChannelsActivity) host.launch(CreateCustomChannelsActivity.class, new Intent());
		final GridView artists = (GridView) create.findViewById(R.id.artists_grid);
		assertTrue(host.runUntil(10000, () -> artists.getChildCount() > 0));
		final IRadioMusicService service = host.musicService;
		// Creates three artist stations in grid order, each confirmed by the service switching to
		// a playlist named after that cell's artist label plus " Radio".
		for (int i = 0; i < 3; i++) {
			artists.getChildAt(i).findViewById(R.id.btn_create_station).performClick();
			final String name = ((TextView) artists.getChildAt(i).findViewById(R.id.lbl_artist)).getText() + " Radio";
			assertTrue(host.runUntil(10000, () -> service.getPlaylist() != null && service.getPlaylist().getName().equals(name)));
		}
		// The fourth creation is refused: the limit message is shown as a toast and the
		// subscriptions screen opens.
		artists.getChildAt(3).findViewById(R.id.btn_create_station).performClick();
		assertTrue(host.runUntil(10000, () -> "You have reached the limit of custom stations.".equals(ShadowToast.getTextOfLatestToast())
				&& host.current() instanceof SubscriptionsActivity));
		// The playlist is still the third station created, so the refused attempt did not replace
		// it.
		assertEquals("Banda del Norte Radio", service.getPlaylist().getName());
	}

	private static ListView popupList() {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			// The popup is the shown window root whose visible texts are exactly ["Delete"]; any
			// other open window is skipped.
			if (root.isShown() && AppHost.visibleTexts(root).equals(Arrays.asList("Delete"))) {
				View view = root;
				// Descends through first children until a ListView is reached; each view on that
				// path must be a ViewGroup, or the cast throws.
				while (!(view instanceof ListView)) {
					view = ((ViewGroup) view).getChildAt(0);
				}
				return (ListView) view;
			}
		}
		return null;
	}

	private static NewHomeCustomStationsFragment customStations(NewHomeActivity home) {
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			// Returns the first custom stations fragment that has a view, and null while the list
			// is closed.
			if (fragment instanceof NewHomeCustomStationsFragment && fragment.getView() != null) {
				return (NewHomeCustomStationsFragment) fragment;
			}
		}
		return null;
	}
}

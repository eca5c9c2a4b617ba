/*
 * Drives the app from the splash screen to the home screen and then to the channels screen with
 * AppHost, starts a channel from the grid of the "Especiales" tab, and checks what plays and which
 * calls the stub server recorded. playRockChannel is the shared start of each test: it sets the
 * host and channels fields, and rockGrid reads channels, so rockGrid works only after that call.
 * StubServer.CALLS is cleared before each step under test, so sent sees only the calls made after
 * that point.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;

import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.fragment.ChannelsFragment;
import com.Garremex.App.host.AppHost;
import com.Garremex.App.mediaplayer.IRadioPlayerState.PlayerState;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest {

	private AppHost host;
	private ChannelsActivity channels;

	/** From the start to the channels screen, then a tap on the play button of "Rock Clasico" (channel 503, rock). */
	private IRadioMusicService playRockChannel() throws Exception {
		host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		final IRadioMusicService service = host.musicService;
		// The channels screen is opened only once the music service has a playlist, which the
		// later playlist id checks depend on.
		assertTrue(host.runUntil(20000, () -> service.getPlaylist() != null));
		channels = (ChannelsActivity) host.launch(ChannelsActivity.class, new Intent());
		// rockGrid is null until the fragment has a view, so the null check must come before the
		// child count.
		assertTrue(host.runUntil(20000, () -> rockGrid() != null && rockGrid().getChildCount() > 0));
		assertEquals(Arrays.asList("Rock Clasico", "Guitarras de siempre", "Puro Norte", "Banda y norteno"), AppHost.visibleTexts(rockGrid()));
		// Clearing here leaves only the calls made by the tap below and what follows it.
		StubServer.CALLS.clear();
		rockGrid().getChildAt(0).findViewById(R.id.btn_start_station).performClick();
		// Waits for both a current track and playlist 503, the id of "Rock Clasico", the first
		// cell tapped above.
		assertTrue(host.runUntil(20000, () -> service.getMediaPlayerState().getCurrentTrack() != null
				&& service.getPlaylist() != null && service.getPlaylist().getId() == 503));
		return service;
	}

	private GridView rockGrid() {
		for (Fragment fragment : channels.getSupportFragmentManager().getFragments()) {
			// Picks the fragment titled "Especiales" that already has a view; the grid id is
			// looked up in that view only.
			if (fragment instanceof ChannelsFragment && ((ChannelsFragment) fragment).getTitle().equals("Especiales")
					&& fragment.getView() != null) {
				return (GridView) fragment.getView().findViewById(R.id.channels_grid);
			}
		}
		return null;
	}

	@Test
	public void aChannelChangePlaysTheChannelsFirstTrackAndReportsIt() throws Exception {
		final IRadioMusicService service = playRockChannel();
		assertEquals("Electrico", service.getMediaPlayerState().getCurrentTrack().getTitle());
		// sent matches the method name against the "a" parameter of each recorded call.
		assertTrue(sent("setActivePlaylist", "nplayid", "503"));
		assertTrue(sent("getplaylist", "a", "getplaylist"));

		// the next change reports the track that played
		StubServer.CALLS.clear();
		// Child 1 is "Guitarras de siempre", which the wait below expects as playlist 504.
		rockGrid().getChildAt(1).findViewById(R.id.btn_start_station).performClick();
		assertTrue(host.runUntil(20000, () -> service.getPlaylist() != null && service.getPlaylist().getId() == 504
				&& sent("setTrackInformation", "tid", "6")));
	}

	@Test
	public void aSongThatEndsIsReportedWithItsLengthThenTheNextPlays() throws Exception {
		final IRadioMusicService service = playRockChannel();
		StubServer.CALLS.clear();
		// Advances the main looper clock by 188 seconds, one more than the 187-second length the
		// server must receive, so the first track ends and the next one starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(188));
		assertTrue(host.runUntil(20000, () -> sent("setTrackInformation", "tid", "6")
				&& "Polvo de Estrellas".equals(service.getMediaPlayerState().getCurrentTrack().getTitle())
				&& service.getMediaPlayerState().getState() == PlayerState.PLAYING));
		assertTrue(sent("setTrackInformation", "tlength", "187"));
		assertTrue(sent("setTrackInformation", "rating", "3"));
	}

	@Test
	public void theQueueListsThePlaylistsTracks() throws Exception {
		final IRadioMusicService service = playRockChannel();
		// Fires the action_playlist menu item through the Robolectric shadow, as a menu tap would.
		shadowOf(channels).clickMenuItem(R.id.action_playlist);
		assertTrue(host.runUntil(10000, () -> host.current() instanceof TrackListActivity));
		final ListView list = (ListView) host.current().findViewById(android.R.id.list);
		assertTrue(host.runUntil(10000, () -> list.getChildCount() > 0));
		// the first entry is the track that plays; the queue shows what follows
		assertEquals(Arrays.asList("Polvo de Estrellas", "Los Cometas"), AppHost.visibleTexts(list));
		// The playlist size of 2 matches the two queued titles shown in the list.
		assertEquals(2, service.getPlaylist().size());
	}

	/** Whether the server saw a call of the method with that parameter. */
	private static boolean sent(String method, String name, String value) {
		// Iterates over a copy, so calls the server records while the loop runs do not change the
		// list under the loop.
		for (Map<String, String> call : new ArrayList<Map<String, String>>(StubServer.CALLS)) {
			// Each recorded call is a map of request parameters; both the method name and the
			// parameter value must match within the same call.
			if (method.equals(call.get("a")) && value.equals(call.get(name))) {
				return true;
			}
		}
		return false;
	}
}

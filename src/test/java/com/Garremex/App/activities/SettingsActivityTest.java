/*
 * Checks that toggling the first settings row, high quality streams, changes which stream URL the
 * player uses. The test registers the low-encoding track URLs, reaches home, opens settings from
 * the drawer's first row and taps the preference. It then finishes settings, taps channel 1 on the
 * home grid and waits until playlist 502 is PLAYING.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.Garremex.App.host.AppHost;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void settingsSavedAreReadBackByThePlayer() throws Exception {
		final AppHost host = new AppHost();
		// the device plays the low-encoding files too
		List<String> tracks = Files.readAllLines(Paths.get("stubs/server/data/tracks.tsv"));
		for (String line : tracks.subList(1, tracks.size())) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/o2/tracks/low/" + line.split("\t")[0]),
					new ShadowMediaPlayer.MediaInfo(3600000, 100));
		}
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		final Activity home = host.launch(HomeActivity.class, new Intent(host.app, HomeActivity.class));
		final ListView drawer = (ListView) home.findViewById(R.id.drawer_menu);
		assertTrue(host.runUntil(10000, () -> drawer.getAdapter() != null));

		drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
		assertTrue(host.runUntil(10000, () -> host.current() instanceof SettingsActivity));
		ListView settings = ((PreferenceActivity) host.current()).getListView();
		assertEquals("High quality streams", AppHost.visibleTexts(settings.getChildAt(0)).get(0));
		// The label check above ensures that row 0 is the high-quality option before it is
		// toggled.
		settings.performItemClick(settings.getChildAt(0), 0, 0);
		// Finishing settings makes current() fall back to home, which the wait below requires.
		host.current().finish();

		final GridView channels = (GridView) home.findViewById(R.id.channels_grid);
		// Waits for home to be on top, for its grid adapter to exist, and for the service to have
		// a playlist before the channel tap.
		assertTrue(host.runUntil(10000, () -> host.current() == home && channels.getAdapter() != null
				&& host.musicService.getPlaylist() != null));
		channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);

		assertTrue(host.runUntil(20000, () -> host.musicService.getPlaylist() != null && host.musicService.getPlaylist().getId() == 502
				&& host.musicService.getMediaPlayerState().getState() == IRadioPlayerState.PlayerState.PLAYING));
		// The /tracks/low/ path shows that the saved setting was read when the track URL was
		// chosen.
		assertTrue(host.musicService.getMediaPlayerState().getCurrentTrack().getFileUrl().contains("/tracks/low/"));
	}
}

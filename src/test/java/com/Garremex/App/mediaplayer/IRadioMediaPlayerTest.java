/*
 * Starts the app from SplashActivity through AppHost and waits until XEW (1001) plays with Los
 * Rios as its artist. Two lists record what happens meanwhile: every MediaPlayer that Robolectric
 * creates, and every player-status broadcast. Each test then acts on the music service, on a
 * notification button or through a system broadcast, and polls with host.runUntil until the media
 * player shadows and the recorded broadcasts show the expected result. startListening must run
 * first in each test, because it fills host, player and both lists.
 */
package com.Garremex.App.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.SplashActivity;
import com.Garremex.App.host.AppHost;
import com.Garremex.App.mediaplayer.IRadioPlayerState.PlayerState;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Listening from the home screen: the start plays XEW (1001, Los Rios) from the stub's data; then
 * a station, the notification's buttons, an interruption or a failing stream act on it.
 */
@RunWith(RobolectricTestRunner.class)
public class IRadioMediaPlayerTest {

	private AppHost host;
	private IRadioMediaPlayer player;
	/** The media players made, in order; the last one plays. */
	private final List<MediaPlayer> made = new ArrayList<MediaPlayer>();
	/** Each state broadcast as "STATE station_id", a stop with the count of media players made by then. */
	private final List<String> broadcasts = new ArrayList<String>();

	private void startListening() throws Exception {
		// The create listener goes in before AppHost exists, so the first media player the start
		// makes is recorded too, and the last entry is always the newest player.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> made.add(mediaPlayer));
		host = new AppHost();
		// The receiver is registered before launch so that the start's own state broadcasts are
		// captured.
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				IRadioPlayerState state = (IRadioPlayerState) intent.getSerializableExtra(IRadioMusicService.PLAYER_STATUS);
				// A playing XEGDL is recorded as "PLAYING 1004", and a stop as, for example, "STOP
				// 1004 after 6 media players". With no current station the id part is empty,
				// leaving "PAUSE " with a trailing space.
				broadcasts.add(state.getState() + " " + (state.getCurrentStation() == null ? "" : state.getCurrentStation().station_id)
						+ (state.getState() == PlayerState.STOP ? " after " + made.size() + " media players" : ""));
			}
		}, new IntentFilter(IRadioMusicService.PLAYER_STATUS_INTENT));
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// The service's player is read once, after launch; every later check compares against this
		// instance.
		player = host.musicService.mediaPlayer;
		// runUntil returns true only if the condition held before the 60 s ran out. The artist
		// check also waits for the station's data from the stub, not just for the stream to start.
		assertTrue(host.runUntil(60000, () -> playing("1001") && player.currentStation.artist.equals("Los Rios")));
	}

	/** The last media player plays the station's stream. */
	private boolean playing(String stationId) {
		// Before any player is made, this is null and playing() is false.
		MediaPlayer last = made.isEmpty() ? null : made.get(made.size() - 1);
		return last != null && shadowOf(last).getState() == ShadowMediaPlayer.State.STARTED
				&& shadowOf(last).getDataSource().equals(DataSource.toDataSource("http://stream.dar.fm/" + stationId))
				&& player.currentStation != null && stationId.equals(player.currentStation.station_id);
	}

	private void clickNotification(int viewId) {
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's RemoteViews are inflated into real views under a throwaway
		// FrameLayout, so clicking the button fires the PendingIntent the app set on it.
		shadowOf(manager).getNotification(IRadioMusicService.NOTIFICATION_ID).contentView.apply(host.app, new FrameLayout(host.app))
				.findViewById(viewId).performClick();
	}

	private static DarStation station(String id, String callsign, String artist) {
		DarStation station = new DarStation();
		station.station_id = id;
		station.callsign = callsign;
		station.artist = artist;
		return station;
	}

	@Test
	public void aStationPlaysOnItsStreamAndTheTimeOnTheLastOneIsReported() throws Exception {
		startListening();
		// XEW plays for 1.5 s, so the switch away from it has at least a second of listening to
		// report.
		host.runUntil(1500, () -> false);

		host.musicService.switchToRadio(station("1004", "XEGDL", "Los Cometas"));

		assertTrue(host.runUntil(20000, () -> playing("1004") && broadcasts.contains("PLAYING 1004")));
		assertTrue(host.runUntil(5000, () -> secondsListened() >= 1));
	}

	/** The listening time the server holds for the session, as it answers a report of none. */
	private int secondsListened() throws IOException {
		// timeplayed=0 adds nothing to the total, so the reply shows only what earlier reports
		// left for this session on XEW.
		URL report = new URL("http://api.example/(" + IRadioApplication.getInstance().mLogin.getSession()
				+ ")/index.aspx?a=GarremexSetAirRadioPlaybackData&callsign=XEW&timeplayed=0");
		try (Scanner in = new Scanner(report.openStream(), "UTF-8")) {
			// The \A delimiter reads the whole reply as one token, and the regex keeps only the
			// digits of total, so total="2" gives 2. A reply without total is left whole and
			// parseInt throws.
			return Integer.parseInt(in.useDelimiter("\\A").next().replaceAll("(?s).*total=\"(\\d+)\".*", "$1"));
		}
	}

	@Test
	public void theNotificationsPlayPausePausesThenPlays() throws Exception {
		startListening();

		clickNotification(R.id.imagenotiplaypause);
		assertTrue(host.runUntil(5000, () -> shadowOf(made.get(made.size() - 1)).getState() == ShadowMediaPlayer.State.PAUSED));
		// The PAUSE broadcast must already be there when the shadow shows PAUSED.
		assertTrue(broadcasts.contains("PAUSE 1001"));

		// The start already recorded "PLAYING 1001", so without clearing, the next check could
		// match that old broadcast instead of the one for resuming.
		broadcasts.clear();
		clickNotification(R.id.imagenotiplaypause);
		assertTrue(host.runUntil(5000, () -> playing("1001") && broadcasts.contains("PLAYING 1001")));
	}

	@Test
	public void theNotificationsNextPlaysTheStationRecommendedForTheArtist() throws Exception {
		startListening();

		clickNotification(R.id.imagenotiskip);

		// KLAT plays Ana Sol, in the genre of Los Rios
		assertTrue(host.runUntil(20000, () -> playing("1005")));
	}

	@Test
	public void anUnreachableStreamIsRetriedThenARecommendedStationPlays() throws Exception {
		startListening();
		// From now on, setting that stream as a data source throws the IOException. The count
		// below is taken before the switch, so if the start made 1 player, the awaited broadcast
		// is "STOP 1004 after 6 media players".
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://stream.dar.fm/1004"), new IOException("unreachable"));
		// the first try, then the other user agent, HLS with each, and the directory's own stream URL
		final String stop = "STOP 1004 after " + (made.size() + 5) + " media players";

		host.musicService.switchToRadio(station("1004", "XEGDL", "Los Cometas"));

		// The STOP broadcast shows that all five attempts failed before the service moved on.
		assertTrue(host.runUntil(20000, () -> broadcasts.contains(stop)));
		// KROK plays rock, as Los Cometas do
		assertTrue(host.runUntil(20000, () -> playing("1006")));
	}

	@Test
	public void unpluggingTheHeadsetPausesOnlyWhatPlays() throws Exception {
		startListening();

		// Noisy audio output while the station plays must pause both the service state and the
		// media player.
		host.app.sendBroadcast(new Intent("android.media.AUDIO_BECOMING_NOISY"));
		assertTrue(host.runUntil(5000, () -> player.getPlayerState().getState() == PlayerState.PAUSE
				&& shadowOf(made.get(made.size() - 1)).getState() == ShadowMediaPlayer.State.PAUSED));

		// A second noisy broadcast while paused must not touch the player; the one-second wait
		// gives any wrong reaction time to show.
		host.app.sendBroadcast(new Intent("android.media.AUDIO_BECOMING_NOISY"));
		host.runUntil(1000, () -> false);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(made.get(made.size() - 1)).getState());
	}

	@Test
	public void anAnsweredCallKeepsTheStationPaused() throws Exception {
		startListening();
		TelephonyManager telephony = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);

		// Ringing and then off-hook are sent in that order. The shadow's call state is set to
		// match each broadcast's extra, whichever of the two the app reads, and the station must
		// still be paused after the answer.
		for (String callState : new String[] { TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK }) {
			shadowOf(telephony).setCallState(callState.equals(TelephonyManager.EXTRA_STATE_RINGING)
					? TelephonyManager.CALL_STATE_RINGING : TelephonyManager.CALL_STATE_OFFHOOK);
			host.app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, callState));
			host.runUntil(1000, () -> false);
			assertEquals(PlayerState.PAUSE, player.getPlayerState().getState());
		}
	}

	@Test
	public void muteSilencesTheStationThatPlays() throws Exception {
		startListening();

		host.musicService.muteMediaPlayer();
		// A delta of 0 demands exact volumes: 0 after muting and 1 after unmuting.
		assertEquals(0f, shadowOf(made.get(made.size() - 1)).getLeftVolume(), 0f);

		host.musicService.unMuteMediaPlayer();
		assertEquals(1f, shadowOf(made.get(made.size() - 1)).getLeftVolume(), 0f);
	}

	@Test
	public void aLostConnectionShowsItsDialogOnTheHomeScreen() throws Exception {
		startListening();
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all for whatever the app checks when the
		// broadcast arrives.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The dialog may appear after a delay, so the latest one is polled until it shows; then
		// its message view is compared with the string resource.
		assertTrue(host.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(host.app.getString(R.string.connection_lost_message),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_message)).getText().toString());
	}
}

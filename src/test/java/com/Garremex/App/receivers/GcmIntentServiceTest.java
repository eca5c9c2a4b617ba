/*
 * Fakes a GCM push: push() broadcasts the receive intent, then runs the intent service that the
 * manifest's receiver started, because Robolectric only records a started service and does not run
 * it. The notification the service posts is returned. One test sends its content intent and waits
 * for the playlist to play; the other checks the intents that two pushes wrap.
 */
package com.Garremex.App.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.App.activities.SplashActivity;
import com.Garremex.App.host.AppHost;
import com.Garremex.App.mediaplayer.IRadioPlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

	@Test
	public void aChangeStationPushSwitchesThePlayingStation() throws Exception {
		final AppHost host = new AppHost();
		// Extras come as key, value pairs; args carries the playlist id as JSON.
		Notification shown = push(host, "commandType", "APICall", "commandName", "setActivePlayList",
				"args", "[{\"nplayid\":\"502\"}]", "shortMessage", "Escucha Pop Total");
		assertEquals("Escucha Pop Total", shadowOf(shown).getContentText());

		// Sending the content intent brings up the home screen, which must then play playlist 502.
		shown.contentIntent.send();
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		assertTrue(host.runUntil(20000, () -> host.musicService.getPlaylist() != null
				&& host.musicService.getPlaylist().getId() == 502
				&& host.musicService.getMediaPlayerState().getState() == IRadioPlayerState.PlayerState.PLAYING));
		assertEquals("Pop Total", host.musicService.getMediaPlayerState().getChannel());
	}

	@Test
	public void updateAndWakeUpPushesOpenTheStoreAndTheApp() throws Exception {
		AppHost host = new AppHost();
		Notification update = push(host, "commandType", "OsAction", "commandName", "updateApp", "shortMessage", "Nueva version");
		// getSavedIntent gives the intent the PendingIntent wraps, here the store page to open.
		Intent store = shadowOf(update.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.Garremex.Player", store.getDataString());

		Notification wakeUp = push(host, "commandType", "Activity", "commandName", "SplashActivity");
		assertEquals(SplashActivity.class.getName(), shadowOf(wakeUp.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** GCM delivers the message to the manifest's receiver; returns the notification it leads to. */
	private static Notification push(AppHost host, String... extras) throws Exception {
		// the app is away (a screen left resumed by an earlier test in this JVM is not in front)
		IRadioApplication.currentActivity = null;
		final NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every push uses one notification id, so clearing first makes sure the notification found
		// belongs to this push and not the previous one.
		notifications.cancelAll();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// An odd count of extras throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < extras.length; i += 2) {
			message.putExtra(extras[i], extras[i + 1]);
		}
		host.app.sendBroadcast(message);
		assertTrue(host.runUntil(5000, () -> shadowOf(host.app).peekNextStartedService() != null));
		// The recorded intent is taken off the queue and run through create and one start command,
		// with flags 0 and start id 1.
		Robolectric.buildIntentService(GcmIntentService.class, shadowOf(host.app).getNextStartedService()).create().startCommand(0, 1);
		assertTrue(host.runUntil(15000, () -> shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID) != null));
		return shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
	}
}

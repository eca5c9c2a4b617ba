/*
 * A single test of the subscriptions screen. After login, with both permissions granted, it
 * accepts the verification dialog and advances looper time past the delayed lookup. It then checks
 * that the carrier's offers are listed. Picking the first offer gives the general error toast, and
 * the user stays non-premium on the free service.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.Garremex.App.host.AppHost;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsActivityTest {

	@Test
	public void listsTheCarriersOptionsAndSubscribingLeavesTheUserUnpaid() throws Exception {
		final AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		// Granted before SubscriptionsActivity is set up, so its setup and the SMS step below run
		// with both permissions.
		shadowOf(host.app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
		Activity subscriptions = host.launch(SubscriptionsActivity.class, new Intent());

		// the user agrees to the verification SMS; the number is looked up 15 s later
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		// Looper time is advanced 16 s, one more than the 15 s delay, so the lookup runs without a
		// real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		final ListView list = (ListView) subscriptions.findViewById(R.id.list);
		assertTrue(host.runUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		assertTrue(AppHost.visibleTexts(list).contains("Radio Movil Premium, $49 MXN al mes"));

		// The Robolectric shadow helper clicks position 0, the first offer.
		shadowOf(list).performItemClick(0);
		assertTrue(host.runUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(subscriptions.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
		// The premium flag in preferences stays false after the failed subscription.
		assertFalse(iRadioPreferences.getBoolean("isPremium", false));
		assertTrue(host.musicService.getLogin().isFreeService());
	}
}

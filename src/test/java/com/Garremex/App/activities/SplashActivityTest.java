/*
 * Two launcher-start tests of the splash screen. One waits for the login to reach NewHomeActivity
 * and checks the home pager and the session. The other removes the active network and checks that
 * the splash can still be destroyed.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.host.AppHost;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void demoLoginFromTheLauncherEndsOnTheHomeScreen() throws Exception {
		final AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));

		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));

		NewHomeActivity home = (NewHomeActivity) host.current();
		// The home pager's adapter holds four pages.
		assertEquals(4, ((ViewPager) home.findViewById(R.id.view_pager_home)).getAdapter().getCount());
		assertNotNull(((IRadioApplication) home.getApplication()).mLogin.getSession());
	}

	@Test
	public void leavingWhenTheDeviceCannotRegisterClosesTheSplash() throws Exception {
		final AppHost host = new AppHost();
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device appear to be offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// as on a device, unbinding a connection that was never bound throws
		shadowOf(host.app).setUnbindServiceShouldThrowIllegalArgument(true);
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// The condition never holds, so this always runs the looper for the full second.
		host.runUntil(1000, () -> false);

		// Index 0 is the splash, the first activity this host launched.
		host.activities.get(0).pause().stop().destroy();

		// Reaching this point means onDestroy completed without the forced unbind exception
		// escaping.
		assertTrue(host.activities.get(0).get().isDestroyed());
	}
}

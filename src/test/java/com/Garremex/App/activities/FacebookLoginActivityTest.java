/*
 * Starts the app to the home screen, opens the Facebook login screen directly, and waits up to the
 * 5000 limit for its login button to become enabled, which the test name ties to the logged-in
 * service being bound.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.Garremex.App.host.AppHost;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginActivityTest {

	@Test
	public void theLoginButtonIsEnabledOnceTheLoggedInServiceIsBound() throws Exception {
		final AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));

		final FacebookLoginActivity facebook = (FacebookLoginActivity) host.launch(FacebookLoginActivity.class, new Intent());
		assertTrue(host.runUntil(5000, () -> facebook.findViewById(R.id.facebook_login).isEnabled()));
	}
}

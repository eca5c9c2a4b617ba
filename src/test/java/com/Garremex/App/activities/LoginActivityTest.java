/*
 * Covers email login, a failed login and registration on the login screen, which is reached from
 * About's menu after a demo start. The email address comes from a Google account added to
 * Robolectric's AccountManager before the app starts; only the password is typed. Credentials are
 * checked in iRadioPreferences and in the loginPromo calls recorded by StubServer.CALLS. To
 * restart, the tests destroy the music service and launch the splash screen again within the same
 * host.
 */
package com.Garremex.App.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.Garremex.App.host.AppHost;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.seldarel.client.model.mobzillaservice.GarremexUserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Starts the app (demo login) with the Google account, if any, on the device, and opens the login screen. */
	private static LoginActivity openLogin(final AppHost host, String account) throws Exception {
		// With no account added, the login screen has no email address; the second test checks
		// that this case gives the missing_email toast.
		if (account != null) {
			shadowOf(AccountManager.get(host.app)).addAccount(new Account(account, "com.google"));
		}
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		// The login screen is opened only after the home screen is reached, so the demo start has
		// finished first.
		return login(host);
	}

	/** Opens the login screen from About's menu. */
	private static LoginActivity login(final AppHost host) throws Exception {
		Activity about = host.launch(AboutActivity.class, new Intent());
		// Fires About's action_login menu item through the shadow, then waits until the current
		// activity is the login screen.
		shadowOf(about).clickMenuItem(R.id.action_login);
		assertTrue(host.runUntil(5000, () -> host.current() instanceof LoginActivity));
		return (LoginActivity) host.current();
	}

	private static void signIn(LoginActivity login, String password) {
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.signInButton).performClick();
	}

	@Test
	public void emailLoginWithTheUsersFileAccountSucceedsAndIsSaved() throws Exception {
		final AppHost host = new AppHost();
		final LoginActivity login = openLogin(host, "demo@radio.example");
		signIn(login, "demo1234");

		assertTrue(host.runUntil(10000, login::isFinishing));
		assertEquals("demo@radio.example", host.musicService.getLogin().getUserProfile().getEmail());
		// The credentials type is stored as the enum's ordinal, so it is compared with
		// EMAIL.ordinal().
		assertEquals(LoginActivity.CredentialsType.EMAIL.ordinal(), iRadioPreferences.getInt("credentials_type", -1));
		assertEquals("demo@radio.example", iRadioPreferences.getString("user_identifier", null));
		assertEquals("demo1234", iRadioPreferences.getString("user_password", null));
		// The default passed is true, so false passes only if demo_mode was actually stored as
		// false.
		assertFalse(iRadioPreferences.getBoolean("demo_mode", true));

		// the next start logs in with the saved credentials
		host.musicService.destroyService();
		// Clearing here leaves only the calls of the restart below.
		StubServer.CALLS.clear();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.musicService.getLogin() != null));
		Map<String, String> lastLogin = null;
		// Keeps the last loginPromo call of the restart; if none was sent, lastLogin stays null
		// and the next line throws a NullPointerException.
		for (Map<String, String> call : new ArrayList<Map<String, String>>(StubServer.CALLS)) {
			if ("loginPromo".equals(call.get("a"))) {
				lastLogin = call;
			}
		}
		assertEquals("demo@radio.example", lastLogin.get("uname"));
		// The login type is sent as the string form of getValue(), not as the ordinal stored in
		// preferences.
		assertEquals(String.valueOf(LoginActivity.LoginType.EMAIL.getValue()), lastLogin.get("loginType"));
	}

	@Test
	public void noAccountOrAWrongPasswordShowsTheError() throws Exception {
		final AppHost host = new AppHost();
		LoginActivity login = openLogin(host, null);
		signIn(login, "demo1234");
		assertEquals(login.getString(R.string.missing_email), ShadowToast.getTextOfLatestToast());

		// The account is added after the first attempt, and the login screen is opened again from
		// About so that the new screen sees it.
		shadowOf(AccountManager.get(host.app)).addAccount(new Account("demo@radio.example", "com.google"));
		final LoginActivity again = login(host);
		signIn(again, "wrong");
		// A wrong password produces a dialog, not a toast; the message is read from its
		// custom_alert_message view.
		assertTrue(host.runUntil(10000, () -> ShadowDialog.getLatestDialog() != null));
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals(again.getString(R.string.wrong_password),
				((TextView) error.findViewById(R.id.custom_alert_message)).getText().toString());
		// After the error, the login screen stays open.
		assertFalse(again.isFinishing());

		// the wrong password is not kept: the next start reaches the home screen
		host.musicService.destroyService();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// Checks the last activity that the host recorded instead of current(), reading it through
		// get().
		assertTrue(host.runUntil(30000, () -> host.activities.get(host.activities.size() - 1).get() instanceof NewHomeActivity));
	}

	@Test
	public void registerAddsTheAccountAndUpdatesItsProfile() throws Exception {
		final AppHost host = new AppHost();
		final LoginActivity login = openLogin(host, "new.listener@radio.example");
		// The register entry is item 0 of the options menu; its title is checked so that the click
		// below targets the right item.
		MenuItem register = shadowOf(login).getOptionsMenu().getItem(0);
		assertEquals(login.getString(R.string.register), register.getTitle().toString());
		shadowOf(login).clickMenuItem(register.getItemId());
		// The registration form is shown once register_button exists in the activity's views.
		assertTrue(host.runUntil(5000, () -> login.findViewById(R.id.register_button) != null));

		((EditText) login.findViewById(R.id.password_field)).setText("secret1");
		((EditText) login.findViewById(R.id.password_confirm_field)).setText("secret1");
		((EditText) login.findViewById(R.id.zip_field)).setText("11000");
		login.findViewById(R.id.female).performClick();
		login.findViewById(R.id.register_button).performClick();

		assertTrue(host.runUntil(10000, login::isFinishing));
		GarremexUserProfile profile = host.musicService.getLogin().getUserProfile();
		assertEquals("new.listener@radio.example", profile.getEmail());
		assertEquals("11000", profile.getPostalCode());
		assertEquals("female", profile.getGender());
		assertEquals(18, profile.getAge());
	}
}

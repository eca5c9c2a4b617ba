package com.Garremex.App.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.Garremex.App.fragment.EmailLoginFragment;
import com.Garremex.App.fragment.ProfileFragment;
import com.Garremex.App.fragment.RegisterFragment;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;

/**
 * The account screen: it hosts the e-mail login, register and profile fragments.
 */
public class LoginActivity extends AppCompatActivity {

	/**
	 * The kind of credentials saved under "credentials_type": its ordinal is what is saved.
	 */
	public enum CredentialsType {
		MSISDN, EMAIL, FACEBOOK, GOOGLE_PLUS;

		/**
		 * An unknown or missing value (-1) is a phone number login.
		 */
		public static CredentialsType fromInteger(int value) {
			if (value < 0 || value >= values().length) {
				return MSISDN;
			}
			return values()[value];
		}
	}

	/**
	 * The loginType code the music/account API sends and takes.
	 */
	public enum LoginType {
		EMAIL(1), SOCIAL_NETWORK(2), MSISDN(3);

		private final int value;

		private LoginType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * An unknown code is a phone number login.
		 */
		public static LoginType fromInteger(int value) {
			for (LoginType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return MSISDN;
		}
	}

	private static final int MENU_REGISTER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			// A demo user logs in by e-mail; a logged-in user sees the profile.
			Fragment first = iRadioPreferences.getBoolean("demo_mode", true) ? new EmailLoginFragment() : new ProfileFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commit();
		}
	}

	/**
	 * RegisterFragment registers a demo user, or updates a logged-in user's profile.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_REGISTER, Menu.NONE,
				iRadioPreferences.getBoolean("demo_mode", true) ? R.string.register : R.string.update_profile);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_REGISTER) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new RegisterFragment())
					.addToBackStack(null).commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Goes back to the previous fragment, or closes the screen when there is none.
	 */
	public void popFragment() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
		} else {
			finish();
		}
	}
}

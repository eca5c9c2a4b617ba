/*
 * A single test of the promo dialog. After home appears, it clicks the drawer entry whose title
 * equals the upper-cased promo menu string and enters an unknown code. It then checks that the
 * server's refusal text appears in a newer dialog.
 */
package com.Garremex.App.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.App.activities.SplashActivity;
import com.Garremex.App.host.AppHost;
import com.Garremex.Player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogAskForPromoTest {

	@Test
	public void aPromoCodeIsRefusedWithTheServersMessage() throws Exception {
		final AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));
		NewHomeActivity home = (NewHomeActivity) host.current();

		ListView drawer = (ListView) home.findViewById(R.id.drawer_menu);
		// The drawer's title is expected to equal the resource string in upper case.
		String promo = home.getString(R.string.menu_title_promo).toUpperCase();
		// Every matching row is clicked; the loop does not stop at the first match.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (promo.equals(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.menu_title)).getText())) {
				shadowOf(drawer).performItemClick(i);
			}
		}
		// The result is not asserted; if no dialog appeared, the line below gets null and the test
		// fails at findViewById.
		host.runUntil(1000, () -> ShadowDialog.getLatestDialog() != null);
		final Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_promo)).setText("NOSUCHCODE");
		ask.findViewById(R.id.btn_positive).performClick();

		// The refusal arrives in a new dialog, so the wait is for the latest dialog to be a
		// different object.
		assertTrue(host.runUntil(10000, () -> ShadowDialog.getLatestDialog() != ask));
		assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("Promotion not available for this user"));
	}
}

/*
 * From home, the terms button starts TermsActivity, which runUntil launches; the wait holds once
 * the screen's shown texts include the carrier's terms sentence.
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
public class TermsActivityTest {

	@Test
	public void theHomeScreensTermsButtonShowsTheCarriersTerms() throws Exception {
		final AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(30000, () -> host.current() instanceof NewHomeActivity));

		host.current().findViewById(R.id.terms_btn).performClick();
		// toString joins the whole list, so contains matches a substring of any one shown text.
		assertTrue(host.runUntil(10000, () -> host.current() instanceof TermsActivity
				&& AppHost.visibleTexts(host.current().getWindow().getDecorView()).toString().contains("Radio Movil is a service of Red Movil")));
	}
}

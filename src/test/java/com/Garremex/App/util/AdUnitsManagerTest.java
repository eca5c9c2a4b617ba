/*
 * Fetches the ad units in the background, waits until the Video-Case section carries frequency
 * "3", then checks that each section kept its own ad server or frequency.
 */
package com.Garremex.App.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Garremex.App.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUnitsManagerTest {

	@Test
	public void adUnitsReplyIsSavedPerSection() throws Exception {
		AppHost host = new AppHost();
		AdUnitsManager.getFreshInfo(host.app);

		// The assertion polls because getFreshInfo returns before the reply is saved.
		assertTrue(host.runUntil(10000, () -> "3".equals(AdUnitsManager.retrieveAdUnit("Video-Case").getEventFrequency())));
		assertEquals(AdServer.GARREMEX, AdUnitsManager.retrieveAdUnit("Video-Case").getAdServer());
		assertEquals(AdServer.ADMOB, AdUnitsManager.retrieveAdUnit("GPS-case").getAdServer());
		assertEquals("-1", AdUnitsManager.retrieveAdUnit("Home").getEventFrequency());
	}
}

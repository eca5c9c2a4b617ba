/*
 * Sets up a 480 dp wide mdpi screen, stores three banner sizes and checks which one
 * getCurrentAdSize picks for the manager's display. The manager must be initialised before its
 * display is read.
 */
package com.seldarel.adnetwork.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.seldarel.adnetwork.GarremexAdNetworkManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w480dp-h800dp-mdpi") // IRadioApplication is not in the build yet
public class AdsSizesResponseCompositeTest {

	@Test
	public void bannerTakesTheWidestStoredSizeThatFitsTheScreen() {
		GarremexAdNetworkManager.initManager(RuntimeEnvironment.getApplication());
		// At mdpi, 480 dp is 480 px: 320 and 468 fit while 728 does not, so the widest that fits
		// is 468, with id 2.
		AdSizes.saveSizes(Arrays.asList(new AdSizes(1, 320, 50), new AdSizes(2, 468, 60), new AdSizes(3, 728, 90)));

		AdSizes size = AdsSizesResponseComposite.getCurrentAdSize(GarremexAdNetworkManager.getInstance().getDeviceDisplay());

		assertEquals(2, size.getSizeAdId());
	}
}

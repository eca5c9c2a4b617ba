/*
 * Checks that parsing a station URL reply yields its top-level url and callsign.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // IRadioApplication is not in the build yet
public class DarStationUrlTest {

	@Test
	public void stationUrlReplyGivesTheStreamUrl() throws Exception {
		// The url nested in <extra> comes after the station's own url, so the test expects the
		// parser to keep the first, top-level value rather than the later one.
		String reply = "<?xml version=\"1.0\"?><stations><callsign>KABC</callsign>"
				+ "<url>http://127.0.0.1/stream/101</url><encoding>mp3</encoding><extra><url>x</url></extra>"
				+ "</stations>";

		DarStationUrl stationUrl = (DarStationUrl) new DarStationUrl.Parser().parse(reply);

		assertEquals("http://127.0.0.1/stream/101", stationUrl.url);
		assertEquals("KABC", stationUrl.callsign);
	}
}

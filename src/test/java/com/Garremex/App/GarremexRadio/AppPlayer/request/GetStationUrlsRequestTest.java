/*
 * Checks the station URL lookup end to end. The request fetches a reply from the stub server,
 * which is started once for the class, and the station URL parser reads that reply into the stream
 * address and callsign of the station asked for.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationUrl;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;

import stubserver.StubServer;

/** Station URL lookup against stubs/server, whose stations file streams XEW at http://stream.dar.fm/1001. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // IRadioApplication is not in the build yet
public class GetStationUrlsRequestTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once before any test of the class, so the server is up before the request below
		// fetches from it.
		StubServer.start();
	}

	@Test
	public void callsignLookupGivesTheStationsStream() throws Exception {
		// Preferences are set up with the Robolectric application before the request is created or
		// fetched.
		DarPreferences.init(RuntimeEnvironment.getApplication());

		// The parse result is cast to DarStationUrl, so any other model type ends the test with a
		// ClassCastException rather than an assertion failure.
		DarStationUrl station = (DarStationUrl) new DarStationUrl.Parser().parse(new GetStationUrlsRequest("XEW", false).fetch());

		assertEquals("http://stream.dar.fm/1001", station.url);
		assertEquals("XEW", station.callsign);
	}
}

/*
 * Runs both station-list tasks synchronously, calling doInBackground on the test thread instead of
 * executing them, with requests for Dallas in the US against the stub server. Both results are
 * flattened to callsign lists and must equal the same ordered country list. The server must be
 * started and preferences set up before either task runs.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetLocatedStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The local radio tab (GetStationsTask) and the "Radio FM" list (GetLocatedStationsTask) for a
 * city with no station in stubs/server's stations.tsv: both fall back to the country's stations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the tasks alone, without the app's start
public class LocalStationsFallbackTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void aCityWithoutStationsGivesTheCountrysStations() throws Exception {
		DarPreferences.init(RuntimeEnvironment.getApplication());

		// Calling doInBackground directly returns the model here and now, with no background
		// thread and no completion step; the task's second argument is null.
		DarModel local = new GetStationsTask(new GetStationsRequest("", "US", true, null, "Dallas"), null).doInBackground();
		DarModel nearby = new GetLocatedStationsTask(new GetLocatedStationsRequest("US", null, "Dallas", 50), null).doInBackground();

		// List equality compares element by element, so KLAT must come before KROK, and any extra
		// or missing station fails the assertion.
		assertEquals(Arrays.asList("KLAT", "KROK"), callsigns(local));
		assertEquals(Arrays.asList("KLAT", "KROK"), callsigns(nearby));
	}

	private static List<String> callsigns(DarModel stations) {
		List<String> callsigns = new ArrayList<>();
		// The cast assumes the task gave a DarStationsList; a null result makes the loop throw a
		// NullPointerException instead of failing an assertion.
		for (DarModel station : (DarStationsList) stations) {
			callsigns.add(((DarStation) station).callsign);
		}
		return callsigns;
	}
}

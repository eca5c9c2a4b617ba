/*
 * Checks that a stations playlist reply is filtered by status and that a station's composed title
 * joins callsign and dial.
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
public class DarStationsListTest {

	@Test
	public void playlistReplyGivesTheGoodStationsOnly() throws Exception {
		// Of three stations, "good" is kept, "bad" is dropped and the one with no status is kept,
		// so two remain in reply order; the third's title is callsign "KNEW", a space and dial
		// "99.1".
		String reply = "<?xml version=\"1.0\"?><stations>"
				+ "<station><station_id>101</station_id><callsign>KABC</callsign><status>good</status></station>"
				+ "<station><station_id>102</station_id><callsign>KBAD</callsign><status>bad</status></station>"
				+ "<station><station_id>103</station_id><callsign>KNEW</callsign><dial>99.1</dial></station>"
				+ "</stations>";

		DarStationsList stations = (DarStationsList) new DarStationsList.Parser().parse(reply);

		assertEquals(2, stations.size());
		assertEquals("101", ((DarStation) stations.get(0)).station_id);
		assertEquals("KNEW 99.1", ((DarStation) stations.get(1)).getComposedTitle());
	}
}

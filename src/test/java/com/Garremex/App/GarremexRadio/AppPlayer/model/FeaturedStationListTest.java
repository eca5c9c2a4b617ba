/*
 * Checks that a featured stations reply keeps every entry in order, whether it is a group with
 * only an id, title and description or a station with a station id, callsign and image url.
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
public class FeaturedStationListTest {

	@Test
	public void featuredStationsReplyGivesStationsWithTheirIds() throws Exception {
		// The ids "7" and "12" are expected as the ints 7 and 12, while station_id stays the
		// string "101"; the first entry has no station_id and is still kept.
		String reply = "<?xml version=\"1.0\"?><stations>"
				+ "<station><id>7</id><title>Salsa</title><description>Salsa hits</description></station>"
				+ "<station><id>12</id><station_id>101</station_id><callsign>KABC</callsign>"
				+ "<title>KABC Radio</title><imageurl>http://127.0.0.1/art/101.png</imageurl><rank>1</rank></station>"
				+ "</stations>";

		FeaturedStationList list = new FeaturedStationList.Parser().parse(reply);

		assertEquals(2, list.size());
		FeaturedStation group = (FeaturedStation) list.get(0);
		assertEquals(7, group.id);
		assertEquals("Salsa", group.title);
		FeaturedStation station = (FeaturedStation) list.get(1);
		assertEquals(12, station.id);
		assertEquals("101", station.station_id);
		assertEquals("KABC", station.callsign);
		assertEquals("http://127.0.0.1/art/101.png", station.imageurl);
	}
}

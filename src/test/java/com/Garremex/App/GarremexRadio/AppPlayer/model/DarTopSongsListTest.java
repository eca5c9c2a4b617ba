/*
 * Checks the JSON top songs parser: each object of the result array becomes a song with its title
 * and station id, and a reply without a result array gives an empty list.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // IRadioApplication is not in the build yet
public class DarTopSongsListTest {

	@Test
	public void topSongsJsonReplyGivesSongsWithStationIds() throws Exception {
		// The second song has no callsign yet is still expected in the list with station id "102",
		// so a missing field does not drop a song.
		String reply = "{\"success\":true,\"result\":["
				+ "{\"songartist\":\"Shakira\",\"songtitle\":\"Loca\",\"station_id\":\"101\",\"callsign\":\"KABC\"},"
				+ "{\"songartist\":\"Juanes\",\"songtitle\":\"Camisa Negra\",\"station_id\":\"102\"}]}";

		DarTopSongsList songs = new DarTopSongsList.Parser().parseJSON(reply);

		assertEquals(2, songs.size());
		assertEquals("Loca", songs.get(0).songtitle);
		assertEquals("101", songs.get(0).station_id);
		assertEquals("102", songs.get(1).station_id);
		// no result array: an empty list, which sends GetTopSongsJSONTask to its fallback request
		assertTrue(new DarTopSongsList.Parser().parseJSON("{\"success\":false}").isEmpty());
	}
}

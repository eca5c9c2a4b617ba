/*
 * Wraps a literal reply with status 200 in a GarremexResponse, then builds the genre list from its
 * inner response. The checks at positions 1 and 2 show that the list keeps the order of the XML.
 */
package com.seldarel.client.model.mobzillaservice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.seldarel.client.apicalls.GarremexResponse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // IRadioApplication is not in the build yet
public class GarremexGenresListTest {

	@Test
	public void listReplyOfThreeItemsGivesThreeModels() throws Exception {
		GarremexResponse response = GarremexResponse.Builder.buildFromXml("<garreMex><status code=\"200\" message=\"OK\"/>"
				+ "<genrelist><genre id=\"1\" name=\"Rock\"/><genre id=\"2\" name=\"Pop\"/><genre id=\"3\" name=\"Jazz\"/></genrelist>"
				+ "</garreMex>");

		// The builder returns a general model type, so the result is cast to the list.
		GarremexGenresList genres = (GarremexGenresList) new GarremexGenresList.Builder().buildFromXml(response.getResponse());

		assertEquals(3, genres.size());
		assertEquals("Pop", ((GarremexGenre) genres.get(1)).getName());
		assertEquals(3, ((GarremexGenre) genres.get(2)).getId());
	}
}

package com.Garremex.App.GarremexRadio.AppPlayer.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // IRadioApplication is not in the build yet
public class IPLocationTest {

	@Test
	public void ipinfodbReplyGivesTheLocationAndNoNullField() throws Exception {
		String reply = "{\"statusCode\":\"OK\",\"ipAddress\":\"127.0.0.1\",\"countryCode\":\"MX\","
				+ "\"countryName\":\"Mexico\",\"regionName\":\"Jalisco\",\"cityName\":\"-\"}";

		IPLocation location = new IPLocation.Parser().parse(reply);

		assertEquals("MX", location.countryCode);
		assertEquals("Jalisco", location.regionName);
		assertEquals("-", location.cityName);
		// callers compare every field with "-": one the reply leaves out is empty, not null
		assertEquals("", location.regionCode);
	}
}

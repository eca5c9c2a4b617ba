/*
 * Maps a JSON geolocation response for an IP address into public string fields. It is a plain
 * Serializable class, not a DarModel, and its Parser is not a DarParser.
 */
package com.seldarel.dar.model;

import java.io.Serializable;

import org.json.JSONObject;

public class IPLocation implements Serializable {

	private static final long	serialVersionUID	= 5549548387568222454L;

	public String countryName, countryCode, regionCode, regionName, cityName, ipAddress, longitude, latitude;

	private IPLocation() {
	}

	public static class Parser {
		public IPLocation parse(String response) throws Exception {

			IPLocation model = new IPLocation();
			JSONObject respObject = new JSONObject(response);
			// optString returns "" for a missing key, so absent values become empty strings rather
			// than null.
			model.countryName = respObject.optString("country");
			model.countryCode = respObject.optString("country_code");
			model.regionName = respObject.optString("region");
			model.cityName = respObject.optString("city");
			model.ipAddress = respObject.optString("ip");
			model.longitude = respObject.optString("longitude");
			model.latitude = respObject.optString("latitude");

			return model;
		}
	}
}

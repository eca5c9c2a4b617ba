package com.Garremex.App.GarremexRadio.AppPlayer.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The location of this device's address, from the ipinfodb ip-city JSON reply. The service
 * answers "-" for what it does not know, and a missing key gives "", so no field is null.
 */
public class IPLocation implements Serializable {

	private static final long serialVersionUID = 5549548387568222454L;

	public String ipAddress, countryCode, countryName, regionName, regionCode, cityName;

	private IPLocation() {
	}

	public static class Parser {

		public IPLocation parse(String data) throws Exception {
			IPLocation o = new IPLocation();
			JSONObject object = new JSONObject(data);
			o.ipAddress = object.optString("ipAddress");
			o.countryCode = object.optString("countryCode");
			o.countryName = object.optString("countryName");
			o.regionName = object.optString("regionName");
			o.regionCode = object.optString("regionCode");
			o.cityName = object.optString("cityName");
			return o;
		}
	}
}

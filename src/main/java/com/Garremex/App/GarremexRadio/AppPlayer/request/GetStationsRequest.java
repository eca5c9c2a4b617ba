package com.Garremex.App.GarremexRadio.AppPlayer.request;

import android.util.Log;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class GetStationsRequest extends BaseRequest {
	private static final String METHOD = "darstations";
	
	//Params
	private static final String PARAM_COUNTRY = "country";
	private static final String PARAM_ID = "station_id";
	private static final String PARAM_STATE = "state";
	private static final String PARAM_CITY = "city";
	private static final String PARAM_EXACT = "exact";
	private static final String PARAM_IP = "ip";
	public String countryCode, state, city;
	public boolean exact;
	public String ip;
	
	/**
	 * 
	 * @param ip address to look up stations by
	 */
	public GetStationsRequest(String ip) {
		super(METHOD);
		
		addParam(new NameValuePair(PARAM_IP, ip));
		this.ip = ip;
		
	}
	
	/**
	 * 
	 * @param countryCode country to search in
	 * @param exact whether to match exactly
	 * @param state optional state to narrow the search
	 * @param city optional city to narrow the search
	 */
	public GetStationsRequest(String countryCode, boolean exact, String state, String city) {
		super(METHOD);
		
		addParam(new NameValuePair(PARAM_COUNTRY, countryCode));
		this.countryCode = countryCode;
		
		// exact is sent as 1 or 0.
		addParam(new NameValuePair(PARAM_EXACT, String.valueOf((exact ? 1 : 0))));
		this.exact = exact;
		
		// A null state or city is omitted. An empty string is still sent as an empty value.
		if (state != null) {
			addParam(new NameValuePair(PARAM_STATE, state));
			this.state = state;
		}
		
		if (city != null) {
			addParam(new NameValuePair(PARAM_CITY, city));
			this.city = city;
		}
	}

	/**
	 * 
	 * @param param_id station id
	 * @param callsign tag used for logging
	 */
	public GetStationsRequest(String param_id, String callsign) {
		super(METHOD);
		
		Log.i(callsign, "idParam " + param_id);
		addParam(new NameValuePair(PARAM_ID, param_id));
	}
	
	/**
	 * The caller supplies the parameter name itself, and idParam is sent under that name. callsign
	 * is used only for logging.
	 */
	public GetStationsRequest(String param, String idParam, String callsign) 
	{
		super(METHOD);
		
		Log.i(callsign, param + " " + idParam);
		addParam(new NameValuePair(param, idParam));
		
	}
	
	/**
	 * 
	 * @param ip address, stored but not sent
	 */
	public GetStationsRequest(String ip, String countryCode, boolean exact, String state, String city) {
		super(METHOD);
		
		this.ip = ip;
		
		addParam(new NameValuePair(PARAM_COUNTRY, countryCode));
		this.countryCode = countryCode;
		
		addParam(new NameValuePair(PARAM_EXACT, String.valueOf((exact ? 1 : 0))));
		this.exact = exact;
		
		if (state != null) {
			addParam(new NameValuePair(PARAM_STATE, state));
			this.state = state;
		}
		
		if (city != null) {
			addParam(new NameValuePair(PARAM_CITY, city));
			this.city = city;
		}
		
	}
}

package com.seldarel.dar.request;

/**
 * Returns the full station url
 * To get the station url, the request method should include either station id 
 * or the callsign that belongs to a streaming station
 * 
 * <br><br><b>Request tuple</b><br>
 * <ul>
 * <li><i>station_id</i> - (required if callsign is not used) - the id or the callsign which belong to a streaming station</li>
 * <li><i>callsign</i> - (required if station_id is not used) - the id or the callsign which belong to a streaming station</li>
 * </ul>
 * 
 */
public class StationUrlRequest extends UrlRequest{

	private final static String METHOD = "uberstationurl";
	
	/**
	 * byStationId true sends the value as station_id; false sends it as callsign. The request goes
	 * to the uberstationurl endpoint.
	 */
	public StationUrlRequest(String stationId_OR_callsign, boolean byStationId){
		super(stationId_OR_callsign, byStationId, METHOD);
	}
}

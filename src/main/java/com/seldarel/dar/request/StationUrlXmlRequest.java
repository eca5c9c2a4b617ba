package com.seldarel.dar.request;

/**
 * If the station url doesn't work (i.e. to support mobile endpoints), 
 * you can use uberstationurlxml endpoint to get them back in an xml-response from the stations HDS server.
 * Only .XSPF type can be returned, and there can be more than one, in the case of fail-past.
 * 
 * <br><br><b>Request tuple</b><br>
 * <ul>
 * <li><i>station_id</i> - (required if callsign is not used) - the id or the callsign which belong to a streaming station</li>
 * <li><i>callsign</i> - (required if station_id is not used) - the id or the callsign which belong to a streaming station</li>
 * </ul>
 * 
 */
public class StationUrlXmlRequest extends UrlRequest{

	private final static String METHOD = "uberstationurlxml";
	
	/**
	 * Same as StationUrlRequest, but targets the uberstationurlxml endpoint, whose response is XML
	 * and may list more than one stream.
	 */
	public StationUrlXmlRequest(String stationId_OR_callsign, boolean byStationId){
		super(stationId_OR_callsign, byStationId, METHOD);
	}
}

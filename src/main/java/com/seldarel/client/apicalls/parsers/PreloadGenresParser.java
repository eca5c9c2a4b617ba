package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * preload(encid=0)
 * 
 * Preloads the crucial tables from databases and makes subscription parameters available for use.
 * 
 * encid - encoding ID
 * 
 * Returns 
 *     <service_max_free_track_count> - maximum count of tracks available for free per day
 *     <available_genres> - list of all the genres available in our system
 *      <lid> - GUID or ID of the genre
 *                    <name> - genre name
 *    <numsubs> -  number of subscriptions available in departments.csv table loaded into memory
 *    <service_flowz_id> - current service genre flowz ID. 0 is a default ID
 *    <service_genres_count> - number of all available genres
 *    <encoding_id> - encoding ID that was supplied or site's default encoding ID
</pre>
 * */
public class PreloadGenresParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "preload";
		
	public enum Param {
		ENCODING ("encid");
		
		private String name;
		
		private Param(String name) {
			this.name = name;
		}
	}
	
	/**
	 * The value is always sent, even 0, under "encid" as a decimal string. For example, 3 becomes
	 * "3".
	 */
	public PreloadGenresParser(int encoding){
		super(METHOD_NAME);
		paramsMap.put(Param.ENCODING.name, String.valueOf(encoding));
	}

}

/*
 * Builds a "reco2" call with one parameter, the artist, sent under the wire name "artist".
 */
package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * "reco2(string artist)
 * 
 * A recommendation version two
 *  </pre>
 * */
public class RecoDosParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "reco2";
		
	public enum Param {
		ARTIST ("artist");
		
		private String name;
		
		private Param(String name) {
			this.name = name;
		}
	}
		
	public RecoDosParser(String artist){
		super(METHOD_NAME);
		// The artist string is stored as given, with no checks or changes.
		paramsMap.put(Param.ARTIST.name, artist);
	}	
}

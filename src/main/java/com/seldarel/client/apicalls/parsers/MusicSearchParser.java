package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

/** <pre>
 * "musicSearch(query, max, type=ALL)
 * 
 * Searches tracks, albums and/or artists to make chart of them. 
 * <chart> variable will be set with the chart.
 * query - search string 
 * max - maximum number of results returned 
 * type - type of search: 2-Artist, 3-Album, 4-Track  
 * 
 * Returns
 * 
 *    distance - distance value from "query"
 *    type - 2 - artist, 3 - album, 4 - track
 *    id - ID of element
 *    name - corresponding name of element 
 *    trackId&mp3hash&letter&tname, aname&zone - these fields are filled only in case type=4
 *        Tag" name 
 *        Artist" name 
 *        Duration of mp3 in seconds
 *        MP3 file hash
 *        Letter in which this mp3 will appear in folder 
 *        Relative filename of mp3
 *        If this track is still in process of adding to the system, this field will contain a non-empty text here 
 * albumId&yearNum - ID and year of album
 * Note: "chart" retains results from the last search until u run 'search' again.
 * </pre>
 * */
public class MusicSearchParser extends GarremexBaseParser {
	
	private static String METHOD_NAME = "musicSearch";	
	
	public enum Param {
		QUERY ("query"),
		MAX ("max"),
		TYPE ("etype");
		
		private String name;
		
		private Param(String name) {
			this.name = name;
		}
	}
	
	/**
	 * Codes 2 to 4 go out as etype. There is no constant for searching all types; use the
	 * constructor without a type for that.
	 */
	public enum SearchType implements Type{
		ARTIST (2),
		ALBUM (3),
		TRACK (4);
		
		private int value;
		
		private SearchType(int value){
			this.value = value;
		}
	}
	
	/**
	 * type must be non-null, or reading its value throws. max is sent as a decimal string with no
	 * range check.
	 */
	public MusicSearchParser(String query, int max, SearchType type){
		super(METHOD_NAME);
		paramsMap.put(Param.QUERY.name, query);
		paramsMap.put(Param.MAX.name, String.valueOf(max));
		paramsMap.put(Param.TYPE.name, String.valueOf(type.value));
	}
	
	/**
	 * Leaves etype out entirely, so the server applies its own default type.
	 */
	public MusicSearchParser(String query, int max){
		super(METHOD_NAME);
		paramsMap.put(Param.QUERY.name, query);
		paramsMap.put(Param.MAX.name, String.valueOf(max));
	}

}

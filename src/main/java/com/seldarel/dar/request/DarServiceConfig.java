/*
 * Holds the static settings that requests read. The base URL is read when a request is
 * constructed. The token, timeout, parser type and logging flag are read when it is fetched.
 */
package com.seldarel.dar.request;

import com.seldarel.dar.model.DarParser;

/**
 * Utility class for all the dar service extras
 *
 */
public class DarServiceConfig {

	public static enum DarServer{
		PROD("http://api.dar.fm/"),
		PROD_SMI("http://radio.api.example/");
		
		public String url;
		
		private DarServer(String darServer){
			url = darServer;
		}
	}
	
	private static String BASE_URL;
	public static final String DAR_REQUEST_EXT = ".php?";
	public static String DAR_TOKEN;
	public static final String DAR_JSON_CALLBACK = "json";
	/**
	 * 30 * 1000 = 30000 milliseconds, used for both the connect and the socket timeout.
	 */
	public static int REQUEST_TIMEOUT = 30 * 1000;
	/**
	 * With JSON, every request also carries callback=json.
	 */
	public static DarParser.ParserType PARSER_TYPE = DarParser.ParserType.JSON;
	public static boolean LOG_REQUESTS;


	public static void setServerUrl(DarServer server){
		BASE_URL = server.url;
	}

	public static void setRequestsTimeout(int milliseconds){
		REQUEST_TIMEOUT = milliseconds;
	}

	public static String getBaseUrl(){
		return BASE_URL; 
	}

	public static void setLogRequests(boolean logRequests){
		LOG_REQUESTS = logRequests;
	}

	public static void setToken(String token){
		DAR_TOKEN = token;
	}

	public static void setResponseType(DarParser.ParserType parserType){
		PARSER_TYPE = parserType;
	}
}

/*
 * Holds process-wide static settings: the base server URL, chosen from the GarremexServer enum,
 * and the request timeout, which defaults to 30000.
 */
package com.seldarel.client.apicalls;

/**
 * SMIService configuration - static environment variables.
 *
 */
public class SMIServiceConfig {
	/**
	 * Stays null until setServerUrl is called.
	 */
	private static String BASE_URL;
	public static int REQUEST_TIMEOUT = 30000;
	
	public static void setServerUrl(GarremexServer server){
		BASE_URL = server.url;
	}
	
	public static void setRequestsTimeout(int timeout){
		REQUEST_TIMEOUT = timeout;
	}
	
	public static String getBaseUrl(){
		return BASE_URL;
	}
	
	/**
	 * Always returns the BETA URL, whatever setServerUrl chose.
	 */
	public static String getBetaBaseUrl(){
		return GarremexServer.BETA.url;
	}
	
	public static enum GarremexServer {
		DEV("http://dev.musicapi.example/serverAPI"),
		BETA("http://beta.musicapi.example"),
		PROD("https://api.musicapi.example");
		
		public String url;
		GarremexServer(String url){
			this.url = url;
		}
	}

}

package com.Garremex.App.util;

/**
 * Any adServer name in the response other than AdMob parses to GARREMEX.
 */
public enum AdServer {
	
	ADMOB,GARREMEX;

}

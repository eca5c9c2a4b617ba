/*
 * Logs the requested URL and returns the shared static jObj as it stands, without making any
 * request.
 */
package com.Garremex.App.Newspaper;

import android.util.Log;

import java.io.InputStream;

import org.json.JSONObject;

public class WordpressJSONReader {

	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";

	
	public JSONObject getJSONFromUrl(String URL) {

		Log.i("OS_TEST", "URL TO GETJSON "+URL);

		return jObj;

	}

}

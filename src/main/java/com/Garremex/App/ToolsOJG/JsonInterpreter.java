/*
 * Parses a JSON command message into public fields that callers then query. isValidJSON must run
 * first because it sets jsonObj, which getArgs, getArgsForDar and getCommand all read. Each of
 * those reads only the first object in the args array and appends to argsArray. After getCommand,
 * isChangeStationCommand and isWakeUpCommand compare commandType and commandName.
 */
package com.Garremex.App.ToolsOJG;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonInterpreter {

	String jsonTest = "{\"commands\": [{\"secuence\": \"0\","
			+ "\"commandType\": \"APICall\","
			+ "\"commandName\": \"setActivePlayList\","
			+ "\"args\": [{\"nplayid\": \"745012\"}]"
			+ "}]"
			+ "}";

	String jsonString;

	public JsonInterpreter(String jsonString) {
		this.jsonString = jsonString;
	}

	JSONObject jsonObj;
	static final String MY_TAG = "OS_TEST";
	public String commandName = "";
	public String commandType = "";
	public String shortMessage = "";
	/**
	 * argsArray is never cleared, so each successful args read adds entries; calling getArgs and
	 * getCommand on one message stores the nplayid twice.
	 */
	public ArrayList<String> argsArray = new ArrayList<String>();

	public Boolean isValidJSON() {
		try {
			jsonObj = new JSONObject(jsonString);
			if (jsonObj != null) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			// Malformed text makes the JSONObject constructor throw, so false here means the
			// string is not a JSON object.
			e.printStackTrace();
			return false;
		}

	}

	public Boolean getArgs() {

		try {
			if (jsonObj.has("args")) {
				JSONArray jsonArgsObj = jsonObj.getJSONArray("args");
				argsArray.add(jsonArgsObj.getJSONObject(0).getString("nplayid"));
				return true;
			} else {
				return false;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			return false;
		}

	}
	
	public Boolean getArgsForDar() {

		try {
			if (jsonObj.has("args")) {
				JSONArray jsonArgsObj = jsonObj.getJSONArray("args");
				argsArray.add(jsonArgsObj.getJSONObject(0).getString("station_id"));
				argsArray.add(jsonArgsObj.getJSONObject(0).getString("callsign"));
				return true;
			} else {
				return false;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			return false;
		}

	}

	public Boolean getCommand() {

		try {
			if (jsonObj.has("commandName")) {
				commandName = jsonObj.getString("commandName");
			}

			if (jsonObj.has("commandType")) {
				commandType = jsonObj.getString("commandType");
			}

			if (jsonObj.has("shortMessage")) {
				shortMessage = jsonObj.getString("shortMessage");
			}

			if (jsonObj.has("args")) {
				JSONArray jsonArgsObj = jsonObj.getJSONArray("args");
				// A missing nplayid throws and returns false, but the fields set above keep their
				// new values.
				argsArray.add(jsonArgsObj.getJSONObject(0).getString("nplayid"));

			}

		} catch (JSONException e) {

			e.printStackTrace();
			return false;
		}
		return true;

	}

	public Boolean isChangeStationCommand() {
		// Both fields default to empty strings, so these checks stay false until getCommand has
		// read matching values.
		if (commandType.equalsIgnoreCase("APICall") && commandName.equalsIgnoreCase("setActivePlayList")) {
			return true;
		} else {
			return false;
		}

	}
	
	public Boolean isWakeUpCommand() {
		if (commandType.equalsIgnoreCase("Activity") && commandName.equalsIgnoreCase("SplashActivity")) {
			return true;
		} else {
			return false;
		}

	}
}

/*
 * Parses a push command JSON string and exposes its fields through public members. isValidJSON
 * must run first, since only it builds jsonObj from jsonString. getCommand then fills commandName,
 * commandType, shortMessage and argsArray, and isChangeStationCommand or isWakeUpCommand classify
 * the command by those strings. getArguments reads "args" as an object into arguments, while
 * getArgs and getCommand read "args" as an array, so a given message fits only one of the two
 * shapes.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.ToolsOJG;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonInterpreter {
	final static String MY_TAG = "OS_TEST";
	String jsonString;
	JSONObject jsonObj;
    String jsonTest = "{\"commands\": [{\"secuence\": \"0\",\"commandType\": \"APICall\",\"commandName\": \"setActivePlayList\",\"args\": [{\"nplayid\": \"745012\"}]}]}";

	// json objects to read
	public String commandName = "";
	public String commandType = "";
    public String shortMessage = "";
    /**
     * Append-only: each getArgs or getCommand call that finds "args" adds the first element's
     * nplayid again, so repeated calls leave duplicates.
     */
    public ArrayList<String> argsArray = new ArrayList<String>();
    public Arguments arguments = new Arguments();


	public JsonInterpreter(String jsonStr) {
		this.jsonString = jsonStr;
	}

    /**
     * Holds an alert message and link filled by getArguments; both start as empty strings.
     */
    public class Arguments
    {
        public String msgAlert = "";
        public String urlAlert = "";

        public String getMsgAlert() {
            return msgAlert;
        }

        public void setMsgAlert(String msgAlert) {
            this.msgAlert = msgAlert;
        }

        public String getUrlAlert() {
            return urlAlert;
        }

        public void setUrlAlert(String urlAlert) {
            this.urlAlert = urlAlert;
        }
    }

	/**
	 * Sets jsonObj as a side effect; on malformed input jsonObj keeps its previous value and false
	 * is returned.
	 */
	public Boolean isValidJSON() {
		Boolean valid = false;
		try {
			this.jsonObj = new JSONObject(this.jsonString);
			if (this.jsonObj != null)
				valid = true;
		} catch (JSONException j) {
			j.printStackTrace();
		}
		return valid;
	}

    /**
     * Expects "args" to be an object with both msgAlert and urlAlert; if urlAlert is missing,
     * getString throws after msgAlert was already set, and false is returned.
     */
    public Boolean getArguments()
    {
        Boolean arg = false;
        JSONObject argObj;

        try
        {
            if (this.jsonObj.has("args")) {
                argObj = this.jsonObj.getJSONObject("args");
                arguments.setMsgAlert(argObj.getString("msgAlert"));
                arguments.setUrlAlert(argObj.getString("urlAlert"));
                arg = true;
            }

        }catch (JSONException j) {
            j.printStackTrace();
        }
        return arg;
    }

    /**
     * An empty array, or a first element without nplayid, throws JSONException and yields false.
     */
    public Boolean getArgs()
    {
        Boolean arg = false;
        JSONArray argArray;
        try
        {
            if (this.jsonObj.has("args")) {
                argArray = this.jsonObj.getJSONArray("args");
                JSONObject item = argArray.getJSONObject(0);
                argsArray.add(item.getString("nplayid"));
                arg = true;
            }

        }catch (JSONException j) {
            j.printStackTrace();
        }
        return arg;
    }

	/**
	 * Returns true when the fields were read, false on a JSON error; the results are the public
	 * fields. Missing keys leave a
	 * field at "". An exception part way keeps the fields already read.
	 */
	public Boolean getCommand() {
		Boolean cmd = false;
        JSONArray argArray;
		try {

            if (this.jsonObj.has("commandName")) {
                this.commandName = this.jsonObj.getString("commandName");
            }
            if (this.jsonObj.has("commandType")) {
                this.commandType = this.jsonObj.getString("commandType");
            }
            if (this.jsonObj.has("shortMessage")) {
                this.shortMessage = this.jsonObj.getString("shortMessage");
            }
            // Only index 0 is read, e.g. "args":[{"nplayid":"745012"}] appends "745012". If "args"
            // is an object, getJSONArray throws and false is returned after the three string
            // fields were read.
            if (this.jsonObj.has("args")) {
                argArray = this.jsonObj.getJSONArray("args");
                JSONObject item = argArray.getJSONObject(0);
                argsArray.add(item.getString("nplayid"));
            }
            cmd = true;

		} catch (JSONException j) {
			j.printStackTrace();
		}
		return cmd;
	}


	/**
	 * Case-insensitive: after getCommand reads commandType "APICall" and commandName
	 * "setActivePlayList", this returns true. Both fields default to "", so before getCommand it
	 * returns false.
	 */
	public Boolean isChangeStationCommand()
	{
		if(this.commandType.equalsIgnoreCase("APICall") && this.commandName.equalsIgnoreCase("setActivePlayList"))
			return true;

		return false;
	}

    /**
     * Same pattern, matching commandType "Activity" and commandName "SplashActivity".
     */
    public Boolean isWakeUpCommand()
    {
        if(this.commandType.equalsIgnoreCase("Activity") && this.commandName.equalsIgnoreCase("SplashActivity"))
            return true;

        return false;
    }
}

package com.Garremex.App.Newspaper;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches JSON in the background, parses it on the main thread, then reports to the listener.
 */
public class WordpressAsyncParser extends AsyncTask<String, String, JSONObject> {

	String url;	
	/**
	 * Must be non-null, because onPostExecute calls it without a check.
	 */
	WordpressAsynParserListener listener=null;
	
	public WordpressAsyncParser(String url, WordpressAsynParserListener listener){
		super();
		this.url=url;
		//It always adds another parameter to the url, so the search url will have "?s" and this "?"
		//symbol will cause problems.
		if(url.contains("?s")){
			// For example, "...?s=term?json=1" becomes "...?s=term&json=1".
			this.url=this.url.replace("?json=1", "&json=1");			
		}
		
		this.listener=listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JSONObject doInBackground(String... args) {

		Log.i("OS_TEST","DO IN BACKGROUND "+url);
		WordpressJSONReader jsonParser =	new WordpressJSONReader();

		// Getting JSON from URL
		JSONObject json = jsonParser.getJSONFromUrl(url);
		return json;

	}

	@Override
	protected void onPostExecute(JSONObject json) {

		// On a null result only occursError is called, never isFinish.
		if(json==null){
			this.listener.occursError();
			return;
		}
		Log.i("OS_TEST","ON POST EXECUTE");

		// For all available note items
		ArrayList<NoteItem> noteItems = new ArrayList<NoteItem>();
		// Read JSON for particular message
		WordpressParser wp=new WordpressParser();		
		noteItems=wp.parse(json);

		// Passes itself so the listener can tell which request finished.
		this.listener.isFinish(noteItems,this);


	}
	public static interface WordpressAsynParserListener{
		void isBeginning();
		void isFinish(ArrayList<NoteItem> result,WordpressAsyncParser instance);
		void occursError();
	}

}

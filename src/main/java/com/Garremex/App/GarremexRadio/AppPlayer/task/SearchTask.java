/*
 * Runs up to four fetches in one background pass and reports all their results together through
 * its own listener. Each non-null request is fetched and parsed into its own result field.
 * doInBackground returns null, so the results reach onPostExecute only through those fields, and
 * onPostExecute hands all four to SearchTaskResponseListener. Requests that were not supplied stay
 * null, and so do their results.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class SearchTask extends DarTask {

	private DarModel searchResults;
	private DarModel nowPlayingSearchResults;
	private DarModel nowPlayingSongsResults;
	private DarModel recommendedResults;
	private BaseRequest nowPlayingRequest;
	private SearchTaskResponseListener listener;
	private BaseRequest searchRequest;
	private BaseRequest nowPlayingSongsRequest;
	private BaseRequest recommendedRequest;

	
	
	public SearchTask(BaseRequest searchRequest, BaseRequest nowPlayingRequest, SearchTaskResponseListener listener) {
		// Passes null to the base; the requests and listener live in this class's own fields
		// instead.
		super(null, null);
		this.listener = listener;
		this.searchRequest = searchRequest;
		this.nowPlayingRequest = nowPlayingRequest;
		
	}
	
	public SearchTask(BaseRequest searchRequest, SearchTaskResponseListener listener) {
		super(null, null);
		this.listener = listener;
		this.searchRequest = searchRequest;
		
	}
	
	public SearchTask(BaseRequest searchRequest, BaseRequest nowPlayingRequest, BaseRequest nowPlayingSongsRequest,  
					SearchTaskResponseListener listener) {
		
		this(searchRequest,nowPlayingRequest,listener);
		this.nowPlayingSongsRequest = nowPlayingSongsRequest;
		
	}
	
	public SearchTask(BaseRequest searchRequest, BaseRequest nowPlayingRequest, BaseRequest nowPlayingSongsRequest,  
			BaseRequest recommendedRequest, SearchTaskResponseListener listener) {

		// Reuses the three-argument constructor for search, now-playing and listener, then sets
		// the two extra requests.
		this(searchRequest,nowPlayingRequest,listener);
		this.nowPlayingSongsRequest = nowPlayingSongsRequest;
		this.recommendedRequest = recommendedRequest;
	}
	
	
	
	
	@Override
	protected DarModel doInBackground(String... params) {
		try {
			String response = null;
			// One "playlist" parser serves the search, now-playing and now-playing-songs
			// responses.
			DarStationsList.Parser parser = new DarStationsList.Parser("playlist");
			
			// Each fetch has its own try, so a failure leaves only that result null and does not
			// skip the later requests.
			if(searchRequest != null) {
				try {
					response = searchRequest.fetch();
					searchResults = parser.parse(response);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			if(nowPlayingRequest != null) {
				try {
					response = nowPlayingRequest.fetch();
					nowPlayingSearchResults = parser.parse(response);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			if(nowPlayingSongsRequest != null) {
				try {
					response = nowPlayingSongsRequest.fetch();
					nowPlayingSongsResults = parser.parse(response);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			if(recommendedRequest != null) {
				try {
					response = recommendedRequest.fetch();
					// Only the recommended response is read under the "stations" key, so the
					// parser is replaced just before it is used.
					parser = new DarStationsList.Parser("stations");
					recommendedResults = parser.parse(response);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(DarModel result) {
		// Any of the four arguments can be null. A null listener raises a NullPointerException
		// that is caught and only printed.
		try {
		listener.handleSearchTaskReponse(searchResults,nowPlayingSearchResults,nowPlayingSongsResults,recommendedResults );
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	public interface SearchTaskResponseListener {
		
		void handleSearchTaskReponse(DarModel searchResults,DarModel nowPlayingSearchResults,
						DarModel nowPlayingSongsResults, DarModel recommendedResults);
		
	}
}

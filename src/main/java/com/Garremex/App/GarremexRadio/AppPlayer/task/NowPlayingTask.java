/*
 * Fetches one response through the request held by the DarTask base and parses it as a
 * DarStationsList under the "playlist" key. If fetching or parsing throws, the stack trace is
 * printed and null is returned.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class NowPlayingTask extends DarTask {
	
	public NowPlayingTask(BaseRequest request,DarTaskResponseListener listener) {
		super(request,listener);
	}

	@Override
	protected DarModel doInBackground(String... params) {
		DarStationsList stationsList = null;
		try {

			String response = request.fetch();
			// RelatedStationsTask parses with the same "playlist" key; RecommendedStationsTask
			// uses "stations".
			DarStationsList.Parser parser = new DarStationsList.Parser("playlist");
			stationsList = parser.parse(response);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return stationsList;
	}
	
	

}

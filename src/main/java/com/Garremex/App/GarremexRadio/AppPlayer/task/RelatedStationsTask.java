/*
 * Fetches a response through the inherited request and parses it as a DarStationsList under the
 * "playlist" key, the same parsing NowPlayingTask does. Prints the stack trace and returns null if
 * fetching or parsing throws.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class RelatedStationsTask extends DarTask {

	public RelatedStationsTask(BaseRequest request,DarTaskResponseListener listener) {
		super(request,listener);
	}
	

	@Override
	protected DarModel doInBackground(String... params) {
		DarStationsList stationsList = null;
		try {

			String response = request.fetch();
			DarStationsList.Parser parser = new DarStationsList.Parser("playlist");
			stationsList = parser.parse(response);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return stationsList;
	}

}

/*
 * Fetches a response through the inherited request and parses it as a DarStationsList read under
 * the "stations" key, unlike the "playlist" key used by the now-playing and related-station tasks.
 * A thrown exception is printed and null is returned instead.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class RecommendedStationsTask extends DarTask {

	public RecommendedStationsTask(BaseRequest request,DarTaskResponseListener listener) {
		super(request,listener);
	}
	

	@Override
	protected DarModel doInBackground(String... params) {
		DarStationsList stationsList = null;
		try {

			String response = request.fetch();
			DarStationsList.Parser parser = new DarStationsList.Parser("stations");
			stationsList = parser.parse(response);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return stationsList;
	}

}

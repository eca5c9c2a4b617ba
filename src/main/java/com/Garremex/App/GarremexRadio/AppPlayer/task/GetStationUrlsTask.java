/*
 * Fetches the request in the background and parses the reply into a DarStationUrl model, which
 * DarTask passes to the listener on the UI thread.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationUrl;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class GetStationUrlsTask extends DarTask {

    public GetStationUrlsTask(BaseRequest request, DarTaskResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected DarModel doInBackground(String... params) {
        try {
            String response = request.fetch();
            DarStationUrl.Parser parser = new DarStationUrl.Parser();
            DarModel stationUrl = parser.parse(response);
            return stationUrl;
        } catch (Exception e) {
            // Fetch or parse failures are printed, and the listener receives null instead.
            e.printStackTrace();
            return null;
        }
    }
}

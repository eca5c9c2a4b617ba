/*
 * Fetches stations for a location and parses them with the "playlist" DarStationsList parser. When
 * the first reply holds no station, it retries once with a broader request.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetLocatedStationsRequest;

public class GetLocatedStationsTask extends DarTask {

    public GetLocatedStationsTask(BaseRequest request, DarTaskResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected DarModel doInBackground(String... params) {
        try {
            String response = request.fetch();
            // A reply without the text "station" counts as empty. The retry keeps countryCode and
            // pageSize but passes null for the two middle arguments, and its reply is parsed
            // whatever it contains.
            if (!response.contains("station")) {
                GetLocatedStationsRequest req = (GetLocatedStationsRequest) request;
                response = new GetLocatedStationsRequest(req.countryCode, null, null, req.pageSize).fetch();
            }
            DarStationsList.Parser parser = new DarStationsList.Parser("playlist");
            DarModel located_stationList = parser.parse(response);
            return located_stationList;
        } catch (Exception e) {
            // This also catches the cast when request is not a GetLocatedStationsRequest, so the
            // listener gets null.
            e.printStackTrace();
            return null;
        }
    }
}

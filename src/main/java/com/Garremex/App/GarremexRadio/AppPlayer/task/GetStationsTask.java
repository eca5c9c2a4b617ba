/*
 * Fetches a station list and parses it with the default DarStationsList parser. When a reply lacks
 * any "station_id", it widens the query step by step before parsing.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetStationsRequest;

public class GetStationsTask extends DarTask {

    public GetStationsTask(BaseRequest request, DarTaskResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected DarModel doInBackground(String... params) {
        try {
            String response = request.fetch();
            // The fallbacks run in this order: the same country and city with the second argument
            // true, then the country alone, then the fixed country code "MX". The first reply
            // containing "station_id" is parsed. The last reply is parsed even if it has none.
            if (!response.contains("station_id")) {
                GetStationsRequest req = (GetStationsRequest) request;
                response = new GetStationsRequest(req.countryCode, true, null, req.city).fetch();
                if (!response.contains("station_id")) {
                    response = new GetStationsRequest(req.countryCode, true, null, null).fetch();
                    if (!response.contains("station_id")) {
                        response = new GetStationsRequest("MX", true, null, null).fetch();
                    }
                }
            }
            DarStationsList.Parser parser = new DarStationsList.Parser();
            DarModel stationsList = parser.parse(response);
            return stationsList;
        } catch (Exception e) {
            // This also catches the failed cast when request is not a GetStationsRequest, giving
            // the listener null.
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Fetches featured stations off the UI thread and parses the reply with
 * FeaturedStationList.Parser. DarTask's onPostExecute passes the model, or null on error, to the
 * listener.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStationList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class GetFeaturedStationsTask extends DarTask {

    public GetFeaturedStationsTask(BaseRequest request, DarTaskResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected DarModel doInBackground(String... params) {
        try {
            String response = request.fetch();
            FeaturedStationList.Parser parser = new FeaturedStationList.Parser();
            DarModel associated_stationList = parser.parse(response);
            return associated_stationList;
        } catch (Exception e) {
            // Any exception, including a failed fetch, is printed and yields null rather than a
            // partial list.
            e.printStackTrace();
            return null;
        }
    }
}

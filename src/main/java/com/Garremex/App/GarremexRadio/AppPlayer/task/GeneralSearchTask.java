/*
 * Runs a general search request in the background and parses the reply with a DarStationsList
 * parser built with "playlist". The resulting list reaches the listener through DarTask.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class GeneralSearchTask extends DarTask {

    public GeneralSearchTask(BaseRequest request, DarTaskResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected DarModel doInBackground(String... params) {
        try {
            String response = request.fetch();
            DarStationsList.Parser parser = new DarStationsList.Parser("playlist");
            DarModel songList = parser.parse(response);
            return songList;
        } catch (Exception e) {
            // Any fetch or parse error is printed, and the listener receives null instead of a
            // list.
            e.printStackTrace();
            return null;
        }
    }
}

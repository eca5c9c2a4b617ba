/*
 * Fetches the given request in the background and parses the reply with DarStationUrl.Parser, the
 * same parser GetStationUrlsTask uses. DarTask delivers the model to the listener.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationUrl;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class GetTalkStationUrlsTask extends DarTask {

    public GetTalkStationUrlsTask(BaseRequest request, DarTaskResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected DarModel doInBackground(String... params) {
        try {
            String response = request.fetch();
            DarStationUrl.Parser parser = new DarStationUrl.Parser();
            DarModel talkStationUrl = parser.parse(response);
            return talkStationUrl;
        } catch (Exception e) {
            // Errors are printed and replaced by a null result.
            e.printStackTrace();
            return null;
        }
    }
}

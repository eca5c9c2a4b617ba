/*
 * Fetches the given request off the UI thread and parses the reply into a DarSongList, which
 * DarTask then passes to the listener.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class GetArtTask extends DarTask {

    public GetArtTask(BaseRequest request, DarTaskResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected DarModel doInBackground(String... params) {
        try {
            String response = request.fetch();
            DarSongList.Parser parser = new DarSongList.Parser();
            DarModel songList = parser.parse(response);
            return songList;
        } catch (Exception e) {
            // Errors from the fetch or the parse are printed and turned into a null result for the
            // listener.
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Fetches a top-songs list, and if parsing gives null or no entries, fetches a fixed "Latin Hits"
 * request with "20" as its second argument. It returns that parse instead.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarTopSongsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetTopSongsRequest;

public class GetTopSongsTask extends DarTask {

    public GetTopSongsTask(BaseRequest request, DarTaskResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected DarModel doInBackground(String... params) {
        try {
            String response = request.fetch();
            DarTopSongsList.Parser parser = new DarTopSongsList.Parser();
            DarTopSongsList songlist = (DarTopSongsList) parser.parse(response);
            // Only one fallback is tried, so if it is also empty, that empty or null list is
            // returned. request is reassigned, replacing the caller's request.
            if(songlist == null || songlist.size() < 1) {
                request = new GetTopSongsRequest("Latin Hits", "20");
                response = request.fetch();
                songlist = (DarTopSongsList) parser.parse(response);
            }
            return songlist;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

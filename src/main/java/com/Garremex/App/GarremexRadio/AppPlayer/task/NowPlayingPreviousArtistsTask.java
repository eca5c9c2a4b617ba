/*
 * Runs two artist searches one after the other on a background thread and parses both with one
 * "playlist" DarStationsList parser. It reports both results together to its own two-argument
 * listener. The results travel in fields rather than in the AsyncTask return value: doInBackground
 * returns null in every path, and onPostExecute ignores its argument and reads the fields instead.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class NowPlayingPreviousArtistsTask extends DarTask {

    public interface PreviousArtistsTaskResponseListener {
        public void handlePreviousArtistsTaskReponse(DarModel firstArtistResults, DarModel secondArtistResults);
    }

    private PreviousArtistsTaskResponseListener listener;
    private BaseRequest firstArtistRequest;
    private BaseRequest secondArtistRequest;
    private DarModel firstArtistResults;
    private DarModel secondArtistResults;

    public NowPlayingPreviousArtistsTask(BaseRequest firstArtistRequest, BaseRequest secondArtistRequest, PreviousArtistsTaskResponseListener listener) {
        // The base request and listener stay null. onPostExecute is overridden, so the base
        // listener is never called.
        super(null, null);
        this.listener = listener;
        this.firstArtistRequest = firstArtistRequest;
        this.secondArtistRequest = secondArtistRequest;
    }

    @Override
    protected DarModel doInBackground(String... params) {
        try {
            // Get first most recent artist's results.
            String response = firstArtistRequest.fetch();
            DarStationsList.Parser parser = new DarStationsList.Parser("playlist");
            firstArtistResults = parser.parse(response);

            // Get second most recent artist's results.
            response = secondArtistRequest.fetch();
            secondArtistResults = parser.parse(response);

        } catch (Exception e) {
            // If the first fetch fails, the second is not tried, and any field not yet set stays
            // null. For example, a failure in the second fetch delivers the first result alongside
            // null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(DarModel model) {
        try {
            listener.handlePreviousArtistsTaskReponse(firstArtistResults, secondArtistResults);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }
}

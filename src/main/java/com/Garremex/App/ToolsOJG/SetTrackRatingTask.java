/*
 * Sends a rating for one track to the server off the UI thread and reports the outcome to a
 * listener. The session is captured from the service at construction and added to a
 * SetTrackRatingParser request in doInBackground. The listener receives true on success, false on
 * an error response, or null if an exception was thrown.
 */
package com.Garremex.App.ToolsOJG;

import android.os.AsyncTask;

import com.Garremex.App.IRadioMusicService;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.setters.SetTrackRatingParser;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.ModelFactory;

public class SetTrackRatingTask extends AsyncTask<Integer, Integer, Boolean> {

    private String session;
    private ModelFactory modelFactory;
    private IRadioMusicService iradioService;
    private SetTrackRatedListener resultListener;
    private int trackId;
	private int rating;

    public SetTrackRatingTask(IRadioMusicService iradioMusicService, SetTrackRatedListener resultListener, int trackId, int rating) {
        this.session = iradioMusicService.getSession();
        this.iradioService = iradioMusicService;
        this.resultListener = resultListener;
        this.trackId = trackId;
        this.rating = rating;
    }

    @Override
    protected void onPreExecute() {
        modelFactory = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory();
    }

    protected Boolean doInBackground(Integer... params) {
        try {
            GarremexBaseParser setRating = new SetTrackRatingParser(trackId, rating);
            setRating.addSession(session);

            final GarremexResponse setRatingResponse = setRating.parse();

            if (setRatingResponse.isError()) {
                ErrorPool error = ErrorPool.getStatusCode(setRatingResponse.getStatusCode());
                // The login errors and every other error code all return false, so callers cannot
                // tell them apart from the result.
                switch (error) {
                    case LOGGED_IN_AT_OTHER_LOCATION:
                    case NOT_LOGGED_IN:
                        return false;

                    default:
                        return false;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; this null is passed straight to the listener, so
        // didGetTrackRatedResult must accept a null Boolean.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        resultListener.didGetTrackRatedResult(result);
    }

    public interface SetTrackRatedListener {
        public void didGetTrackRatedResult(Boolean result);
    }
}

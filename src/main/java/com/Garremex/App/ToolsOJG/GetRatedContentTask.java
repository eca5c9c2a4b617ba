/*
 * Fetches the user's rated tracks off the UI thread and hands the highly rated ones to a listener.
 * The session is captured from the service at construction and the model factory is created in
 * onPreExecute. doInBackground parses the XML response into a GarremexFavoriteSongsList and
 * filters it. onPostExecute calls the listener in both cases, passing an empty list when the fetch
 * failed.
 */
package com.Garremex.App.ToolsOJG;

import android.os.AsyncTask;

import com.Garremex.App.IRadioMusicService;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.getters.GetRatedContentParser;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexFavoriteSongsList;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;

public class GetRatedContentTask extends AsyncTask<Integer, Integer, GarremexFavoriteSongsList> {

    private String session;
    private ModelFactory modelFactory;
    private IRadioMusicService iradioService;
    private GetRatedContentListener resultListener;

    public GetRatedContentTask(IRadioMusicService iradioMusicService, GetRatedContentListener resultListener) {
        // The session is read once here, so a session that changes after construction is not used
        // by this task.
        this.session = iradioMusicService.getSession();
        this.iradioService = iradioMusicService;
        this.resultListener = resultListener;
    }

    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before doInBackground, so the background step can rely on
        // modelFactory being set.
        modelFactory = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory();
    }

    protected GarremexFavoriteSongsList doInBackground(Integer... params) {
        try {
            GarremexBaseParser getRatedContent = new GetRatedContentParser();
            getRatedContent.addSession(session);

            final GarremexResponse getRatedContentResponse = getRatedContent.parse();

            if (getRatedContentResponse.isError()) {
                ErrorPool error = ErrorPool.getStatusCode(getRatedContentResponse.getStatusCode());
                // Only the two login errors trigger doLoginPromo; other error codes fall through,
                // and every error path returns null.
                switch (error) {
                    case LOGGED_IN_AT_OTHER_LOCATION:
                    case NOT_LOGGED_IN: {
                        iradioService.doLoginPromo(false, true);
                        break;
                    }
                }
                return null;
            } else {
                GarremexFavoriteSongsList tmpList = new GarremexFavoriteSongsList();
                GarremexFavoriteSongsList list = (GarremexFavoriteSongsList) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_FAVORITE_SONGS_LIST, getRatedContentResponse.getResponse(),
                        ModelFactory.SourceType.XML);
                // keep only the tracks the user rated 5 or higher
                for (int i = 0; i < list.size(); i++) {
                    GarremexTrack track = (GarremexTrack) list.get(i);
                    // For example, tracks rated 3, 5 and 7 leave only the tracks rated 5 and 7 in
                    // tmpList.
                    if (track.getUserRating() >= 5) {
                        tmpList.add(track);
                    }
                }
                return tmpList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(GarremexFavoriteSongsList songsList) {
        // Null covers both error responses and exceptions; replacing it with an empty list means
        // the listener never receives null.
        if (songsList == null) {
            resultListener.didGetRatedContentResult(new GarremexFavoriteSongsList());
        } else {
            resultListener.didGetRatedContentResult(songsList);
        }
    }

    public interface GetRatedContentListener {
        public void didGetRatedContentResult(GarremexFavoriteSongsList rated);
    }
}

/*
 * Shows the server's genres in a list, and on a tap asks the server to create a genre station and
 * drives the bound music service to play it. The fragment binds to the service when attached.
 * onServiceConnected and onViewCreated can each start GetGenresTask, which parses the server reply
 * into a genre list off the UI thread and hands it to GenresAdapter. A tap goes through
 * createStation, which runs at most one CreateCustomChannelTask at a time, and that task's result
 * status decides what the service does next. Both tasks call into iradioService, so they rely on
 * the service being connected.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.CreateCustomChannelsActivity;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.CreatePlaylistParser;
import com.seldarel.client.apicalls.parsers.getters.GetGenreListParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexGenre;
import com.seldarel.client.model.mobzillaservice.GarremexGenresList;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists genres and creates a genre station when one is clicked. The music service is bound in
 * onAttach and unbound in onDestroy; genres load once it connects with a login set, and again
 * whenever the view is rebuilt.
 */
public class HomeGenresFragment extends ListFragment implements ServiceConnection, CreateCustomChannelsActivity.CreateCustomChannelFragment {

    /**
     * Null until onServiceConnected runs; the retry handler and createStation use it directly, so
     * they rely on the bind having completed.
     */
    private IRadioMusicService iradioService;
    /**
     * Kept so onDestroyView can cancel a load still in flight.
     */
    private GetGenresTask genresTask;
    /**
     * Kept both for cancelling in onDestroyView and so createStation can tell whether an earlier
     * creation is still pending or running.
     */
    private CreateCustomChannelTask createCustomChannelTask;
    /**
     * Item clicks index into this list. It stays empty until a load succeeds, and while empty
     * createStation does nothing.
     */
    private List<ModelSupport> results = new ArrayList<ModelSupport>();
    private GenresAdapter adapter;
    /**
     * Becomes visible only after a failed load; clicking it hides it again and reloads.
     */
    private Button retryBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_genres, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        retryBtn = (Button) view.findViewById(R.id.btn_retry);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress indicator comes back for the new attempt; onPostExecute hides it
                // again whatever the outcome.
                getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
                retryBtn.setVisibility(View.GONE);
                genresTask = new GetGenresTask(iradioService.getSession());
                genresTask.execute();
            }
        });

        // If the bind from onAttach has not completed yet, iradioService is null here and the
        // first load is left to onServiceConnected; when the view is rebuilt with the service
        // already bound, this reloads the list.
        if (iradioService != null && iradioService.isMobzllilaLoginSet()) {
            genresTask = new GetGenresTask(iradioService.getSession());
            genresTask.execute();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Intent bindIntent = new Intent(activity, IRadioMusicService.class);
        // The fragment itself is the ServiceConnection, so the connection callbacks arrive in
        // onServiceConnected and onServiceDisconnected.
        activity.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps onPostExecute from running for a view that has gone, since both tasks
        // touch views and the activity when they finish.
        if (createCustomChannelTask != null) {
            createCustomChannelTask.cancel(true);
        }
        if (genresTask != null) {
            genresTask.cancel(true);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the bind in onAttach, using the same connection object.
        getActivity().unbindService(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The Integer params are never read; all input comes through the constructor.
     */
    private class GetGenresTask extends AsyncTask<Integer, Integer, GarremexGenresList> {

        private String session;
        private ModelFactory modelFactory;

        public GetGenresTask(String sessionId) {
            this.session = sessionId;
        }

        @Override
        protected void onPreExecute() {
            // The model factory is built on the UI thread before doInBackground needs it.
            FactoryDispatcher factoryDispatcher = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
            modelFactory = factoryDispatcher.getModelFactory();
        }

        @Override
        protected GarremexGenresList doInBackground(Integer... params) {
            try {
                GetGenreListParser parser = new GetGenreListParser();
                parser.addSession(session);
                GarremexResponse res = parser.parse();
                // On a server error, a not-logged-in or logged-elsewhere status asks the service
                // to show its login prompt. Every error status returns null, so the retry button
                // appears.
                if (res.isError()) {
                    ErrorPool error = ErrorPool.getStatusCode(res.getStatusCode());
                    switch (error) {
                        case NOT_LOGGED_IN:
                        case LOGGED_IN_AT_OTHER_LOCATION:
                            iradioService.doLoginPromo(true, true);
                            break;
                        default:
                            break;
                    }
                    return null;
                }
                // Turns the XML response body into the genre list through the factory entry for
                // GARREMEX_GENRES_LIST.
                GarremexGenresList model = (GarremexGenresList) modelFactory.getModel(
                        GarremexModelFactory.GarremexModelKey.GARREMEX_GENRES_LIST, res.getResponse(), ModelFactory.SourceType.XML);

                return model;

            } catch (Exception e) {
                // Any exception, whether from the network, parsing or the cast, ends the same way
                // as a server error: null and a retry button.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(GarremexGenresList genres) {
            getView().findViewById(R.id.progress).setVisibility(View.GONE);
            if (genres != null) {
                // results is replaced together with the adapter, so click positions and displayed
                // rows refer to the same list.
                results = genres;
                adapter = new GenresAdapter(getActivity(), genres);
                getListView().setAdapter(adapter);
            } else {
                retryBtn.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Rows come from genresList rather than the ArrayAdapter's own storage, and getCount is
     * overridden to read the same list.
     */
    private class GenresAdapter extends ArrayAdapter<ModelSupport> {

        private GarremexGenresList genresList;

        public GenresAdapter(Context context, GarremexGenresList resources) {
            super(context, R.layout.list_item_genre, resources);
            this.genresList = resources;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v = convertView;
            // Each row view is inflated and given a ViewHolder only once; recycled views get their
            // TextView back from the tag instead of another findViewById.
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(R.layout.list_item_genre, parent, false);
                holder = new ViewHolder();
                holder.genreName = (TextView) v.findViewById(R.id.lbl_genre);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The cast assumes every element of the list is a GarremexGenre.
            GarremexGenre genre = (GarremexGenre) genresList.get(position);

            holder.genreName.setText(genre.getName());

            return v;
        }

        @Override
        public int getCount() {
            return genresList.size();
        }

        private class ViewHolder {
            public TextView genreName;
        }

    }

    @Override
    public void onListItemClick(ListView l, View v, final int position, long id) {

        // position indexes results, the list the adapter is showing.
        GarremexGenre genre = (GarremexGenre) results.get(position);
        createStation(genre.getId(), genre.getName());
        // After this, the activity's handlerBack gets message 0 whether or not createStation
        // actually started a task.
        Log.i("OS_TEST", "onItemClick onViewCreated");
        ((CreateCustomChannelsActivity) getActivity()).handlerBack.sendEmptyMessage(0);

    }

    /**
     * artistId and artistName receive the tapped genre's id and name.
     */
    private void createStation(int artistId, String artistName) {
        // Taps are dropped, not queued, when no genres are loaded, when the device is offline, or
        // while an earlier creation task has not finished.
        if (!results.isEmpty()) {
            if (IRadioApplication.isNetworkOnline(getActivity())) {

                if ((createCustomChannelTask == null) || (createCustomChannelTask.getStatus().equals(AsyncTask.Status.FINISHED))) {
                    // The explanatory dialog appears unless the "show_create_station_notif"
                    // preference has been set to false; it defaults to true.
                    if (iRadioPreferences.getBoolean("show_create_station_notif", true)) {
                        DialogCreateStation dialog = new DialogCreateStation();
                        dialog.show(getFragmentManager(), "");
                    }

                    // The service is told a station is being created before the server request
                    // starts.
                    iradioService.createStation();
                    createCustomChannelTask = new CreateCustomChannelTask(iradioService.getSession(), artistId, artistName);
                    createCustomChannelTask.execute();

                }
            }

        }
    }

    public class CreateCustomChannelTask extends AsyncTask<Integer, Integer, ErrorPool> {

        private String session;
        private String genreName;
        private int genreId;

        public CreateCustomChannelTask(String sessionId, int genreId, String genreName) {
            this.session = sessionId;
            this.genreId = genreId;
            this.genreName = genreName;
        }

        @Override
        protected ErrorPool doInBackground(Integer... params) {

            try {

                // The station title is the genre name plus " Radio", so a genre named "Jazz"
                // produces "Jazz Radio".
                GarremexBaseParser parser = new CreatePlaylistParser(genreName + " Radio", CreatePlaylistParser.ElementType.GENRE,
                        genreId, true);
                parser.addSession(session);

                GarremexResponse res = parser.parse();
                // Every status is returned, success or error, and onPostExecute branches on it.
                ErrorPool status = ErrorPool.getStatusCode(res.getStatusCode());
                res.isError();
                return status;

            } catch (Exception e) {
                e.printStackTrace();
                // An exception returns null, which onPostExecute treats as a failure and answers
                // by resuming playback.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ErrorPool result) {
            // A failed request yields no status
            if (result == null) {
                iradioService.resumePlay();
                return;
            }
            switch (result) {
            // On success, the event is logged, the service updates its track info and resets
            // skips, a broadcast tells listeners to reload custom channels, and the service
            // fetches the new playlist.
            case SUCCESS:
                IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category), getString(R.string.create_station), getString(R.string.genres_tab), 1L, getActivity());

                iradioService.setTrackInfo();
                iradioService.resetSkips();
                Intent updateCustom = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
                getActivity().sendBroadcast(updateCustom);

                iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST);
                break;
            // At the custom station limit, the user sees a toast, playback resumes and the
            // subscriptions screen opens.
            case CUSTOM_PLAYLISTS_LIMIT_REACHED:
                Toast.makeText(getActivity(), getString(R.string.custom_channel_limit_error), Toast.LENGTH_LONG).show();
                iradioService.resumePlay();
                Intent subscr = new Intent(getActivity(), SubscriptionsActivity.class);
                startActivity(subscr);
                break;
            case LOGGED_IN_AT_OTHER_LOCATION:
            case NOT_LOGGED_IN:
                iradioService.doLoginPromo(true, true);
                break;
            // Every other status simply resumes playback.
            default:
                iradioService.resumePlay();
                break;
            }
        }

    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast assumes the service returns an IRadioServiceBinder from onBind.
        iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
        // Without a login set, no genres are requested and the list stays empty until a later
        // onViewCreated or retry.
        if (!iradioService.isMobzllilaLoginSet()) {
            return;
        } else {
            genresTask = new GetGenresTask(iradioService.getSession());
            genresTask.execute();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public int getTitle() {
        return R.string.tab_genres;
    }

}

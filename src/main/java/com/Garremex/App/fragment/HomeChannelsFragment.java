/*
 * Shows the top curated channels in a grid and lets the user switch playback to one of them
 * through the bound music service. Attaching binds the fragment to IRadioMusicService. Once
 * connected, and only if the service reports a login, a TopChannelsTask fetches the top list in
 * the background, stores it in topChannelsList and hands it to TopChannelsAdapter. A tap on a grid
 * cell or a row's start button goes to changeChannel. It either runs a ChangeChannelTask, which
 * sets the active playlist on the server and then has the service load it, or skips to the next
 * song when that channel is already playing.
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.ChannelsActivity;
import com.Garremex.App.activities.HomeActivity;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.App.util.iRadioUtils;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.getters.GetTopParser;
import com.seldarel.client.apicalls.parsers.setters.SetActivePlaylistParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexChannel;
import com.seldarel.client.model.mobzillaservice.GarremexPlaylist;
import com.seldarel.client.model.mobzillaservice.GarremexTopList;

/**
 * Both the task callbacks and the click handlers share topChannelsList and iradioService.
 * iradioService stays null until onServiceConnected runs, so the retry button and changeChannel
 * depend on the binding having completed first.
 */
public class HomeChannelsFragment extends Fragment implements HomeActivity.HomeFragment, ServiceConnection {

    /**
     * Chooses which analytics event ChangeChannelTask logs after a successful change. The callers
     * inside this class always pass CURATED.
     */
    public enum Station {CUSTOM, CURATED}

    private static final int MAX_TOP_CHANNELS = 8;

    private GridView topChannelsGrid;

    /**
     * Top channels list
     */
    private GarremexTopList topChannelsList = null;

    /**
     * Button to see all the curated channels available
     */
    private Button allChannelsButton;

    /**
     * Button to retry to load channels if there's an error
     */
    private Button retryButton;

    /**
     * ImageLoader to use to load the image of a channel
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Set in onServiceConnected from the service binder and left untouched by
     * onServiceDisconnected.
     */
    private IRadioMusicService iradioService;

    /**
     * Task used to get the list of top channels
     */
    private TopChannelsTask topChannelsTask;

    /**
     * Task used to change to a selected channel
     */
    private ChangeChannelTask changeChannelTask;

    /**
     * Display options to load the channel thumbnail
     */
    private DisplayImageOptions displayImageOptions;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with unbindService in onDestroy. BIND_AUTO_CREATE starts the service if it is not
        // already running, so onServiceConnected eventually fires and starts the first channel
        // load.
        activity.bindService(new Intent(activity, IRadioMusicService.class),
                this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_top_channels, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("OS_TEST", "onViewCreated HomeChannels");
        this.topChannelsGrid = (GridView) view.findViewById(R.id.channels_grid);
        this.topChannelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position indexes topChannelsList, the same list the adapter was built from,
                // so a grid position and a list index always refer to the same channel.
                int selectedChannelId = ((GarremexChannel) HomeChannelsFragment.this.topChannelsList.get(position)).getId();
                changeChannel(selectedChannelId, Station.CURATED);
            }
        });

        this.allChannelsButton = (Button) view.findViewById(R.id.btn_all_channels);
        this.allChannelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged before the channels screen is opened. Its label is
                // empty and its value is 1.
                IRadioApplication.googleAnalyticsEvent(HomeChannelsFragment.this.getString(R.string.main_screen_category),
                        HomeChannelsFragment.this.getString(R.string.view_all_stations_clicked),
                        "", 1l, HomeChannelsFragment.this.getActivity());
                Intent allChannelsIntent = new Intent(HomeChannelsFragment.this.getActivity(), ChannelsActivity.class);
                HomeChannelsFragment.this.getActivity().startActivity(allChannelsIntent);
            }
        });

        this.retryButton = (Button) view.findViewById(R.id.btn_retry_channels);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the loading state before refetching. A new TopChannelsTask is built
                // each time because an AsyncTask instance can only be executed once.
                HomeChannelsFragment.this.getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
                HomeChannelsFragment.this.retryButton.setVisibility(View.GONE);
                // Reads the session from iradioService, which must already be connected at this
                // point.
                HomeChannelsFragment.this.topChannelsTask = new TopChannelsTask(iradioService.getSession());
                HomeChannelsFragment.this.topChannelsTask.execute();
            }
        });

        // Initialize image loader options to use for each channel
        this.displayImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_default_station_art)
                .showImageForEmptyUri(R.drawable.img_default_station_art)
                .showImageOnFail(R.drawable.img_default_station_art)
                .cacheInMemory(false)
                .cacheOnDisc(iRadioPreferences.getBoolean("images_cache", true))
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .build();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // cancel(true) interrupts the background work, and AsyncTask then calls onCancelled
        // instead of onPostExecute. This keeps a late result from touching views that no longer
        // exist.
        if (this.topChannelsTask != null) {
            this.topChannelsTask.cancel(true);
        }

        if (this.changeChannelTask != null) {
            this.changeChannelTask.cancel(true);
        }

    }

    /**
     * Changes the service to the selected channel
     */
    private void changeChannel(int selectedChannelId, Station curated) {

        // With no loaded channels there is nothing to switch to, so the call is ignored.
        if (this.topChannelsList == null || this.topChannelsList.isEmpty()) {
            return;
        }

        // When offline the method returns silently, with no message to the user.
        if (!IRadioApplication.isNetworkOnline(getActivity())){
            return;
        }

        // If the service has no current playlist, neither branch below runs and the tap has no
        // effect.
        GarremexPlaylist activeStation = iradioService.getPlaylist();

        // If the requested channel is not the current channel, then change to
        // the selected channel.
        if (activeStation != null && selectedChannelId != activeStation.getId()) {

            // The service is told a station change is starting before the server call, which is
            // made asynchronously by ChangeChannelTask.
            iradioService.changeStation(getActivity());

            this.changeChannelTask = new ChangeChannelTask(iradioService.getSession(), selectedChannelId, curated);
            this.changeChannelTask.execute();
            // else we move to next song if the station is playing
        } else if (activeStation != null && selectedChannelId == activeStation.getId()
                && iradioService.isDarStationPlaying()) {
            // Tapping the channel that is already playing acts as a skip rather than a reload.
            iradioService.playNext();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onAttach. getActivity() is still attached during onDestroy,
        // so the call has a context to unbind from.
        getActivity().unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        IRadioMusicService.IRadioServiceBinder binder = (IRadioMusicService.IRadioServiceBinder) serviceBinder;
        this.iradioService = binder.getService();
        // Without a login, nothing is loaded and the view stays in whatever state its layout
        // starts in.
        if (this.iradioService.isMobzllilaLoginSet() == false) {
            return;
        }

        // The task is created every time, but it only runs when no list has been loaded yet. A
        // list kept from an earlier view, for example after onDestroyView and a new onCreateView,
        // is rendered directly without a new request.
        this.topChannelsTask = new TopChannelsTask(this.iradioService.getSession());
        if (this.topChannelsList != null && !this.topChannelsList.isEmpty()) {
            updateTopChannelsContainer();
        } else {
            this.topChannelsTask.execute();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Updates the container with the top channels, if the channels already
     * have been retrieved.
     */
    private void updateTopChannelsContainer() {

        // The view can be gone by the time a task finishes, so this also guards against results
        // that arrive after onDestroyView.
        if (getView() == null) {
            return;
        }

        getView().findViewById(R.id.progress).setVisibility(View.GONE);
        // A null list means the fetch failed, because TopChannelsTask returns null on both server
        // errors and exceptions. The user gets a toast and the retry button. An empty list shows
        // the empty label instead, and a non-empty list fills the grid.
        if (topChannelsList == null) {
            Toast.makeText(getActivity(), getString(R.string.top_channels_error),
                    Toast.LENGTH_SHORT).show();
            getView().findViewById(R.id.btn_retry_channels).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.btn_retry_channels).setVisibility(View.GONE);
            if (topChannelsList.isEmpty()) {
                getView().findViewById(R.id.lbl_empty_channels).setVisibility(View.VISIBLE);
            } else {
                // The all-channels button is hidden only when at least one top channel is shown.
                getView().findViewById(R.id.btn_all_channels).setVisibility(View.GONE);
                this.topChannelsGrid.setVisibility(View.VISIBLE);

                TopChannelsAdapter adapter = new TopChannelsAdapter(getActivity(), this.topChannelsList);
                this.topChannelsGrid.setAdapter(adapter);
            }
        }
    }

    @Override
    public int getTitle() {
        return R.string.tab_top_channels;
    }

    /**
     * Task used to retrieve the list of top channels
     */
    private class TopChannelsTask extends AsyncTask<Integer, Integer, GarremexTopList> {

        /**
         * Captured when the task is constructed, so later session changes in the service do not
         * affect a task that is already running.
         */
        private String session;

        private ModelFactory modelFactory;

        public TopChannelsTask(String session) {
            this.session = session;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the factory is always ready when the
            // response is converted.
            this.modelFactory = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory();
        }

        @Override
        protected GarremexTopList doInBackground(Integer... params) {
            try {
                GarremexBaseParser getTopParser = new GetTopParser(GetTopParser.ElementType.CHANNEL);
                getTopParser.addSession(this.session);
                GarremexResponse response = getTopParser.parse();
                ErrorPool errorCode;
                // Every error response returns null, which is treated as a load failure. Only the
                // two logged-out statuses also trigger the login promo in the service.
                if (response.isError()) {
                    errorCode = ErrorPool.getStatusCode(response.getStatusCode());
                    switch (errorCode) {
                        case NOT_LOGGED_IN:
                        case LOGGED_IN_AT_OTHER_LOCATION:
                            // The user has been logged out, show the login
                            // promo
                            iradioService.doLoginPromo(false, true);
                            break;
                    }
                    return null;
                }
                // Converts the XML body of the response into the top-channel list model.
                GarremexTopList topChannelsList = (GarremexTopList)
                        this.modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_TOP_LIST,
                                response.getResponse(), ModelFactory.SourceType.XML);
                return topChannelsList;
            } catch (Exception e) {
                // Any exception, whether from the request or from model building, ends as a null
                // result and is reported the same way as a server error.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(GarremexTopList topChannels) {
            // Stored even when null, so that updateTopChannelsContainer can show the error and
            // retry state.
            HomeChannelsFragment.this.topChannelsList = topChannels;
            updateTopChannelsContainer();
        }
    }

    /**
     * Task used to change to a selected channel.
     */
    public class ChangeChannelTask extends AsyncTask<Integer, Integer, Integer> {

        private String session;

        private int playlistId;

        private Station station;

        /**
         * Constructor
         */
        public ChangeChannelTask(String session, int playlistId, Station station) {
            this.session = session;
            this.playlistId = playlistId;
            this.station = station;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {

                // Asks the server to make playlistId the active playlist for this session. The
                // local player is only switched afterwards, in onPostExecute.
                GarremexBaseParser activeStationParser = new SetActivePlaylistParser(this.playlistId);
                activeStationParser.addSession(this.session);
                GarremexResponse response = activeStationParser.parse();
                ErrorPool errorCode;
                if (response.isError()) {
                    errorCode = ErrorPool.getStatusCode(response.getStatusCode());
                    switch (errorCode) {
                        case NOT_LOGGED_IN:
                        case LOGGED_IN_AT_OTHER_LOCATION:
                            // The user has been logged out, show the login
                            // promo
                            iradioService.doLoginPromo(false, true);
                            break;
                    }
                    return null;
                }
                // 0 only signals success; onPostExecute checks just whether the result is null.
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // If the active channels was successfully set. Then schedule
            // the service to go change the playlist
            if (result != null) {
                // The station type only selects the analytics action label. The playlist reload
                // below is the same for both types.
                switch (station) {
                    case CURATED:
                        IRadioApplication.googleAnalyticsEvent(HomeChannelsFragment.this.getString(R.string.station_category),
                                getString(R.string.play_curated_station), HomeChannelsFragment.this.getString(R.string.stations_tab),
                                1l, getActivity());
                        break;
                    case CUSTOM:
                        IRadioApplication.googleAnalyticsEvent(HomeChannelsFragment.this.getString(R.string.station_category),
                                getString(R.string.play_custom_station), HomeChannelsFragment.this.getString(R.string.stations_tab),
                                1l, getActivity());
                        break;
                }
                // The playlist is fetched from the service only after the server has accepted the
                // new active playlist, and the skip count is reset for the new station.
                iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST, true, getActivity());
                iradioService.resetSkips();
            } else {
                // Shown for any null result, including the logged-out cases that also triggered
                // the login promo.
                Toast.makeText(getActivity(), getString(R.string.change_channel_error),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Custom adapter used to show the list of top channels.
     */
    private class TopChannelsAdapter extends ArrayAdapter<ModelSupport> {

        private GarremexTopList topChannels;
        private Context context;

        /**
         * Constructor
         */
        public TopChannelsAdapter(Context context, GarremexTopList topChannels) {
            // The list is handed to ArrayAdapter as-is, so GarremexTopList must be a List of
            // ModelSupport items.
            super(context, R.layout.list_item_channels, topChannels);
            // Kept separately so getCount and getView read sizes and items straight from the model
            // list.
            this.topChannels = topChannels;
        }

        @Override
        public int getCount() {
            return this.topChannels.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // Rows are recycled. A new row is inflated and its child views are cached in a
            // ViewHolder tag only when no convertView is supplied; otherwise the cached holder is
            // reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.list_item_channels, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.channelName = (TextView) convertView.findViewById(R.id.lbl_channel);
                viewHolder.channelDescription = (TextView) convertView.findViewById(R.id.lbl_description);
                viewHolder.albumArt = (ImageView) convertView.findViewById(R.id.img_album_art);
                viewHolder.startStation = (ImageButton) convertView.findViewById(R.id.btn_start_station);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each item is assumed to be a GarremexChannel, the same cast the grid's item click
            // uses.
            final GarremexChannel channel = (GarremexChannel) this.topChannels.get(position);
            final int channelId = channel.getId();
            viewHolder.channelName.setText(channel.getName());
            viewHolder.channelDescription.setText(channel.getInfo());

            // If the url for the album art is present then show it for the
            // channel. Otherwise show the default art
            if (channel.getAlbumUrl() != null && !channel.getAlbumUrl().equals("")) {
                // The image URL is adjusted by iRadioUtils.getUrlForDensity for the current screen
                // before loading. Loading, failure and empty images all fall back to the default
                // station art set in displayImageOptions.
                imageLoader.displayImage(iRadioUtils.getUrlForDensity(getContext(), channel.getChannelUrl()),
                        viewHolder.albumArt, displayImageOptions);
            } else {
                // Passing a null URI shows the empty-URI image, so a recycled row never keeps a
                // previous channel's art.
                imageLoader.displayImage(null, viewHolder.albumArt, displayImageOptions);
            }

            // The listener is replaced on every bind so that the channelId it captured belongs to
            // the row's current position, not to the row it was recycled from.
            viewHolder.startStation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeChannel(channelId, Station.CURATED);
                    Log.i("OS_TEST", "onItemClick onViewCreated");
                }
            });

            return convertView;
        }

        /**
         * private ViewHolder used to reduce the number of objects that
         * need to be instantiated by storing the layout elements in one class
         */
        private class ViewHolder {

            public TextView channelName;
            public TextView channelDescription;
            public ImageView albumArt;
            public ImageButton startStation;

        }
    }
}

/*
 * Shows a list of iRadioFMStation entries, each holding a DAR station, a GarremexChannel or a
 * GarremexArtist, and turns taps on them into playback through the bound IRadioMusicService.
 * onAttach binds the service, and onServiceConnected stores it and, once a login is set, calls
 * updateTopChannelsContainer, which puts a NewSearchChannelsAdapter over the shared list field.
 * TopChannelsTask appends top channels to that list and then calls getStations, whose reply comes
 * back through handleTaskReponse and appends featured stations. Artist rows start NowPlayingTask,
 * SearchTask or CreateCustomChannelTask lookups that end in a service call. In favorites mode, a
 * row's delete menu rewrites "/-/"-joined strings in the "iRadioFavorites" SharedPreferences and
 * then rebuilds the list from them.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSong;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongRecoTwo;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongRecoTwoList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStationList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetArtRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetFeaturedStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.NowPlayingRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.RecoDosRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetArtTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetFeaturedStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.NowPlayingTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.RecoTwoTask;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;
import com.Garremex.App.VO.iRadioFMList;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.activities.ChannelsActivity;
import com.Garremex.App.activities.HomeActivity;
import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.App.activities.SubscriptionsActivity;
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
import com.seldarel.client.apicalls.parsers.CreatePlaylistParser;
import com.seldarel.client.apicalls.parsers.NewMusicSearchParser;
import com.seldarel.client.apicalls.parsers.getters.GetTopParser;
import com.seldarel.client.apicalls.parsers.setters.SetActivePlaylistParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexArtist;
import com.seldarel.client.model.mobzillaservice.GarremexChannel;
import com.seldarel.client.model.mobzillaservice.GarremexChannelCP;
import com.seldarel.client.model.mobzillaservice.GarremexNewMusicSearchResults;
import com.seldarel.client.model.mobzillaservice.GarremexPlaylist;
import com.seldarel.client.model.mobzillaservice.GarremexTopList;

import java.util.Random;

/**
 * Results screen for mixed search and favorites. It shows DAR stations, Garremex channels and
 * artists from one iRadioFMList, and starts playback through the bound IRadioMusicService.
 */
public class ResultMixedSearchFragment extends Fragment implements HomeActivity.HomeFragment, ServiceConnection, DarTask.DarTaskResponseListener, NewsPaperCover.NewsPaperCoverListener  {

    private static final int MAX_TOP_CHANNELS = 8;
    private Button allChannelsButton;
    private Button retryButton;
    private ListView topChannelsGrid;
    /**
     * Filled by TopChannelsTask.onPostExecute, even with null. changeChannel does nothing while
     * this is null or empty, so channel switching through it needs that task to have returned a
     * non-empty list first.
     */
    private GarremexTopList topChannelsList = null;
    /**
     * Kept so that onDestroyView can cancel the last started TopChannelsTask. isSuccess and
     * occursError overwrite it with each new task.
     */
    private TopChannelsTask topChannelsTask;
    /**
     * Holds the last task started by changeChannel so onDestroyView can cancel it. Earlier tasks
     * stop being referenced once this field is overwritten.
     */
    private ChangeChannelTask changeChannelTask;
    /**
     * Built in onViewCreated and passed to every ImageLoader call in both adapters. Rows are only
     * bound after onViewCreated, because updateTopChannelsContainer returns while there is no
     * view.
     */
    private DisplayImageOptions displayImageOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Chooses the FragmentManager that removeThis uses: the parent fragment's child manager when
     * true, the activity's support manager otherwise.
     */
    Boolean isChild = false;
    /**
     * Decides which DAR result group SearchTask puts first, and so which one is played. ARTIST_DAR
     * puts artist results first. Any other value puts track results first.
     */
    GarremexNewMusicSearchResults.ResultType typeFilter = GarremexNewMusicSearchResults.ResultType.ARTIST_DAR;
    public Handler handler;
    /**
     * Null until onServiceConnected runs. Row clicks, menus and every background task call methods
     * on it without checking, so they rely on the binding having completed.
     */
    private IRadioMusicService iradioService;
    /**
     * The single data list shared with the adapter. The constructors and updateList replace it,
     * while TopChannelsTask and displayStations append to it. After any change,
     * updateTopChannelsContainer must run to install a new adapter over it.
     */
    iRadioFMList list = new iRadioFMList();
    /**
     * Compared ignoring case with "STATIONS" and "ARTISTS". It decides which delete menu rows get
     * and what reloadFavoriteStationsOrArtists rebuilds. The empty default matches neither, so
     * rows get no favorites menu.
     */
    String favoriteType = "";
    Boolean isTalkShow = false;
    /**
     * Search text read later by SearchTask.doInBackground and by the title-only NowPlayingRequest
     * fallback. It must be assigned before those tasks start.
     */
    String query = "";

    public ResultMixedSearchFragment(){

    }
    /**
     * The framework re-creates fragments through the no-argument constructor, so the list, filter,
     * child flag or favorite type passed here are not restored after a re-creation. The fields
     * keep their declared defaults instead.
     */
    public ResultMixedSearchFragment(iRadioFMList list){
        this.list = list;
    }
    public ResultMixedSearchFragment(iRadioFMList list, GarremexNewMusicSearchResults.ResultType filter){
        this.list = list;
        this.typeFilter = filter;
    }
    public ResultMixedSearchFragment(iRadioFMList list, Boolean isChild){
        this.isChild = isChild;
        this.list = list;
    }
    public ResultMixedSearchFragment(iRadioFMList list, String favorite){
        this.list = list;
        this.favoriteType = favorite;
    }
    /**
     * Set by the caller after construction. Only when it is true do artist rows with an empty song
     * get their own click handler and the create-channel and radio menu.
     */
    public boolean isFromSearch = false;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment itself is the ServiceConnection. BIND_AUTO_CREATE starts the service if
        // needed, and the binding is released by unbindService in onDestroy.
        Intent i = new Intent(activity, IRadioMusicService.class);
        activity.bindService(i, this, Activity.BIND_AUTO_CREATE);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain btn_close, list_results, btn_all_channels, btn_retry_channels,
        // progress and lbl_empty_channels, because the methods below look each one up by id
        // without null checks.
        View v = inflater.inflate(R.layout.fragment_search_results_channels_transparency, container, false);

        return v;
    }
    /**
     * Set only when the host is a NewHomeActivity. The preference helpers, the toasts from late
     * task callbacks and the smallPlayerFragment calls use it because removeThis detaches the
     * fragment before those callbacks arrive, and getActivity then returns null.
     */
    private NewHomeActivity lastReferenceToActivity;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(getActivity() instanceof NewHomeActivity){
            Log.i("RSMF", "JORAN:: activity is instance of NewHomeActivity, and favoriteType is " + favoriteType);
            lastReferenceToActivity = (NewHomeActivity) getActivity();

        }
        Log.i("OS_TEST", "onViewCreated ResultMixedSearchFragment");
        // The handler's handleMessage is empty, so any message posted to it is dropped.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg){

            }
        };
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeThis();
            }
        });
        topChannelsGrid = (ListView) view.findViewById(R.id.list_results);
        // Dispatches a tap on the kind of station at that position. Every branch starts its work
        // and then removes this fragment at once, without waiting for any lookup to finish.
        topChannelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes list directly. This matches the rows only while the adapter
                // was installed over the current list object, which updateTopChannelsContainer
                // guarantees after each replacement.
                final iRadioFMStation station = list.get(position);
                if(station.isDarStation()){
                    DarStation darStation = station.getDarStation();
                    // isTalkShow is set by updateListTalkStation and reset by updateList. It routes
                    // DAR stations to the talk-show switch while a talk-show list is loaded.
                    if(!isTalkShow)
                        changeChannelDarStation(darStation);
                    else
                        changeChannelDarTalkStation(darStation);

                }else{
                    if(station.isGarremexChannel()){

                        // Channel rows go straight to the service's changeChannel with the channel
                        // id. This skips the fragment's own changeChannel and its guards on
                        // topChannelsList and the network.
                        iradioService.changeChannel(station.getiRadioChannel().getId());
                    }else{//Artist Related
                        // Artist rows carry no stream, so a DAR station is looked up by search and
                        // the first match is played.
                        Log.i("OS_TEST", "ARTIST RELATED "+station.getTitle());
                        Toast.makeText(getActivity(), getResources().getString(R.string.searching), Toast.LENGTH_LONG).show();
                        // The title is kept in query for the title-only fallback search started
                        // below.
                        query = station.getTitle();

                        // With a known song, the first lookup uses artist name plus song. If that
                        // lookup gives nothing, a toast reports it and a second lookup runs with
                        // the title alone. The second lookup fails silently.
                        if(station.getArtistSupport().songaux != null && !station.getArtistSupport().songaux.equalsIgnoreCase("") ){
                            new NowPlayingTask(new NowPlayingRequest(station.getArtistSupport().name, station.getArtistSupport().songaux), new DarTask.DarTaskResponseListener() {
                                @Override
                                public void handleTaskReponse(DarModel response) {
                                    Log.i("NEW_SEARCH", "Response 1"+response);
                                    if(response != null){
                                        DarStationsList listDar = (DarStationsList)response;
                                        if(!listDar.isEmpty()){
                                            Log.i("NEW_SEARCH", "LISTA "+String.valueOf(listDar.get(0)));
                                            DarStation darStation = (DarStation) listDar.get(0);
                                            changeChannelDarStation(darStation);
                                            return;
                                        }
                                    }
                                    // The message is built by replacing the literal words "song"
                                    // and "artist" in the string resource with the song and the
                                    // artist name. lastReferenceToActivity is used because the
                                    // fragment has already been removed when this callback runs.
                                    if(lastReferenceToActivity!= null)
                                        Toast.makeText(lastReferenceToActivity, lastReferenceToActivity.getString(R.string.not_avaliable_search).replace("song", station.getArtistSupport().songaux) .replace("artist",station.getArtistSupport().name), Toast.LENGTH_LONG).show();
                                    // The second attempt uses only the title saved in query. An
                                    // empty or null reply ends the flow with no toast.
                                    new NowPlayingTask(new NowPlayingRequest(query), new DarTask.DarTaskResponseListener() {
                                        @Override
                                        public void handleTaskReponse(DarModel response) {
                                            Log.i("NEW_SEARCH", "ELSE Response "+response);
                                            if(response != null){
                                                DarStationsList listDar = (DarStationsList)response;
                                                if(!listDar.isEmpty()){
                                                    Log.i("NEW_SEARCH", "ELSE LISTA "+String.valueOf(listDar.get(0)));
                                                    DarStation darStation = (DarStation) listDar.get(0);
                                                    changeChannelDarStation(darStation);
                                                }
                                            }
                                        }

                                    }).execute();
                                }

                            }).execute();
                        }else{
                            // Without a song, only the title search is made. If no station is
                            // found, the not-available toast names the artist.
                            new NowPlayingTask(new NowPlayingRequest(query), new DarTask.DarTaskResponseListener() {
                                @Override
                                public void handleTaskReponse(DarModel response) {
                                    Log.i("NEW_SEARCH", "Response2 "+response);
                                    if(response != null){
                                        DarStationsList listDar = (DarStationsList)response;
                                        if(!listDar.isEmpty()){
                                            Log.i("NEW_SEARCH", "LISTA "+String.valueOf(listDar.get(0)));
                                            DarStation darStation = (DarStation) listDar.get(0);
                                            changeChannelDarStation(darStation);
                                            return;
                                        }
                                    }
                                    if(lastReferenceToActivity!= null)
                                        Toast.makeText(lastReferenceToActivity, lastReferenceToActivity.getString(R.string.not_avaliable_search_artist) .replace("artist",station.getArtistSupport().name), Toast.LENGTH_LONG).show();
                                }
                            }).execute();
                        }
                    }
                }

                // This runs immediately after any task is started. The callbacks above therefore
                // use only iradioService and lastReferenceToActivity, never this fragment's views
                // or its activity.
                removeThis();
            }


        });
        allChannelsButton = (Button) view.findViewById(R.id.btn_all_channels);
        allChannelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), getResources().getString(R.string.searching), Toast.LENGTH_LONG).show();
                // Logs an analytics event before launching ChannelsActivity. It uses getActivity,
                // which is valid here because the fragment is still attached while its button can
                // be clicked.
                IRadioApplication.googleAnalyticsEvent(getString(R.string.main_screen_category),
                        getString(R.string.view_all_stations_clicked), "", 1L, getActivity());
                Intent launch = new Intent(getActivity(), ChannelsActivity.class);
                getActivity().startActivity(launch);
            }
        });
        retryButton = (Button) view.findViewById(R.id.btn_retry_channels);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only shows the progress indicator. Nothing in this handler starts a new
                // request.
                getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
            }
        });


        // One drawable serves as stub, empty-URI and failure image, so rows whose lookups end with
        // displayImage(null) show it. Disk caching follows the "images_cache" preference, which
        // defaults to true. Images fade in over 500 ms.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.btn_cancionesfavoritas_bg)
                .showImageForEmptyUri(R.drawable.btn_cancionesfavoritas_bg)
                .showImageOnFail(R.drawable.btn_cancionesfavoritas_bg)
                .cacheInMemory(true)
                .cacheOnDisc(iRadioPreferences.getBoolean("images_cache", true))
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .build();

    }





    /**
     * Cancels with interruption both tasks still referenced. By the AsyncTask contract, a
     * cancelled task does not reach onPostExecute, so it will not touch views that no longer
     * exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (topChannelsTask != null) {
            topChannelsTask.cancel(true);
        }

        if (changeChannelTask != null) {
            changeChannelTask.cancel(true);
        }
    }



    /**
     * Changes the active Garremex channel.
     *
     * @param channelID
     */
    public void changeChannel(int channelID, Station station) {
        // Works only after TopChannelsTask has produced a non-empty list and while the network is
        // online. Otherwise the call does nothing.
        if (topChannelsList != null && !topChannelsList.isEmpty()) {
            if (IRadioApplication.isNetworkOnline(getActivity())) {
                GarremexPlaylist currentPlaylist = iradioService.getPlaylist();


                // A different channel id first tells the service about the station change, then
                // sets the new playlist on the server in the background. The same id only skips
                // ahead, and only while a DAR station is playing. A null current playlist leads to
                // neither.
                if (currentPlaylist != null && channelID != currentPlaylist.getId()){
                    iradioService.changeStation(getActivity());

                    changeChannelTask = new ChangeChannelTask(iradioService.getSession(), channelID, station);
                    // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks
                    // instead of waiting behind them on the default serial executor.
                    changeChannelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                }else {
                    if(currentPlaylist != null && channelID == currentPlaylist.getId() && iradioService.isDarStationPlaying())
                        iradioService.playNext();
                }
            }
        }
    }

    private void changeChannelDarStation(DarStation darStation){
        // Used for every DAR station choice except talk-show lists, including the results of
        // artist searches and SearchTask.
        iradioService.switchToRadio(darStation);

    }

    private void changeChannelDarTalkStation(DarStation darStation){
        iradioService.switchToRadioTalkShow(darStation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the binding made in onAttach. getActivity is still non-null in onDestroy
        // because detachment comes after it.
        getActivity().unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the service returns its local IRadioServiceBinder, which holds for a
        // service bound in the same process.
        iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();

        // Without a login set the method returns before the list is shown. Rows then appear only
        // after a later updateList or updateListTalkStation call.
        if (!iradioService.isMobzllilaLoginSet()) {
            return;
        }

        updateTopChannelsContainer();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public int getTitle() {
        // The tab title comes from R.string.tab_top_channels whatever list this fragment holds.
        return R.string.tab_top_channels;
    }

    /**
     * Replaces list and marks it as talk shows, so clicks use switchToRadioTalkShow. The flag is
     * cleared by updateList.
     */
    public void updateListTalkStation(iRadioFMList list) {
        this.list = list;
        isTalkShow = true;
        updateTopChannelsContainer();

    }
    /**
     * Replaces the list and clears the talk-show flag, so DAR rows go back to switchToRadio. Used
     * by reloadFavoriteStationsOrArtists after each favorites edit.
     */
    public void updateList(iRadioFMList list) {
        this.list = list;
        isTalkShow = false;
        updateTopChannelsContainer();

    }
    /**
     * Filled by handleTaskReponse and read by displayStations, which copies its entries into list.
     */
    private FeaturedStationList stationsList =  null;
    private void getStations() {
        GetFeaturedStationsRequest request = new GetFeaturedStationsRequest(154);
        // This fragment is passed as the listener, so the reply arrives in handleTaskReponse. The
        // task runs on the thread pool.
        new GetFeaturedStationsTask(request, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

    }

    /**
     * Does nothing without a view, that is, before onViewCreated or after onDestroyView. The retry
     * button is hidden whenever list is set. A null list shows only the progress indicator. A
     * non-empty list also hides the empty label and the all-channels button.
     */
    private void updateTopChannelsContainer() {
            Log.i("OS_TEST", "updateTopChannelsContainer");
	        if(this.getView() == null){
	        	return;
	        }
            this.getView().findViewById(R.id.progress).setVisibility(View.GONE);
            if (list == null) {
                this.getView().findViewById(R.id.btn_retry_channels).setVisibility(View.GONE);
                this.getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
            } else {
                this.getView().findViewById(R.id.btn_retry_channels).setVisibility(View.GONE);
                if (list.isEmpty()) {
                    this.getView().findViewById(R.id.lbl_empty_channels).setVisibility(View.VISIBLE);
                    // An adapter is set even for an empty list so that rows from a previous list
                    // disappear.
                    topChannelsGrid.setAdapter(new NewSearchChannelsAdapter(getActivity(),
                            list));
                } else {
                    this.getView().findViewById(R.id.lbl_empty_channels).setVisibility(View.GONE);
                    this.getView().findViewById(R.id.btn_all_channels).setVisibility(View.GONE);
                    topChannelsGrid.setVisibility(View.VISIBLE);
                    // A new adapter is built each time instead of notifying the old one, so every
                    // refresh re-inflates all visible rows and restarts their art lookups.
                    topChannelsGrid.setAdapter(new NewSearchChannelsAdapter(getActivity(),
                            list));
                }
            }

    }



    public void removeThis(){
        // A fragment that lives inside another one must be removed through the parent's child
        // manager, because the activity's manager does not own it.
        if(isChild)
            removeThisFromChild();
        else
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
    public void removeThisFromChild(){
        // Needs a parent fragment. Calling this on a fragment added directly to the activity
        // throws on the null getParentFragment result.
        this.getParentFragment().getChildFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void handleTaskReponse(DarModel response) {
        Log.i("OS_TEST", "DAR MODEL RESPONSE " + response);
        if (response != null) {
            stationsList = (FeaturedStationList) response;
            displayStations();
        } else {
            showNetworkError();
        }
    }

    private void displayStations() {
        // Each featured station is appended after whatever list already holds. In the usual chain,
        // that is after the top channels added by TopChannelsTask. Running this twice appends the
        // same stations twice.
        for (int i = 0; i < stationsList.size(); i++) {
            list.add(new iRadioFMStation((FeaturedStation) stationsList.get(i)));
        }
        Log.i("OS_TEST", "LISTA IRADIO+DAR " + list.toString());
        updateTopChannelsContainer();
    }

    @Override
    public void isSuccess() {
        topChannelsTask = new TopChannelsTask(iradioService.getSession());
        topChannelsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    @Override
    public void occursError() {
        // The error path starts the same load as isSuccess, so both outcomes of the cover lead to
        // the top channels being fetched.
        topChannelsTask = new TopChannelsTask(iradioService.getSession());
        topChannelsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    private void doSearchTask() {
    }

    public void showNetworkError() {
    }

    /**
     * Searches by the query field, merges the DAR result groups and plays the first station. With
     * no DAR match it falls back to useRecoTwoInCaseNoDarResultExist. There is no onPostExecute,
     * so everything happens inside doInBackground.
     */
    private class SearchTask extends AsyncTask<Integer, Integer, GarremexNewMusicSearchResults>{

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected GarremexNewMusicSearchResults doInBackground(Integer... params) {
            Log.i("SEARCH_TASK", "JORAN:: do in background");
            // Asks for up to 30 results for query. The country, city and region come from
            // DarPreferences, with the defaults shown when they are unset.
            GarremexBaseParser parser = new NewMusicSearchParser(query, 30, DarPreferences.getString("local_country_code", "MX"),
                    DarPreferences.getString("local_city_name", "Mexico city"),DarPreferences.getString("local_region_name", ""));
            try {
                parser.addSession(iradioService.getSession());
                GarremexResponse response = parser.parse();
                // Any API error returns null without playing anything. The switch takes no action
                // for either login case.
                if (response.isError()) {
                    ErrorPool error = ErrorPool.getStatusCode(response.getStatusCode());
                    switch (error) {
                        case LOGGED_IN_AT_OTHER_LOCATION:
                        case NOT_LOGGED_IN:
                            break;

                        default:
                            break;
                    }
                    return null;
                }
                // The XML body is turned into GarremexNewMusicSearchResults, whose getRadioResult
                // gives the raw data for each result group. That data is then parsed by
                // DarStationsList.Parser.
                ModelFactory modelFactory = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory();
                GarremexNewMusicSearchResults result = (GarremexNewMusicSearchResults) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_NEW_MUSIC_SEARCH_RESULTS,
                        response.getResponse(),
                        ModelFactory.SourceType.XML);
                Log.i("OS_TEST", "GarremexNewMusicSearchResults "+result.getRadioResult(GarremexNewMusicSearchResults.ResultType.TRACK_DAR));
                DarStationsList listDar = null;
                // One parser with the "playlist" element name is reused for every group, so all
                // groups must use that element.
                DarStationsList.Parser parserD =  new DarStationsList.Parser("playlist");
                DarStationsList listAux = (DarStationsList)parserD.parse(result.getRadioResult(GarremexNewMusicSearchResults.ResultType.TRACK_DAR));
                // The first group decides what plays. Example: with two artist, three track and
                // one station result, ARTIST_DAR gives six entries with an artist result first,
                // while any other filter gives the same six with a track result first.
                if(typeFilter == GarremexNewMusicSearchResults.ResultType.ARTIST_DAR){
                    listDar = (DarStationsList)parserD.parse(result.getRadioResult(GarremexNewMusicSearchResults.ResultType.ARTIST_DAR));
                    Log.i("OS_DAR", "ARTIST_DAR 0 listAux "+listDar.size());
                    listAux = (DarStationsList)parserD.parse(result.getRadioResult(GarremexNewMusicSearchResults.ResultType.TRACK_DAR));
                    if (!listAux.isEmpty()) {
                        for (int i = 0; i < listAux.size(); i++) {
                            DarStation station = (DarStation) listAux.get(i);
                            listDar.add(station);
                        }
                    }
                    Log.i("OS_DAR", "ARTIST_DAR 1 listAux "+listDar.size());
                    listAux = (DarStationsList)parserD.parse(result.getRadioResult(GarremexNewMusicSearchResults.ResultType.STATION_DAR));
                    if (!listAux.isEmpty()) {
                        for (int i = 0; i < listAux.size(); i++) {
                            DarStation station = (DarStation) listAux.get(i);
                            listDar.add(station);
                        }
                    }
                    Log.i("OS_DAR", "ARTIST_DAR 2 listAux "+listDar.size());
                }else{
                    listDar = (DarStationsList)parserD.parse(result.getRadioResult(GarremexNewMusicSearchResults.ResultType.TRACK_DAR));
                    Log.i("OS_DAR", "ARTIST_DAR2 0 listAux "+listDar.size());
                    listAux = (DarStationsList)parserD.parse(result.getRadioResult(GarremexNewMusicSearchResults.ResultType.ARTIST_DAR));
                    if (!listAux.isEmpty()) {
                        for (int i = 0; i < listAux.size(); i++) {
                            DarStation station = (DarStation) listAux.get(i);
                            listDar.add(station);
                        }
                    }
                    Log.i("OS_DAR", "ARTIST_DAR2 1 listAux "+listDar.size());
                    listAux = (DarStationsList)parserD.parse(result.getRadioResult(GarremexNewMusicSearchResults.ResultType.STATION_DAR));
                    if (!listAux.isEmpty()) {
                        for (int i = 0; i < listAux.size(); i++) {
                            DarStation station = (DarStation) listAux.get(i);
                            listDar.add(station);
                        }
                    }
                    Log.i("OS_DAR", "ARTIST_DAR2 2 listAux "+listDar.size());
                }
                // Only the first merged entry is played. An empty merge starts the RecoTwo
                // recommendation fallback with the same query.
                if(!listDar.isEmpty()){
                    Log.i("OS_TEST", "DarStation ARTIST_DAR "+((DarStation) listDar.get(0)).toString());
                    changeChannelDarStation((DarStation) listDar.get(0));
                }else{
                    Log.i("SEARCH_TASK", "JORAN:: listDar is empty");
                    useRecoTwoInCaseNoDarResultExist(query);
                }
                // Without onPostExecute, the returned result only marks completion. Playback has
                // already been triggered above.
                return result;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

    }




    /**
     * Tells ChangeChannelTask which analytics event to log once the server accepts the change. The
     * top channels adapter always passes CURATED.
     */
    public enum Station {
        CUSTOM, CURATED
    }

    /**
     * Makes playlistId the active playlist on the server under the given session. On success it
     * has the service reload its playlist. On failure it shows a toast.
     */
    public class ChangeChannelTask extends AsyncTask<Integer, Integer, Integer> {

        private String session;
        private int playlistId;
        private Station station;

        public ChangeChannelTask(String session, int playlistId, Station station) {
            this.session = session;
            this.playlistId = playlistId;
            this.station = station;
        }



        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // SetActivePlaylistParser sends the request and parse performs the call. The
                // session must be attached first.
                GarremexBaseParser parser = new SetActivePlaylistParser(playlistId);
                parser.addSession(session);
                GarremexResponse response = parser.parse();

                if (response.isError()) {
                    ErrorPool error = ErrorPool.getStatusCode(response.getStatusCode());
                    switch (error) {
                        case LOGGED_IN_AT_OTHER_LOCATION:
                        case NOT_LOGGED_IN:
                            // Both login errors start the service's login prompt and still return
                            // null, so onPostExecute also shows the change-channel error toast.
                            iradioService.doLoginPromo(false, true);
                            break;

                        default:
                            break;
                    }
                    return null;
                }

                // Any non-null value means success to onPostExecute. Zero carries no further
                // meaning.
                return 0;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result != null) {
                // The station kind only picks the analytics action string. Category and label are
                // the same for both kinds.
                switch (station) {
                    case CURATED:
                        IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category), getString(R.string.play_curated_station),
                                getString(R.string.stations_tab), 1L, getActivity());
                        break;
                    case CUSTOM:
                        IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category), getString(R.string.play_custom_station),
                                getString(R.string.stations_tab), 1L, getActivity());
                        break;
                    default:
                        break;
                }

                // The playlist is reloaded only after the server has accepted the new active
                // playlist, and the skip count is reset for that playlist.
                iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST, true, getActivity());
                iradioService.resetSkips();
            } else {
                Toast.makeText(getActivity(), getString(R.string.change_channel_error), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Row adapter for a GarremexTopList with view recycling. Each row's start button calls
     * changeChannel with CURATED for that row's channel id.
     */
    private class TopChannelsAdapter extends ArrayAdapter<ModelSupport> {

        private Context context;
        private GarremexTopList topChannels;

        public TopChannelsAdapter(Context context, GarremexTopList topChannels) {
            super(context, R.layout.list_item_channels, topChannels);
            this.topChannels = topChannels;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the tag, so the four views are looked up only
            // once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_channels, parent, false);
                holder = new ViewHolder();
                holder.channelName = (TextView) convertView.findViewById(R.id.lbl_channel);
                holder.channelDescription = (TextView) convertView.findViewById(R.id.lbl_description);
                holder.albumArt = (ImageView) convertView.findViewById(R.id.img_album_art);
                holder.startStation = (ImageButton) convertView.findViewById(R.id.btn_start_station);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GarremexChannel channel = (GarremexChannel) topChannels.get(position);
            final int channelId = channel.getId();
            holder.channelName.setText(channel.getName());
            holder.channelDescription.setText(channel.getInfo());
            if (channel.getAlbumUrl() != null && !channel.getAlbumUrl().equals("")) {
                imageLoader.displayImage(iRadioUtils.getUrlForDensity(getContext(), channel.getChannelUrl()), holder.albumArt, displayImageOptions);
            }
            // The listener is set on every bind because recycled rows carry the previous channel's
            // listener. channelId is captured per bind.
            holder.startStation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeChannel(channelId, Station.CURATED);
                    Log.i("OS_TEST", "onItemClick onViewCreated");
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            return topChannels.size();
        }

        private class ViewHolder {
            public ImageView albumArt;
            public TextView channelDescription;
            public TextView channelName;
            public ImageButton startStation;
        }
    }

    /**
     * Creates a server playlist seeded by one artist and named after it. onPostExecute reacts to
     * the returned ErrorPool status, and a null result means an exception.
     */
    public class CreateCustomChannelTask extends AsyncTask<Integer, Integer, ErrorPool> {

        private String session;
        private int artistId;
        private String artistName;

        public CreateCustomChannelTask(String session, int artistId, String artistName) {
            this.session = session;
            this.artistId = artistId;
            this.artistName = artistName;
        }

        @Override
        protected ErrorPool doInBackground(Integer... params) {
            try {
                // The playlist name is the artist name plus " Radio". Example: an artist named
                // "Artist X" gives "Artist X Radio".
                GarremexBaseParser parser = new CreatePlaylistParser(artistName + " Radio",
                        CreatePlaylistParser.ElementType.ARTIST, artistId, true);
                parser.addSession(session);
                GarremexResponse response = parser.parse();
                // The status is mapped whether or not the call failed, so SUCCESS and each error
                // code reach onPostExecute through one value.
                ErrorPool error = ErrorPool.getStatusCode(response.getStatusCode());
                response.isError();
                return error;
            } catch (Exception e) {
                // The busy flag is cleared here and again in onPostExecute, which still runs with
                // the null result.
                if (lastReferenceToActivity != null)
                    lastReferenceToActivity.smallPlayerFragment.isDoingTasks = false;
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ErrorPool result) {
            // Clearing the flag first resets the player's busy state on every outcome, including
            // unknown codes and null.
            if (lastReferenceToActivity != null)
                lastReferenceToActivity.smallPlayerFragment.isDoingTasks = false;
            if (result != null) {
                switch (result) {
                    case LOGGED_IN_AT_OTHER_LOCATION:
                    case NOT_LOGGED_IN:
                        // Unlike the other tasks, this passes true as the first argument of
                        // doLoginPromo.
                        iradioService.doLoginPromo(true, true);
                        break;
                    // getActivity is usually null here because removeThis detached the fragment
                    // right after the task started. The saved NewHomeActivity is then used to send
                    // the UPDATE_CUSTOM_CHANNELS broadcast.
                    case SUCCESS:
                        if (getActivity() != null) {
                            Intent intent = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
                            getActivity().sendBroadcast(intent);
                        } else if (lastReferenceToActivity != null) {
                            Intent intent = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
                            lastReferenceToActivity.sendBroadcast(intent);
                        }
                        // After the broadcast, skips are reset, track info is refreshed and the
                        // playlist is fetched, which makes the new playlist play.
                        iradioService.resetSkips();
                        iradioService.setTrackInfo();
                        iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST);
                        break;
                    // At the custom playlist limit, the user sees a toast, playback resumes, and
                    // SubscriptionsActivity opens once. The break inside the first branch keeps it
                    // from also being started through lastReferenceToActivity.
                    case CUSTOM_PLAYLISTS_LIMIT_REACHED:
                        Activity host = getActivity() != null ? getActivity() : lastReferenceToActivity;
                        if (host != null)
                            Toast.makeText(host, host.getString(R.string.custom_channel_limit_error), Toast.LENGTH_LONG).show();
                        iradioService.resumePlay();
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
                            // The fragment's startActivity needs the fragment attached. This line
                            // runs only after getActivity was checked as non-null.
                            startActivity(intent);
                            break;
                        }
                        if (lastReferenceToActivity != null) {
                            Intent intent = new Intent(lastReferenceToActivity, SubscriptionsActivity.class);
                            lastReferenceToActivity.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Loads the top channel list, appends each channel to list, refreshes the rows and then
     * requests featured stations. Channels therefore come before featured stations in the combined
     * list.
     */
    private class TopChannelsTask extends AsyncTask<Integer, Integer, GarremexTopList> {

        private ModelFactory modelFactory;
        private String session;

        public TopChannelsTask(String session) {
            this.session = session;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the calling thread before doInBackground starts, so the factory
            // is ready when the background step needs it.
            modelFactory = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory();
        }

        @Override
        protected GarremexTopList doInBackground(Integer... params) {
            try {
                GarremexBaseParser parser = new GetTopParser(GetTopParser.ElementType.CHANNEL);
                parser.addSession(session);
                GarremexResponse response = parser.parse();

                if (response.isError()) {
                    ErrorPool error = ErrorPool.getStatusCode(response.getStatusCode());
                    switch (error) {
                        case LOGGED_IN_AT_OTHER_LOCATION:
                        case NOT_LOGGED_IN:
                            // A login error starts the service's login prompt. The null result
                            // still reaches onPostExecute, which adds nothing to list.
                            iradioService.doLoginPromo(false, true);
                            break;

                        default:
                            break;
                    }

                    return null;
                }

                return (GarremexTopList) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_TOP_LIST,
                        response.getResponse(), ModelFactory.SourceType.XML);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(GarremexTopList result) {
            // The result is stored even when it is null, which keeps changeChannel inactive until
            // a later load succeeds.
            topChannelsList = result;
            if(topChannelsList != null){
                for(int i=0; i < topChannelsList.size(); i++){
                    GarremexChannel channel = (GarremexChannel) topChannelsList.get(i);
                    list.add(new iRadioFMStation(channel));
                }
            }
            Log.i("OS_TEST", "LIST IRADIO "+list.toString());
            updateTopChannelsContainer();
            // Featured stations are requested whatever the top-channel outcome was, so a failed
            // channel load still leads to the stations being fetched.
            getStations();
        }
    }



    /**
     * Builds one row per iRadioFMStation, which may be a DAR station, a Garremex channel or an
     * artist. The row menu appears only for favorites and for search artists without a song.
     */
    private class NewSearchChannelsAdapter extends ArrayAdapter<iRadioFMStation> {

        private Context context;

        private iRadioFMList topChannels;

        public NewSearchChannelsAdapter(Context context, iRadioFMList topChannels) {
            super(context, R.layout.list_item_general_search, topChannels);
            this.topChannels = topChannels;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated for each call and convertView is ignored. Art callbacks that
            // arrive late therefore write into the row they were started for, never into a reused
            // one.
            View rowview = LayoutInflater.from(getContext()).inflate(R.layout.list_item_general_search, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.channelName = (TextView) rowview.findViewById(R.id.lbl_name);
            holder.channelDescription = (TextView) rowview.findViewById(R.id.lbl_description);
            holder.albumArt = (ImageView) rowview.findViewById(R.id.img_station);
            holder.popupmenu = (ImageButton) rowview.findViewById(R.id.btn_menu_context);
            rowview.setTag(holder);

            final iRadioFMStation station = topChannels.get(position);
            // Each branch fills the name and description and starts loading art. The favorites
            // menu is added after the branches, based on favoriteType.
            if(station.isDarStation()){
                final DarStation darStation = station.getDarStation();
                // The callsign is captured here for the second art fallback, which runs inside a
                // later callback.
                final String callsignToSearch = station.getDarStation().callsign;
                holder.channelName.setText(darStation.title);
                holder.channelDescription.setText(darStation.callsign);
                Log.i("OS_TEST", "DAR SONG execute");

                // A station image URL is used directly. Otherwise art is looked up by the
                // station's artist, then by searching stations with the same callsign.
                if(darStation.imageurl != null && !darStation.imageurl.equals("")){
                    imageLoader.displayImage(darStation.imageurl, holder.albumArt, displayImageOptions);
                }else{
                    // No station image: try the artist art first, then look the station up by callsign
                    new GetArtTask(new GetArtRequest(darStation.artist), new DarTask.DarTaskResponseListener() {
                        @Override
                        public void handleTaskReponse(DarModel response) {
                            if(response != null){
                                DarSongList listDar = (DarSongList)response;
                                if(!listDar.isEmpty()){
                                    DarSong darSong = (DarSong) listDar.get(0);
                                    Log.i("OS_TEST", "DAR SONG :"+darSong.arturl);
                                    imageLoader.displayImage(darSong.arturl, holder.albumArt, displayImageOptions);
                                    return;
                                }
                            }

                            // Searches stations by callsign and uses the first match's image URL.
                            // If nothing is found, displayImage(null) shows the empty-URI drawable
                            // from displayImageOptions.
                            new GetStationsTask(new GetStationsRequest("callsign", callsignToSearch, "OS_TEST"), new DarTask.DarTaskResponseListener() {
                                @Override
                                public void handleTaskReponse(DarModel response) {
                                    if(response != null){
                                        DarStationsList listDar = (DarStationsList)response;
                                        if(!listDar.isEmpty()){
                                            DarStation darStation = (DarStation) listDar.get(0);
                                            Log.i("OS_TEST", "DAR STATION :"+darStation.imageurl);
                                            imageLoader.displayImage(darStation.imageurl, holder.albumArt, displayImageOptions);
                                            return;
                                        }
                                    }
                                    imageLoader.displayImage(null, holder.albumArt, displayImageOptions);

                                }
                            }).execute();

                        }
                    }).execute();
                }
            }else{
                if(station.isGarremexChannel()){
                    final GarremexChannel channel = station.getiRadioChannel();
                    Log.i("OS_TEST", "GarremexChannel "+channel.toString());
                    // The channel rows here have no row-level listener. Taps go to the ListView's
                    // item click handler set in onViewCreated.
                    final int channelID = channel.getId();
                    Log.i("OS_TEST", "GarremexChannel AlbumArt "+iRadioUtils.getUrlForDensity(getContext(), channel.getAlbumUrl()));
                    holder.channelName.setText(channel.getName());
                    holder.channelDescription.setText(channel.getInfo());
                    // GarremexChannelCP art goes through the album-art density URL. Other channels
                    // use the generic density URL.
                    if (channel instanceof GarremexChannelCP) {
                        imageLoader.displayImage(iRadioUtils.getUrlForAlbumArtDensity(getContext(), channel.getAlbumUrl()), holder.albumArt, displayImageOptions);
                    } else  {
                        imageLoader.displayImage(iRadioUtils.getUrlForDensity(getContext(), channel.getAlbumUrl()), holder.albumArt, displayImageOptions);
                    }
                }else {
                    final GarremexArtist artistSupport = station.getArtistSupport();
                    Log.i("OS_TEST", "GarremexArtist "+artistSupport.toString());

                    final int channelID = artistSupport.getId();
                    holder.channelName.setText(artistSupport.getName());
                    // The description shows songaux, the song attached to the artist.
                    holder.channelDescription.setText(artistSupport.songaux);
                    // songaux is dereferenced here without a null check, so artist rows need a
                    // non-null songaux. Only search artists with no song get the create-channel
                    // click and the menu.
                    if(artistSupport.songaux.equalsIgnoreCase("") && isFromSearch == true){

                        // A row-level click listener takes the tap itself, so for these rows the
                        // ListView item click in onViewCreated is not used. Instead, a custom
                        // channel is created.
                        rowview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The player is shown as creating a station, and the fragment is
                                // removed before the task ends. CreateCustomChannelTask therefore
                                // uses lastReferenceToActivity.
                                new CreateCustomChannelTask(iradioService.getSession(), artistSupport.getId(), artistSupport.getName()).execute();
                                if(lastReferenceToActivity != null)
                                    lastReferenceToActivity.smallPlayerFragment.setDisplayMetadataAsCreatingCustomStation();
                                removeThis();
                            }
                        });
                        holder.popupmenu.setVisibility(View.VISIBLE);
                        holder.popupmenu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.item_custom_playlist:
                                                new CreateCustomChannelTask(iradioService.getSession(), artistSupport.getId(), artistSupport.getName()).execute();
                                                if(lastReferenceToActivity != null)
                                                    lastReferenceToActivity.smallPlayerFragment.setDisplayMetadataAsCreatingCustomStation();
                                                removeThis();
                                                return true;
                                            // "Radio" sets query before SearchTask starts because
                                            // the task reads the field in doInBackground. The
                                            // player is shown as searching when the host is known.
                                            case R.id.item_radio:
                                                query = artistSupport.getName();
                                                if(lastReferenceToActivity != null){
                                                    Log.i("RSMF", "JORAN:: lastReferenceToActivity is NOT null, will try setDisplayMetadataAsSearching");
                                                    lastReferenceToActivity.smallPlayerFragment.setDisplayMetadataAsSearching();
                                                }else{
                                                    Log.i("RSMF", "JORAN:: lastReferenceToActivity is null ");
                                                }
                                                    new SearchTask().execute();
                                                removeThis();
                                                return true;
                                            default:
                                                return false;
                                        }
                                    }
                                });

                                popupMenu.inflate(R.menu.popup_menu);
                                popupMenu.show();
                            }
                        });

                    }
                    // Art for every artist row comes from a lookup by artist name. The found URL
                    // is also stored in albumArtUrl on the artist object, so code holding that
                    // object can use it.
                    new GetArtTask(new GetArtRequest(artistSupport.getName()), new DarTask.DarTaskResponseListener() {
                        @Override
                        public void handleTaskReponse(DarModel response) {
                            if(response != null){
                                DarSongList listDar = (DarSongList)response;
                                if(!listDar.isEmpty()){
                                    DarSong song = (DarSong) listDar.get(0);
                                    Log.i("OS_TEST", "DAR SONG :"+song.arturl);
                                    imageLoader.displayImage(song.arturl, holder.albumArt, displayImageOptions);
                                    artistSupport.albumArtUrl = song.arturl;
                                    return;
                                }
                            }
                            // Both a null reply and an empty one show the empty-URI drawable.
                            imageLoader.displayImage(null, holder.albumArt, displayImageOptions);
                        }
                    }).execute();



                }

            }
            // A focusable button inside a list row would keep the ListView from receiving item
            // clicks. Making it non-focusable keeps the row clickable.
            holder.popupmenu.setFocusable(false);
            // In station favorites, the menu offers only deletion, and that deletion needs a
            // confirmation dialog first.
            if(favoriteType.equalsIgnoreCase("STATIONS")){
                holder.popupmenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {


                                switch (item.getItemId()) {

                                    case R.id.item_delete_custom_playlist:

                                        // The cast requires the host to be a NewHomeActivity.
                                        // Another host would throw ClassCastException when the
                                        // menu item is chosen.
                                        new AlertDialog.Builder((NewHomeActivity)getActivity())
                                                .setTitle(getString(R.string.favorite_alert_title))
                                                .setMessage(getString(R.string.favorite_station_delete_msg))
                                                .setCancelable(true)
                                                .setPositiveButton(getString(R.string.accept_promo_alert), new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // position was captured when the row was bound. If
                                                        // the list changed since then, it can point at a
                                                        // different entry than the one shown.
                                                        iRadioFMStation station = topChannels.get(position);
                                                        if(station.isDarStation()){
                                                            DarStation darStation = station.getDarStation();
                                                            // The analytics label joins callsign and id, for
                                                            // example callsign "ABC" and id "12" give
                                                            // "ABC-Id:12". Artist entries log nothing in this
                                                            // menu.
                                                            IRadioApplication.googleAnalyticsEvent("Favorite", "Remove Station", darStation.callsign+"-Id:"+darStation.station_id, 1L, getActivity());
                                                        }else{
                                                            if(station.isGarremexChannel()){
                                                                GarremexChannel garremexChannel = station.getiRadioChannel();
                                                                IRadioApplication.googleAnalyticsEvent("Favorite", "Remove Station", garremexChannel.getName()+"-Id:"+garremexChannel.getId(), 1L, getActivity());
                                                            }
                                                        }

                                                        // Removal ends with reloadFavoriteStationsOrArtists,
                                                        // which replaces list and refreshes the rows, so the
                                                        // removed entry disappears.
                                                        removeLocalFavoriteStation(topChannels.get(position));
                                                        dialog.dismiss();

                                                    }
                                                }).show();

                                        return true;


                                    default:
                                        return false;
                                }
                            }
                        });
                        popupMenu.inflate(R.menu.popup_menu_custom);
                        popupMenu.show();
                    }
                });
                holder.popupmenu.setVisibility(View.VISIBLE);
            }else if(favoriteType.equalsIgnoreCase("ARTISTS")){
                // In artist favorites, the menu offers only deletion, with its own confirmation
                // message. The artist name is used both for the analytics label and for matching.
                holder.popupmenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.item_delete_custom_playlist :
                                        new AlertDialog.Builder((NewHomeActivity)getActivity())
                                                .setTitle(getString(R.string.favorite_alert_title))
                                                .setMessage(getString(R.string.favorite_artist_delete_msg)      )
                                                .setCancelable(true)
                                                .setPositiveButton(getString(R.string.accept_promo_alert), new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        iRadioFMStation station = topChannels.get(position);
                                                        // The analytics event is skipped for entries without
                                                        // an artist, but the removal below still runs.
                                                        if(station.getArtistSupport() != null)
                                                            IRadioApplication.googleAnalyticsEvent("Favorite", "Remove Artist", station.getArtistSupport().getName(), 1L, getActivity());

                                                        // Matching is by artist name ignoring case, so every
                                                        // stored spelling of that name is dropped.
                                                        removeLocalFavoriteArtist(topChannels.get(position));
                                                        dialog.dismiss();

                                                    }
                                                }).show();
                                        return true;

                                    default:
                                        return false ;
                                }
                            }
                        });
                        popupMenu.inflate(R.menu.popup_menu_custom);
                        popupMenu.show();
                    }
                });
                holder.popupmenu.setVisibility(View.VISIBLE);
            }


            return rowview;

        }

        @Override
        public int getCount() {
            // Row count follows the adapter's own list reference, the same object as the
            // fragment's list at construction.
            return topChannels.size();
        }

        private class ViewHolder {
            public TextView channelName;
            public ImageView albumArt;
            public ImageButton startStation;
            public ImageButton popupmenu;
            public TextView channelDescription;
        }

        private void onArtUrlLoaded(DarModel response){
        }

    }
    /**
     * Removes one favorite from stored preferences and rewrites the remaining entries. DAR
     * stations live under the "Stations*" keys and Garremex channels under the "Stations_iRadio*"
     * keys. Any other kind of station changes nothing but still triggers the reload.
     * lastReferenceToActivity is dereferenced unchecked, so the host must be NewHomeActivity.
     */
    protected void removeLocalFavoriteStation(final iRadioFMStation currentStation) {
        // DAR favorites are stored as four parallel "/-/"-joined strings: ids, callsigns, names
        // and image URLs. Position i in each string describes the same station, and "empty" fills
        // missing fields.
        if(currentStation.isDarStation()){
            iRadioFMList listUpdated = new iRadioFMList();
            SharedPreferences settings = lastReferenceToActivity.getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
            String stationsIds = settings.getString("Stations", "");
            String stationsCallSigns = settings.getString("StationsCallSign", "");
            String stationsNames = settings.getString("StationsName", "");
            String stationsImageUrls = settings.getString("StationsImageUrl", "");
            Log.i("OS_TEST", "FAVORITE STATIONS "+stationsIds);
            Log.i("OS_TEST", "FAVORITE STATIONS callsign "+stationsCallSigns);
            Log.i("OS_TEST", "FAVORITE STATIONS name "+stationsNames);
            Log.i("OS_TEST", "FAVORITE STATIONS image "+stationsImageUrls);
            // Split example: "12/-/34" gives ["12","34"], and "" gives [""]. The four arrays are
            // indexed with the same i, so a string with fewer parts than the ids string throws
            // ArrayIndexOutOfBoundsException.
            String[] arrayStations = stationsIds.split("/-/");
            String[] arrayStationsNames = stationsNames.split("/-/");
				String[] arrayStationCallSigns = stationsCallSigns.split("/-/");
				String[] arrayStationImages = stationsImageUrls.split("/-/");
            if(arrayStations.length > 0){
                for(int i = 0; i< arrayStations.length; i++){
                    DarStation photo_id = new DarStation();
                    photo_id.station_id = arrayStations[i];
						if(!arrayStationCallSigns[i].equalsIgnoreCase("empty")){
							photo_id.callsign = arrayStationCallSigns[i];
						}
						if(!arrayStationsNames[i].equalsIgnoreCase("empty")){
							photo_id.title = arrayStationsNames[i];
						}

						if(!arrayStationImages[i].equalsIgnoreCase("empty")){
							photo_id.imageurl = arrayStationImages[i];
						}
						Log.i("OS_TEST", photo_id.toString());

						// Blank or "empty" ids are parsed but not kept. The [""] from an empty ids
						// string therefore produces no station.
						if(!arrayStations[i].equalsIgnoreCase("empty") && !arrayStations[i].equalsIgnoreCase("")){
							listUpdated.add(new iRadioFMStation(photo_id));
						}

                }

            }
            // Only the first entry whose station_id matches ignoring case is removed. A duplicate
            // of the same id stays in the rewritten strings.
            int positionRemove = -1;
            DarStation darStationRemove = currentStation.getDarStation();
            int index = 0;
            for(index = 0; index < listUpdated.size(); index++){
                iRadioFMStation station = listUpdated.get(index);
                DarStation darStationFavorite = station.getDarStation();
                if(darStationFavorite.station_id.equalsIgnoreCase(darStationRemove.station_id)){
                    positionRemove = index;
                    break;
                }
            }

            if(positionRemove != -1)
                listUpdated.remove(positionRemove);

            SharedPreferences.Editor editor = settings.edit();
            String ids = "";
            String callSigns = "";
            String titles = "";
            String images = "";
            // The separator is added once ids is non-empty. Ids grows on every pass, so two
            // stations with ids 12 and 34 give "12/-/34" and the four strings keep equal part
            // counts.
            for(int i = 0; i < listUpdated.size(); i++){
                iRadioFMStation station = listUpdated.get(i);


                String maths = "";
                if(!ids.equalsIgnoreCase("")){
                    maths = "/-/";
                }
                DarStation darStationFavorite = station.getDarStation();
                // Blank values are written as "empty" so that every string keeps one part per
                // station and later splits stay aligned.
                if(!darStationFavorite.station_id.equalsIgnoreCase("") && !darStationFavorite.station_id.equalsIgnoreCase("empty")){
                    ids = ids.concat(maths+darStationFavorite.station_id);
                }else{
                    ids = ids.concat(maths+"empty");
                }
                if(!darStationFavorite.callsign.equalsIgnoreCase("") && !darStationFavorite.callsign.equalsIgnoreCase("empty")){
                    callSigns = callSigns.concat(maths+darStationFavorite.callsign);
                }else{
                    callSigns = callSigns.concat(maths+"empty");
                }
                if(!darStationFavorite.title.equalsIgnoreCase("") && !darStationFavorite.title.equalsIgnoreCase("empty")){
                    titles = titles.concat(maths+darStationFavorite.title);
                }else{
                    titles = titles.concat(maths+"empty");
                }
                if(!darStationFavorite.imageurl.equalsIgnoreCase("") && !darStationFavorite.imageurl.equalsIgnoreCase("empty")){
                    images = images.concat(maths+darStationFavorite.imageurl);
                }else{
                    images = images.concat(maths+"empty");
                }

            }
            editor.putString("Stations", ids);
				editor.putString("StationsCallSign", callSigns);
				editor.putString("StationsName", titles);
				editor.putString("StationsImageUrl", images);
				// commit writes synchronously, so reloadFavoriteStationsOrArtists reads the new
				// strings right after this.
				editor.commit();


        }else if(currentStation.isGarremexChannel()){
            iRadioFMList listUpdated = new iRadioFMList();
            SharedPreferences settings = lastReferenceToActivity.getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
            String stationsIds = settings.getString("Stations_iRadio", "");
            String stationsCallSigns = settings.getString("Stations_iRadioCallSign", "");
            String stationsNames = settings.getString("Stations_iRadioName", "");
            String stationsImageUrls = settings.getString("Stations_iRadioImageUrl", "");
            String stationsTypes = settings.getString("Stations_iRadioType", "");
            String[] arrayStations = stationsIds.split("/-/");
            String[] arrayStationsNames = stationsNames.split("/-/");
            String[] arrayStationCallSigns = stationsCallSigns.split("/-/");
            String[] arrayStationImages = stationsImageUrls.split("/-/");
            String[] arrayStationType = stationsTypes.split("/-/");
            // The extra check on the raw ids string skips parsing entirely when nothing is stored.
            if(arrayStations.length > 0 && !stationsIds.equalsIgnoreCase("")){
                for(int i = 0; i< arrayStations.length; i++){
                    GarremexChannel photo_id = null;
                    // A blank or "empty" id still gets a plain GarremexChannel so the field
                    // setters below have a target. That object is never added to the list.
                    if(arrayStations[i].equalsIgnoreCase("empty") || arrayStations[i].equalsIgnoreCase("")){
                        photo_id = new GarremexChannel();
                    }else{
                        try {

                            // The stored type holds the channel class name to restore
                            if(!arrayStationType[i].equalsIgnoreCase("empty")){
                                try{
                                    // The stored type is a class name that must name a
                                    // GarremexChannel with a public no-argument constructor. Any
                                    // failure (unknown class, no such constructor, or a wrong type
                                    // at the cast) falls back to a plain GarremexChannel, so one
                                    // bad type does not abort the load.
                                    photo_id = (GarremexChannel) Class.forName(arrayStationType[i]).newInstance();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    photo_id = new GarremexChannel();
                                }
                            }else{
                                photo_id = new GarremexChannel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            photo_id = new GarremexChannel();

                        }
                    }

                    if(!arrayStations[i].equalsIgnoreCase("empty") && !arrayStations[i].equalsIgnoreCase(""))
                        photo_id.setId(Integer.parseInt(arrayStations[i]));
                    if(!arrayStationCallSigns[i].equalsIgnoreCase("empty")){
                        photo_id.setInfo(arrayStationCallSigns[i]);
                    }
                    if(!arrayStationsNames[i].equalsIgnoreCase("empty")){
                        photo_id.setName(arrayStationsNames[i]);
                    }

                    if(!arrayStationImages[i].equalsIgnoreCase("empty")){
                        photo_id.setAlbumUrl(arrayStationImages[i]);
                    }


                    if(!arrayStations[i].equalsIgnoreCase("empty") && !arrayStations[i].equalsIgnoreCase("")){
                        listUpdated.add(new iRadioFMStation(photo_id));
                    }

                }


            }

            // Channels are matched by integer id, and only the first match is removed.
            int positionRemove = -1;
            GarremexChannel channelRemove = currentStation.getiRadioChannel();
            int index = 0;
            for(index = 0; index < listUpdated.size(); index++){
                iRadioFMStation station = listUpdated.get(index);
                GarremexChannel garremexChannel = station.getiRadioChannel();
                if(garremexChannel.getId() == channelRemove.getId()){
                    positionRemove = index;
                    break;
                }


            }

            if(positionRemove != -1)
                listUpdated.remove(positionRemove);

            SharedPreferences.Editor editor = settings.edit();

            String ids = "";
            String callSigns = "";
            String titles = "";
            String images = "";
            String types = "";

            for(int i = 0; i < listUpdated.size(); i++){
                iRadioFMStation station = listUpdated.get(i);
                String maths = "";
                if(!ids.equalsIgnoreCase("")){
                    maths = "/-/";
                }
                GarremexChannel garremexChannel = station.getiRadioChannel();
                // The id is written as the integer itself, never as "empty", because only entries
                // with an id were loaded.
                ids = ids.concat(maths+garremexChannel.getId());

                if(!garremexChannel.getInfo().equalsIgnoreCase("") && !garremexChannel.getInfo().equalsIgnoreCase("empty") ){
                    callSigns = callSigns.concat(maths+garremexChannel.getInfo());
                }else{
                    callSigns = callSigns.concat(maths+"empty");
                }
                if(!garremexChannel.getName().equalsIgnoreCase("") && !garremexChannel.getName().equalsIgnoreCase("empty") ){
                    titles = titles.concat(maths+garremexChannel.getName());
                }else{
                    titles = titles.concat(maths+"empty");
                }
                if(!garremexChannel.getAlbumUrl().equalsIgnoreCase("") && !garremexChannel.getAlbumUrl().equalsIgnoreCase("empty") ){
                    images = images.concat(maths+garremexChannel.getAlbumUrl());
                }else{
                    images = images.concat(maths+"empty");
                }
                // Every remaining entry is written back with the class name it was restored as.
                // The next load therefore rebuilds each of them with the same type.
                types = types.concat(maths+garremexChannel.getClass().getName());

            }

            editor.putString("Stations_iRadio", ids);
				editor.putString("Stations_iRadioCallSign", callSigns);
				editor.putString("Stations_iRadioName", titles);
				editor.putString("Stations_iRadioImageUrl", images);
				editor.putString("Stations_iRadioType", types);
				editor.commit();

        }

        // The reload runs for every station kind, so even a station that is neither DAR nor a
        // channel refreshes the list.
        reloadFavoriteStationsOrArtists();
    }
    /**
     * Artist favorites are one "/-/"-joined string of names. The names are read, deduplicated
     * ignoring case, and written back without the removed name. Example: "A/-/b/-/a/-/C" becomes
     * [A,b,C], and removing "a" writes "b/-/C".
     */
    protected void removeLocalFavoriteArtist(final iRadioFMStation currentStation) {
        SharedPreferences settings = lastReferenceToActivity.getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
        String stationsIds = settings.getString("Artist", "");

        Log.i("OS_TEST", "FAVORITE ARTISTS "+stationsIds);
        String[] arrayStations = stationsIds.split("/-/");
			iRadioFMList artistsList = new iRadioFMList();

            for(int i = 0; i< arrayStations.length; i++){
                GarremexArtist photo_id = new GarremexArtist();
                photo_id.name = arrayStations[i];
                // Names equal to a kept name ignoring case are dropped, so the first spelling in
                // the string is the one that survives.
                if(!arrayStations[i].equalsIgnoreCase("empty") && !arrayStations[i].equalsIgnoreCase("")){
                boolean exits = false;
                int index = 0;
                for(index = 0; index < artistsList.size(); index++){
                    iRadioFMStation stationSupport = artistsList.get(index);
                    GarremexArtist artistSupport = stationSupport.getArtistSupport();
                    if(artistSupport.name.equalsIgnoreCase(photo_id.name)){
                        exits = true;
                        break;
                    }


                }

                if(!exits){
                    artistsList.add(new iRadioFMStation(photo_id));
                }
                }


            }

        String artistFav = currentStation.getArtistSupport().name;
        SharedPreferences.Editor editor = settings.edit();
        String ids = "";
        for(int i = 0; i < artistsList.size(); i++){
            iRadioFMStation station = artistsList.get(i);
            String maths = "";
            // The separator depends on ids already holding text, not on i. A skipped first entry
            // therefore leaves no leading "/-/".
            if(!ids.equalsIgnoreCase("")){
                maths = "/-/";
            }
            GarremexArtist artistSupport = station.getArtistSupport();
            if(!artistSupport.name.equalsIgnoreCase(artistFav)){
                ids = ids.concat(maths+artistSupport.name);
            }

        }

        // The rewritten names replace the old value. Duplicates removed by the case-insensitive
        // check above are lost from storage too.
        editor.putString("Artist", ids);
        editor.commit();

        reloadFavoriteStationsOrArtists();
    }
    /**
     * Rebuilds list from the stored favorites and shows it through updateList. In STATIONS mode
     * DAR stations come first, then Garremex channels. In ARTISTS mode names are deduplicated
     * ignoring case. Any other favoriteType leaves the list as it is.
     */
    void reloadFavoriteStationsOrArtists(){
        // STATIONS mode parses the same "Stations*" and "Stations_iRadio*" keys that
        // removeLocalFavoriteStation writes, with the same rules for "empty" and blank ids.
        if(favoriteType.equalsIgnoreCase("STATIONS")){
            SharedPreferences settings = lastReferenceToActivity.getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
            String stationsIds = settings.getString("Stations", "");
            String stationsCallSigns = settings.getString("StationsCallSign", "");
            String stationsNames = settings.getString("StationsName", "");
            String stationsImageUrls = settings.getString("StationsImageUrl", "");

            String[] arrayStations = stationsIds.split("/-/");
            String[] arrayStationsNames = stationsNames.split("/-/");
				String[] arrayStationCallSigns = stationsCallSigns.split("/-/");
				String[] arrayStationImages = stationsImageUrls.split("/-/");
				// This local list hides the stationsList field, which keeps its featured-station
				// content.
				iRadioFMList stationsList = new iRadioFMList();
            if(arrayStations.length > 0){
                for(int i = 0; i< arrayStations.length; i++){
                    DarStation photo_id = new DarStation();
                    photo_id.station_id = arrayStations[i];
						if(!arrayStationCallSigns[i].equalsIgnoreCase("empty")){
							photo_id.callsign = arrayStationCallSigns[i];
						}
						if(!arrayStationsNames[i].equalsIgnoreCase("empty")){
							photo_id.title = arrayStationsNames[i];
						}

						if(!arrayStationImages[i].equalsIgnoreCase("empty")){
							photo_id.imageurl = arrayStationImages[i];
						}
						Log.i("OS_TEST", photo_id.toString());

						if(!arrayStations[i].equalsIgnoreCase("empty") && !arrayStations[i].equalsIgnoreCase("")){
							stationsList.add(new iRadioFMStation(photo_id));
						}

                }


            }

            // Channel favorites are appended after all DAR favorites, so the rebuilt list shows
            // DAR stations first.
            String stationsIds_iRadio = settings.getString("Stations_iRadio", "");
            String stationsCallSigns_iRadio = settings.getString("Stations_iRadioCallSign", "");
            String stationsNames_iRadio = settings.getString("Stations_iRadioName", "");
            String stationsImageUrls_iRadio = settings.getString("Stations_iRadioImageUrl", "");
            String stationsTypes_iRadio = settings.getString("Stations_iRadioType", "");
            String[] arrayStations_iRadio = stationsIds_iRadio.split("/-/");
            String[] arrayStationsNames_iRadio = stationsNames_iRadio.split("/-/");
            String[] arrayStationCallSigns_iRadio = stationsCallSigns_iRadio.split("/-/");
            String[] arrayStationImages_iRadio = stationsImageUrls_iRadio.split("/-/");
            String[] arrayStationType_iRadio = stationsTypes_iRadio.split("/-/");
            if(arrayStations_iRadio.length > 0 && !stationsIds_iRadio.equalsIgnoreCase("")){
                for(int i = 0; i< arrayStations_iRadio.length; i++){
                    GarremexChannel photo_id = null;

                    if(arrayStations_iRadio[i].equalsIgnoreCase("empty") || arrayStations_iRadio[i].equalsIgnoreCase("")){
                        photo_id = new GarremexChannel();
                    }else{
                        try {

                            if(!arrayStationType_iRadio[i].equalsIgnoreCase("empty")){
                                try{
                                    // The same class-name restore as in
                                    // removeLocalFavoriteStation. Any failure falls back to a
                                    // plain GarremexChannel.
                                    photo_id = (GarremexChannel) Class.forName(arrayStationType_iRadio[i]).newInstance();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    photo_id = new GarremexChannel();
                                }
                            }else{
                                photo_id = new GarremexChannel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            photo_id = new GarremexChannel();

                        }
                    }
                    if(!arrayStations_iRadio[i].equalsIgnoreCase("empty") && !arrayStations_iRadio[i].equalsIgnoreCase(""))
                        photo_id.setId(Integer.parseInt(arrayStations_iRadio[i]));

                    if(!arrayStationCallSigns_iRadio[i].equalsIgnoreCase("empty")){
                        photo_id.setInfo(arrayStationCallSigns_iRadio[i]);
                    }
                    if(!arrayStationsNames_iRadio[i].equalsIgnoreCase("empty")){
                        photo_id.setName(arrayStationsNames_iRadio[i]);
                    }

                    if(!arrayStationImages_iRadio[i].equalsIgnoreCase("empty")){
                        photo_id.setAlbumUrl(arrayStationImages_iRadio[i]);
                    }
                    Log.i("OS_TEST", photo_id.toString());
                    if(!arrayStations_iRadio[i].equalsIgnoreCase("empty") && !arrayStations_iRadio[i].equalsIgnoreCase("")){
                        stationsList.add(new iRadioFMStation(photo_id));
                    }

                }
            }
            // updateList also clears isTalkShow and refreshes the rows through a new adapter.
            updateList(stationsList);

        }else if(favoriteType.equalsIgnoreCase("ARTISTS")){
            SharedPreferences settings = lastReferenceToActivity.getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
            String stationsIds = settings.getString("Artist", "");

            Log.i("OS_TEST", "FAVORITE ARTISTS "+stationsIds);
            String[] arrayStations = stationsIds.split("/-/");
            iRadioFMList artistsList = new iRadioFMList();

            for(int i = 0; i< arrayStations.length; i++){
                GarremexArtist photo_id = new GarremexArtist();
                photo_id.name = arrayStations[i];

                // Blank or "empty" names are skipped. A name that matches an added one ignoring
                // case is added only once.
                if(!arrayStations[i].equalsIgnoreCase("empty") && !arrayStations[i].equalsIgnoreCase("")){
                    boolean exits = false;
                    int index = 0;
                    for(index = 0; index < artistsList.size(); index++){
                        iRadioFMStation stationSupport = artistsList.get(index);
                        GarremexArtist artistSupport = stationSupport.getArtistSupport();
                        if(artistSupport.name.equalsIgnoreCase(photo_id.name)){
                            exits = true;
                            break;
                        }


                    }

                    if(!exits){
                        artistsList.add(new iRadioFMStation(photo_id));
                    }
                }


            }

            updateList(artistsList);


        }
    }
    /**
     * Fallback when a search yields no DAR station. It asks the RecoTwo service with the same
     * query, picks one recommended song at random and plays a station built from it. A null or
     * empty reply does nothing.
     */
    public void useRecoTwoInCaseNoDarResultExist(String query){
        Log.i("RSMF", "JORAN:: useRecoTwoInCaseNoDarResultExist ");
        new RecoTwoTask(new RecoDosRequest(query), new DarTask.DarTaskResponseListener() {
            @Override
            public void handleTaskReponse(DarModel response) {
                if(response != null){
                    DarSongRecoTwoList listDar = (DarSongRecoTwoList)response;
                    if(!listDar.isEmpty()){
                        Random r = new Random();
                        // nextInt(size) gives an index from 0 to size minus 1. For five songs that
                        // is 0 to 4, each equally likely.
                        int randomNumber = r.nextInt(listDar.size());
                        DarSongRecoTwo song = (DarSongRecoTwo) listDar.get(randomNumber);
                        Log.i("RSMF", "JORAN:: RECO2 SONG "+song.toString() );
                        // DarStation.getFrom turns the song into a station, which goes to
                        // playToRadio rather than the switchToRadio used by every other path in
                        // this class.
                        DarStation station = DarStation.getFrom(song);
                        iradioService.playToRadio(station);
                    }
                }
            }
        }).execute();
    }

}

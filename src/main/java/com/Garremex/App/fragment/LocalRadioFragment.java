/*
 * Shows a mixed list of Garremex channels, artist entries and DAR radio stations in a grid, and
 * switches the bound music service's playback when the user picks one. The fragment binds to
 * IRadioMusicService in onAttach and unbinds in onDestroy; every path that uses iradioService
 * assumes onServiceConnected has already stored it. All entries live in one shared iRadioFMList.
 * Callers replace it through the constructors, updateList or updateListTalkStation, and the
 * loading chain appends to it before each redraw by updateTopChannelsContainer. That chain starts
 * in the NewsPaperCover callbacks, which run TopChannelsTask; its onPostExecute appends channels
 * and requests featured stations, and handleTaskReponse appends those. The search-results adapter
 * adds an artist popup menu that either runs SearchTask, falling back to RecoTwo recommendations,
 * or creates a custom artist channel.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.Garremex.App.VO.iRadioFMList;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.activities.ChannelsActivity;
import com.Garremex.App.activities.HomeActivity;
import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.App.util.iRadioUtils;
import com.Garremex.Player.R;
import com.bumptech.glide.Glide;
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
 * Displays a list of channels and local radio stations.
 *
 */
public class LocalRadioFragment extends Fragment implements HomeActivity.HomeFragment,
        ServiceConnection, DarTask.DarTaskResponseListener, NewsPaperCover.NewsPaperCoverListener {

    private static final int MAX_TOP_CHANNELS = 8;

    /**
     * Set only in onServiceConnected and null before that. Grid taps, the tasks and
     * isSuccess/occursError all dereference it, so they rely on the binding started in onAttach
     * having completed. It stays assigned after onServiceDisconnected, which does nothing.
     */
    private IRadioMusicService iradioService;

    /**
     * Found as R.id.list_results. Only its visibility is changed here; the grid below gets the
     * adapter and the item-click listener.
     */
    private ListView topChannelsGrid;
    /**
     * Receives a fresh NewTopChannelsAdapter on every non-empty redraw. Taps are handled by the
     * listener set in onViewCreated, whose positions index straight into list.
     */
    private GridView topChannelsGridView;
    private Button allChannelsButton;
    private Button retryButton;

    /**
     * Both task references are kept so onDestroyView can cancel whichever is still running; each
     * new start overwrites the previous reference.
     */
    private TopChannelsTask topChannelsTask;
    private ChangeChannelTask changeChannelTask;
    /**
     * Written by TopChannelsTask.onPostExecute, with null when the fetch fails. changeChannel does
     * nothing while this is null or empty.
     */
    private GarremexTopList topChannelsList = null;

    /**
     * Assigned in onViewCreated only when the host is a NewHomeActivity. The toasts, small-player
     * updates and broadcasts below use it as a context that outlives getActivity() returning null,
     * and each use checks it for null first.
     */
    private NewHomeActivity lastReferenceToActivity;
    
    /**
     * Used to show the fallback drawable: displayImage with a null URI makes Universal Image
     * Loader show the empty-URI image set in displayImageOptions.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

	 private DisplayImageOptions displayImageOptions;

    Boolean isChild = false;
    /**
     * The single list behind the grid, the item-click lookups and both loading steps' appends. It
     * starts empty and is replaced, not copied, by the constructors and the updateList methods, so
     * appends also land in the caller's object.
     */
    iRadioFMList list = new iRadioFMList();
    /**
     * Chooses between switchToRadio and switchToRadioTalkShow when a DAR entry in the grid is
     * tapped; only the updateList pair changes it.
     */
    Boolean isTalkShow = false;

    /**
     * Passed through changeChannel into ChangeChannelTask, where it only selects which analytics
     * event is sent after a successful change.
     */
    public enum Station {
        CUSTOM, CURATED
    }



    /**
     * Android uses the public no-argument constructor when it re-creates a fragment. Through it,
     * list keeps its empty default and typeFilter stays ARTIST_DAR.
     */
    public LocalRadioFragment() {
    }
    
    /**
     * Decides which search result type SearchTask ranks first. It is ARTIST_DAR unless the
     * two-argument constructor passes another type.
     */
    GarremexNewMusicSearchResults.ResultType typeFilter = GarremexNewMusicSearchResults.ResultType.ARTIST_DAR;
    /**
     * Stores the given list object itself rather than a copy; isChild is forced to false here and
     * in the next constructor.
     */
    public LocalRadioFragment(iRadioFMList list) {
        this.isChild = false;
        this.list = list;

    }
    
    public LocalRadioFragment(iRadioFMList list, GarremexNewMusicSearchResults.ResultType typefilterArg) {
        this.isChild = false;
        this.list = list;
        typeFilter = typefilterArg;
    }
    
    /**
     * Same as the list-only constructor, except that isChild is taken from the caller.
     */
    public LocalRadioFragment(iRadioFMList list, Boolean isInnerChild) {
        this.isChild = isInnerChild;
        this.list = list;
    }

    private void doSearchTask() {
    }

    
    /**
     * Runs a music search for the query field on a worker thread and starts playback straight from
     * doInBackground. The first DAR station of the merged results is switched to; when there is
     * none, useRecoTwoInCaseNoDarResultExist plays a recommendation instead. onPostExecute is not
     * overridden, so the returned results are not used by the fragment.
     */
    private class SearchTask extends AsyncTask<Integer, Integer, GarremexNewMusicSearchResults> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected GarremexNewMusicSearchResults doInBackground(Integer... args) {
            try {
            	
            	Log.i("SEARCH_TASK","EDDER:: do in background");


                // query must already be set; the item_radio menu action assigns the artist name
                // just before executing this task. The session comes from the bound service.
                GarremexBaseParser parser = new NewMusicSearchParser(query, 30);
                parser.addSession(iradioService.getSession());
                GarremexResponse response = parser.parse();
                // Any error status ends the search with null and no playback change. The
                // login-related cases are matched but, unlike in the other tasks, take no action
                // here.
                if (response.isError()) {
                    ErrorPool errorPool = ErrorPool.getStatusCode(response.getStatusCode());
                    switch (errorPool) {
                        case LOGGED_IN_AT_OTHER_LOCATION:
                        case NOT_LOGGED_IN:
                            break;
                    }
                    return null;
                }
                // The XML body becomes a GarremexNewMusicSearchResults, from which each DAR result
                // type is parsed separately below with the same parser.
                FactoryDispatcher dispatcher = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
                ModelFactory factory = dispatcher.getModelFactory();
                GarremexNewMusicSearchResults searchResult = (GarremexNewMusicSearchResults)factory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_NEW_MUSIC_SEARCH_RESULTS, response.getResponse(), ModelFactory.SourceType.XML);



                Log.i("OS_TEST", "GarremexNewMusicSearchResults " + searchResult.getRadioResult(GarremexNewMusicSearchResults.ResultType.TRACK_DAR));


                 {



                    DarStationsList.Parser parserd = new DarStationsList.Parser("playlist");
                    DarStationsList listDar = (DarStationsList) parserd.parse(searchResult.getRadioResult(GarremexNewMusicSearchResults.ResultType.TRACK_DAR));
                    DarStationsList listDard;
                    // Results of the filtered type come first, then the other type, then the stations
                    if (typeFilter == GarremexNewMusicSearchResults.ResultType.ARTIST_DAR){
                        listDar = (DarStationsList) parserd.parse(searchResult.getRadioResult(GarremexNewMusicSearchResults.ResultType.ARTIST_DAR));
                        listDard = (DarStationsList) parserd.parse(searchResult.getRadioResult(GarremexNewMusicSearchResults.ResultType.TRACK_DAR));
                    } else {
                        listDar = (DarStationsList) parserd.parse(searchResult.getRadioResult(GarremexNewMusicSearchResults.ResultType.TRACK_DAR));
                        listDard = (DarStationsList) parserd.parse(searchResult.getRadioResult(GarremexNewMusicSearchResults.ResultType.ARTIST_DAR));
                    }

                    // Appends the secondary type after the primary one. With the ARTIST_DAR filter
                    // and 2 artist, 3 track and 1 station results, listDar ends with 6 entries in
                    // that order, and the first artist station is the one played.
                    for (int i = 0; i < listDard.size(); i++) {
                        listDar.add(listDard.get(i));
                    }

                    DarStationsList listStation = (DarStationsList) parserd.parse(searchResult.getRadioResult(GarremexNewMusicSearchResults.ResultType.STATION_DAR));

                    for (int i = 0; i < listStation.size(); i++) {
                        listDar.add(listStation.get(i));
                    }

                    // Only index 0 is used. An empty merge hands the same query to the
                    // recommendation fallback.
                    if (!listDar.isEmpty()){
                        Log.i("OS_TEST", "DarStation ARTIST_DAR " + ((DarStation) listDar.get(0)).toString());
                        changeChannelDarStation((DarStation) listDar.get(0));
                    }else{
                    	Log.i("SEARCH_TASK","EDDER:: listDar is empty");
                        useRecoTwoInCaseNoDarResultExist(query);
                    	
                    }


                }
                return searchResult;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

    }

    
    /**
     * Binding with BIND_AUTO_CREATE starts the service if needed. The fragment itself is the
     * ServiceConnection, so onServiceConnected receives the binder, and onDestroy unbinds with the
     * same object.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Intent serviceIntent = new Intent(activity, IRadioMusicService.class);
        activity.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_local_radio_channels, container, false);
    }

    /**
     * Wires the close button, the grid, the two action buttons and the image options. No data is
     * drawn here; the list appears once the service connects, a list update arrives or a loading
     * step finishes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


    	// The cast is guarded, so a different host leaves lastReferenceToActivity null, which
    	// every later use checks for.
    	if (getActivity() instanceof NewHomeActivity){
    		Log.i("RSMF","EDDER:: activity is instance of NewHomeActivity");
    		lastReferenceToActivity = (NewHomeActivity) getActivity();
    	}
    	
    	
		Log.i("OS_TEST","onViewCreated ResultMixedSearchFragment");
    	
		// Created on the main thread, so messages sent to this public handler arrive there and are
		// dropped by the empty handleMessage.
		handler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        	}
        };




        ImageButton btnClose = (ImageButton) view.findViewById(R.id.btn_close) ;
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeThis();
            }
        });


        
        topChannelsGridView = (GridView) view.findViewById(R.id.channels_grid);
        topChannelsGrid = (ListView) view.findViewById(R.id.list_results);

        // Each entry is one of three kinds. A Garremex channel changes channel by id. An artist
        // entry looks up a DAR station by song and artist, then by title. A DAR station is
        // switched to directly.
        topChannelsGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            

            		// position indexes list directly because NewTopChannelsAdapter is built over
            		// that same list object.
            		iRadioFMStation station = list.get(position);

            		if (!station.isDarStation()){
            			if (station.isGarremexChannel()){
                            iradioService.changeChannel(station.getiRadioChannel().getId());
                        }else{
                   		    Log.i("OS_TEST", "ARTIST RELATED "+station.getTitle());
         				    Toast.makeText(getActivity(), getResources().getString(R.string.searching), Toast.LENGTH_LONG).show();

                            // The title is kept in the shared query field for the title-only
                            // lookup that follows.
                            query = station.getTitle();

                            // With a known song, the lookup first tries artist plus song and falls
                            // back to the title alone; without one it goes straight to the title
                            // lookup. songaux is checked for both null and empty.
                            if (station.getArtistSupport().songaux!=null && !station.getArtistSupport().songaux.equalsIgnoreCase("")) {
                                new NowPlayingTask(new NowPlayingRequest(station.getArtistSupport().name,station.getArtistSupport().songaux), new DarTask.DarTaskResponseListener() {
                                    @Override
                                    public void handleTaskReponse(DarModel darModel) {
                                        // Each callback runs when its NowPlayingTask finishes. A
                                        // non-empty result switches to its first station and
                                        // returns before any fallback.
                                        Log.i("NEW_SEARCH", "Response 1" + darModel);
                                        if (darModel != null) {
                                            DarStationsList list = (DarStationsList) darModel;
                                            if (!list.isEmpty()) {
                                                Log.i("NEW_SEARCH", "LISTA " + list.get(0));
                                                DarStation ds = (DarStation) list.get(0);
                                                changeChannelDarStation(ds);
                                                return;
                                            }
                                        }
                                        //At this point no DAR result exist using artist and title info, will attempt now using query
                                        if (LocalRadioFragment.this.lastReferenceToActivity!=null)
                                            Toast.makeText(LocalRadioFragment.this.lastReferenceToActivity, LocalRadioFragment.this.lastReferenceToActivity.getString(R.string.not_avaliable_search).replace("song",station.getArtistSupport().songaux).replace("artist",station.getArtistSupport().name),Toast.LENGTH_LONG).show();

                                        // Second attempt, by title only. The not-available toast
                                        // has already been shown at this point, built from the
                                        // resource text with the words song and artist replaced by
                                        // the entry's song and artist name. If this lookup also
                                        // returns null or empty, nothing more happens.
                                        new NowPlayingTask(new NowPlayingRequest(query), new DarTask.DarTaskResponseListener() {
                                            @Override
                                            public void handleTaskReponse(DarModel darModel) {
                                                Log.i("NEW_SEARCH", "ELSE Response " + darModel);
                                                if (darModel != null) {
                                                    DarStationsList list = (DarStationsList) darModel;
                                                    if (!list.isEmpty()) {
                                                        Log.i("NEW_SEARCH", "ELSE LISTA " + list.get(0));
                                                        DarStation ds = (DarStation) list.get(0);
                                                        changeChannelDarStation(ds);
                                                        return;
                                                    }
                                                }

                                            }
                                        }).execute();
                                    }
                                }).execute();
                            }
                            else {
                                // Title-only lookup for entries without a song. On a miss the
                                // toast names just the artist, by replacing the word artist in the
                                // resource text.
                                new NowPlayingTask(new NowPlayingRequest(query), new DarTask.DarTaskResponseListener() {
                                    @Override
                                    public void handleTaskReponse(DarModel darModel) {
                                        Log.i("NEW_SEARCH", "Response2 " + darModel);
                                        if (darModel != null) {
                                            DarStationsList list = (DarStationsList) darModel;
                                            if (!list.isEmpty()) {
                                                Log.i("NEW_SEARCH", "LISTA " + list.get(0));
                                                DarStation ds = (DarStation) list.get(0);
                                                changeChannelDarStation(ds);
                                                return;
                                            }
                                        }
                                        if (LocalRadioFragment.this.lastReferenceToActivity!=null)
                                            Toast.makeText(LocalRadioFragment.this.lastReferenceToActivity, LocalRadioFragment.this.lastReferenceToActivity.getString(R.string.not_avaliable_search_artist).replace("artist",station.getArtistSupport().name),Toast.LENGTH_LONG).show();


                                    }
                                }).execute();
                            }



                        }
            		}else{
            			DarStation channel = station.getDarStation();
            			
                        // isTalkShow is set to true in updateListTalkStation and reset in
                        // updateList. While a talk-show list is loaded, DAR selections go
                        // through the talk-show path.
                        if (!isTalkShow){
                            changeChannelDarStation(channel);
                        }
                        else{
                            changeChannelDarTalkStation(channel);
                        }
                	}

            		// Runs right after the selection is dispatched, before any of the asynchronous
            		// lookups above report back.
            		removeThis();

            }
        });

        // Shows the searching toast, records an analytics event and opens ChannelsActivity. This
        // button is hidden whenever the list has entries.
        allChannelsButton = (Button) view.findViewById(R.id.btn_all_channels);
        allChannelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           	 Toast.makeText(getActivity(), getResources().getString(R.string.searching), Toast.LENGTH_LONG).show();

               IRadioApplication.googleAnalyticsEvent(getString(R.string.main_screen_category),
                        getString(R.string.view_all_stations_clicked), "", 1L, getActivity());
                Intent intent = new Intent(getActivity(), ChannelsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Only makes the progress indicator visible again.
        retryButton = (Button) view.findViewById(R.id.btn_retry_channels);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
              
            }
        });

       	  // One drawable serves as the stub, empty-URI and failure image, so displayImage(null,
       	  // ...) shows it. Memory caching is on, disk caching follows the images_cache preference
       	  // with true as the default, and images fade in over 500 ms.
       	  displayImageOptions = new
    	 	                DisplayImageOptions.Builder()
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
     * cancel(true) may interrupt a running doInBackground. A cancelled AsyncTask skips
     * onPostExecute, so neither task touches the destroyed view or appends to list afterwards.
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
     * Acts only when top channels have loaded and the network is online. A different playlist id
     * triggers changeStation and a ChangeChannelTask; the same id only skips ahead, and only while
     * a DAR station is playing. For example, with playlist 12 active, a request for 15 starts the
     * task, while a request for 12 calls playNext if DAR is playing. A null playlist does nothing.
     */
    public void changeChannel(int channelId, Station station) {
        if (topChannelsList != null && !topChannelsList.isEmpty() &&
                IRadioApplication.isNetworkOnline(getActivity())) {
            GarremexPlaylist garremexPlaylist = iradioService.getPlaylist();
            if (garremexPlaylist != null && channelId != garremexPlaylist.getId()) {
                iradioService.changeStation(getActivity());
                changeChannelTask = new ChangeChannelTask(iradioService.getSession(), channelId, station);
                changeChannelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (garremexPlaylist != null && channelId == garremexPlaylist.getId()){
                    if (iradioService.isDarStationPlaying()){

                        this.iradioService.playNext();
                    }
                }
            }
        }
    }

    /**
     * Hands the station to the service for normal radio playback. Grid taps, SearchTask and the
     * adapter start button all come through here.
     */
    private void changeChannelDarStation(DarStation dar) {

        iradioService.switchToRadio(dar);

    }
    /**
     * Used instead of the method above only for grid taps while isTalkShow is true.
     */
    private void changeChannelDarTalkStation(DarStation dar) {

        iradioService.switchToRadioTalkShow(dar);

    }

    /**
     * Title resource for the HomeFragment tab.
     */
    @Override
    public int getTitle() {
        return R.string.tab_top_channels;
    }

    /**
     * Releases the binding made in onAttach. The host activity is still attached at this point of
     * the fragment lifecycle, so getActivity() can be used.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unbindService(this);
    }

    /**
     * The binder is cast to the service's own binder type to reach the service object. Without a
     * set login the list is not drawn. Top-channel loading is started separately, by isSuccess or
     * occursError.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        iradioService = ((IRadioMusicService.IRadioServiceBinder)service).getService();
        if (!iradioService.isMobzllilaLoginSet()) {
            return;
        }
            updateTopChannelsContainer();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * The caller's list object is used as is. Later fetches append to that same object, and the
     * talk-show flag set here stays on until updateList is called.
     */
    public void updateListTalkStation(iRadioFMList list){
   
        this.list = list;
        isTalkShow  = true;
        updateTopChannelsContainer();

    }
    /**
     * Replaces list with the caller's object, turns the talk-show path off and redraws.
     */
    public void updateList(iRadioFMList list){

        this.list = list;
        isTalkShow = false;
        updateTopChannelsContainer();

    }

    /**
     * Holds the last featured-stations response so displayStations can append it.
     */
    private FeaturedStationList stationsList = null;
    /**
     * The fragment itself is the listener, so the result arrives in handleTaskReponse. Running on
     * the thread pool lets it overlap other AsyncTasks instead of waiting in the serial queue.
     */
    private void getStations() {
        GetFeaturedStationsTask task = new GetFeaturedStationsTask(new GetFeaturedStationsRequest(154), this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * In this class only the featured-stations result arrives here; anonymous listeners handle the
     * other DAR tasks. A null model counts as a network failure and goes to showNetworkError.
     */
    @Override
    public void handleTaskReponse(DarModel darModel) {
        Log.i("OS_TEST", "DAR MODEL RESPONSE " + darModel);
        if (darModel != null) {
            this.stationsList = (FeaturedStationList) darModel;
            displayStations();
        } else {
            showNetworkError();
        }
    }

    public void showNetworkError() {
    }



    /**
     * Each featured station is wrapped as an iRadioFMStation and appended after whatever list
     * already holds, normally the top channels. Nothing is removed, so a second response adds its
     * stations again.
     */
    private void displayStations() {
        //Show featured stations
        for (int i = 0; i < stationsList.size(); i++){
            iRadioFMStation station = new iRadioFMStation((FeaturedStation) stationsList.get(i));
            list.add(station);
        }
        Log.i("OS_TEST","LISTA IRADIO+DAR "+list.toString());

        updateTopChannelsContainer();

    }


    /**
     * Does nothing without a view, so calls that arrive before the view exists or after
     * onDestroyView are ignored. The progress indicator is hidden first and shown again only for a
     * null list. An empty list shows the empty label. Otherwise both lists become visible, the
     * all-channels button is hidden and a new adapter is set.
     */
    private void updateTopChannelsContainer() {

    	Log.i("OS_TEST","updateTopChannelsContainer");
        if (getView() == null) {
            return;
        }
        
        getView().findViewById(R.id.progress).setVisibility(View.GONE);
        
        if (list== null) {
            getView().findViewById(R.id.btn_retry_channels).setVisibility(View.GONE);
            getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }
        else {
            getView().findViewById(R.id.btn_retry_channels).setVisibility(View.GONE);
               if (list.isEmpty()) {
                getView().findViewById(R.id.lbl_empty_channels).setVisibility(View.VISIBLE);
            }
            else {
                getView().findViewById(R.id.lbl_empty_channels).setVisibility(View.GONE);
                getView().findViewById(R.id.btn_all_channels).setVisibility(View.GONE);
                topChannelsGrid.setVisibility(View.VISIBLE);
                topChannelsGridView.setVisibility(View.VISIBLE);

                // A new adapter on each redraw rebinds every row from the current list, including
                // items appended since the last draw.
                topChannelsGridView.setAdapter(new NewTopChannelsAdapter(
                        getActivity(), list));

            }
        }
    }

    /**
     * Removes this fragment through the parent fragment's child manager, so it needs a parent
     * fragment; getParentFragment() returns null for a fragment added directly to an activity.
     */
    public void removeThisFromChild() {
        FragmentManager manager = getParentFragment().getChildFragmentManager();
		manager.beginTransaction().remove(LocalRadioFragment.this).commit();


    }
    
    public void removeThis() {
    }
    
    public Handler handler;

    /**
     * Shared search text. Grid taps on artist entries and the item_radio menu action set it, and
     * SearchTask reads it.
     */
    String query = "";

	
    /**
     * Fetches the top channels for one session. The model factory is built on the UI thread in
     * onPreExecute before doInBackground uses it. onPostExecute appends the channels to list,
     * redraws and then requests featured stations, so the featured stations are appended after the
     * channels.
     */
    private class TopChannelsTask extends AsyncTask<Integer, Integer, GarremexTopList> {
        private String session;
        private ModelFactory modelFactory;

        public TopChannelsTask(String session) {
            this.session = session;
        }

        @Override
        protected void onPreExecute() {
            FactoryDispatcher dispatcher = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
            modelFactory = dispatcher.getModelFactory();
        }

        @Override
        protected GarremexTopList doInBackground(Integer... args) {
            try {
                GarremexBaseParser parser = new GetTopParser(GetTopParser.ElementType.CHANNEL);
                parser.addSession(session);
                GarremexResponse response = parser.parse();
                // Login errors start the service's login prompt. Any error status returns null,
                // which onPostExecute treats as an empty result.
                if (response.isError()) {
                    ErrorPool errorPool = ErrorPool.getStatusCode(response.getStatusCode());
                    switch (errorPool) {
                        case LOGGED_IN_AT_OTHER_LOCATION:
                        case NOT_LOGGED_IN:
                            iradioService.doLoginPromo(false, true);
                            break;
                    }
                    return null;
                }
                return (GarremexTopList)modelFactory.getModel(GarremexModelFactory.GarremexModelKey.
                        GARREMEX_TOP_LIST, response.getResponse(), ModelFactory.SourceType.XML);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(GarremexTopList result) {
        	
            // A null result is stored too, which keeps changeChannel inactive. The list is still
            // redrawn and featured stations are still requested.
            topChannelsList = result;
            
            if (topChannelsList!=null){
                for (int i = 0; i < topChannelsList.size(); i++) {
                	// Each top-list entry is cast to GarremexChannel before wrapping.
                	GarremexChannel channel = (GarremexChannel) topChannelsList.get(i);
                	iRadioFMStation radioFMstation= new iRadioFMStation(channel);
                    list.add(radioFMstation);

               }

            }
            
            Log.i("OS_TEST","LIST IRADIO "+list.toString());
        	updateTopChannelsContainer();
            getStations();


        }
    }

    /**
     * Makes playlistId the active playlist on the server. doInBackground returns 0 on success and
     * null on any error status or exception. Only a non-null result logs analytics, reloads the
     * playlist through the service and resets skips; otherwise a short error toast is shown.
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
        protected Integer doInBackground(Integer... args) {
            try {
                GarremexBaseParser parser = new SetActivePlaylistParser(playlistId);
                parser.addSession(session);
                GarremexResponse response = parser.parse();
                if (response.isError()) {
                    ErrorPool errorPool = ErrorPool.getStatusCode(response.getStatusCode());
                    switch (errorPool) {
                        case LOGGED_IN_AT_OTHER_LOCATION:
                        case NOT_LOGGED_IN:
                            iradioService.doLoginPromo(false, true);
                            break;
                    }
                    return null;
                }
                return 0;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result != null) {
                // station picks the analytics action. Both cases send the same category, label and
                // value 1.
                switch (station) {
                    case CURATED:
                        IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category),
                                getString(R.string.play_curated_station),
                                getString(R.string.stations_tab),
                                1L, getActivity());
                        break;
                    case CUSTOM:
                        IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category),
                                getString(R.string.play_custom_station),
                                getString(R.string.stations_tab),
                                (long)1, getActivity());
                        break;
                }
                iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST, true, getActivity());
                iradioService.resetSkips();
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.change_channel_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Binds one GarremexChannel per row with the view-holder pattern. A recycled row's holder
     * comes from its tag, so only the texts, image and listener are set per position.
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
            if (convertView == null) {
                convertView = (LayoutInflater.from(getContext()))
                        .inflate(R.layout.list_item_channels, parent, false);
                holder = new ViewHolder();
                holder.channelName = (TextView)convertView.findViewById(R.id.lbl_channel);
                holder.channelDescription = (TextView)convertView.findViewById(R.id.lbl_description);
                holder.albumArt = (ImageView)convertView.findViewById(R.id.img_album_art);
                holder.startStation = (ImageButton)convertView.findViewById(R.id.btn_start_station);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }
            	GarremexChannel channel= (GarremexChannel)topChannels.get(position);
                    final int channelId = channel.getId();
                    holder.channelName.setText(channel.getName());
                    holder.channelDescription.setText(channel.getInfo());
                    
                    if (channel.getAlbumUrl()!=null && !channel.getAlbumUrl().equals("") ){
                        Glide.with(getActivity()).load(iRadioUtils.getUrlForAlbumArtDensity(getActivity(), iRadioUtils.getUrlForDensity(getContext(), channel.getChannelUrl()))).placeholder(R.drawable.btn_estacionesfavoritas_bg).into(holder.albumArt);

                    } else {
                        // Clearing first cancels any pending load for a recycled row, so an
                        // earlier row's image cannot arrive after the placeholder is set.
                        Glide.clear(holder.albumArt);
                        holder.albumArt.setImageResource(R.drawable.btn_estacionesfavoritas_bg);
                    }
                    
                    // Each bind replaces the listener, so the start button uses this position's
                    // channel id and starts it as a CURATED station.
                    holder.startStation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeChannel(channelId, Station.CURATED);
                            Log.i("OS_TEST","onItemClick onViewCreated");
                        }
                    });
            
            return convertView;
        }

        @Override
        public int getCount() {
            // Counts the list passed in, the same object handed to the ArrayAdapter superclass.
            return topChannels.size();
        }

        private class ViewHolder {
            public TextView channelName;
            public TextView channelDescription;
            public ImageView albumArt;
            public ImageButton startStation;
        }
    }

    /**
     * Rows show either a Garremex channel or a DAR station. Reused rows get their texts and
     * listener set again on every bind.
     */
    private class NewTopChannelsAdapter extends ArrayAdapter<iRadioFMStation> {
        private Context context;
        private iRadioFMList topChannels;

        public NewTopChannelsAdapter(Context context, iRadioFMList topChannels) {
            super(context, R.layout.list_item_channels_local_station, topChannels);
            this.topChannels = topChannels;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = (LayoutInflater.from(getContext()))
                        .inflate(R.layout.list_item_channels_local_station, parent, false);
                holder = new ViewHolder();
                holder.channelName = (TextView)convertView.findViewById(R.id.lbl_channel);
                holder.channelDescription = (TextView)convertView.findViewById(R.id.lbl_description);
                holder.albumArt = (ImageView)convertView.findViewById(R.id.img_album_art);
                holder.startStation = (ImageButton)convertView.findViewById(R.id.btn_start_station);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }
          
            iRadioFMStation radioFM = topChannels.get(position);
            
            // Entries that are not DAR stations are read as Garremex channels in this adapter.
            if (!radioFM.isDarStation()){
                GarremexChannel channel= radioFM.getiRadioChannel();


                final int channelId = channel.getId();
                holder.channelName.setText(channel.getName());
                holder.channelDescription.setText(channel.getInfo());

                if (channel.getAlbumUrl()!=null && !channel.getAlbumUrl().equals("") ){
                    Glide.with(getContext()).load(iRadioUtils.getUrlForDensity(getContext(), channel.getChannelUrl())).placeholder(R.drawable.btn_estacionesfavoritas_bg).into(holder.albumArt);

                } else {
                    // Clearing cancels a load still pending from the row's previous position
                    // before the placeholder is shown.
                    Glide.clear(holder.albumArt);
                    holder.albumArt.setImageResource(R.drawable.btn_estacionesfavoritas_bg);
                }

                // For channel rows the start button only logs; channel changes go through grid
                // taps.
                holder.startStation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("OS_TEST","onItemClick onViewCreated");
                    }
                });
            }else
            {
            	final DarStation channel = radioFM.getDarStation();

                // Station rows show the dial and band joined by a space, with the call sign as the
                // title; for example, dial 98.5 and band FM give 98.5 FM.
                holder.channelDescription.setText(channel.dial+" "+channel.band);
            	holder.channelName.setText(channel.callsign);

                if (channel.imageurl!=null && !channel.imageurl.equals("")){
                    Glide.with(getContext()).load(channel.imageurl).placeholder(R.drawable.btn_estacionesfavoritas_bg).into(holder.albumArt);

                } else {
                    Glide.clear(holder.albumArt);
                    holder.albumArt.setImageResource(R.drawable.btn_estacionesfavoritas_bg);
                }


                // The start button uses the regular DAR path, whatever the value of isTalkShow.
                holder.startStation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	 Log.i("OS_TEST", "PLAY FEATURED STATION "+channel.toString());
                    	 changeChannelDarStation(channel);
                         Log.i("OS_TEST","onItemClickDARStation onViewCreated");
                }
            });
                
            	
            }
            
            return convertView;
        }

        /**
         * Redraws the rows after the backing list changes in place.
         */
        public void refreshList(){
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return topChannels.size();
        }

        private class ViewHolder {
            public TextView channelName;
            public TextView channelDescription;
            public ImageView albumArt;
            public ImageButton startStation;
        }
    }

    /**
     * Displays search results made of Garremex channels, artists and DAR radio stations.
     */
    private class NewSearchChannelsAdapter extends ArrayAdapter<iRadioFMStation> {
        private Context context;
        private iRadioFMList topChannels;

        public NewSearchChannelsAdapter(Context context, iRadioFMList topChannels) {
            super(context, R.layout.list_item_local_radio, topChannels);
            this.topChannels = topChannels;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated on every call and convertView is ignored. Each asynchronous
            // art callback below therefore writes into a holder that no other position reuses.
            convertView = (LayoutInflater.from(getContext()))
                    .inflate(R.layout.list_item_local_radio, parent, false);
            holder = new ViewHolder();
            holder.channelName = (TextView)convertView.findViewById(R.id.lbl_name);
            holder.channelDescription = (TextView)convertView.findViewById(R.id.lbl_description);
            holder.albumArt = (ImageView)convertView.findViewById(R.id.img_station);
            holder.popupmenu = (ImageButton)convertView.findViewById(R.id.btn_menu_context);
            convertView.setTag(holder);


            // Three row kinds follow: Garremex channels, artist entries and DAR stations.
            iRadioFMStation radioFM = topChannels.get(position);

            if (!radioFM.isDarStation()){
                if (radioFM.isGarremexChannel()){
                	
                	GarremexChannel channel = radioFM.getiRadioChannel();
                	Log.i("OS_TEST", "GarremexChannel " + channel.toString());
                	final int channelId = channel.getId();
                	
                	// This URL is only logged; the image loads below go through
                	// getUrlForAlbumArtDensity.
                	String url = iRadioUtils.getUrlForDensity(getContext(),channel.getAlbumUrl());
                	
                	Log.i("OS_TEST", "GarremexChannel AlbumArt " + url);
                   holder.channelName.setText(channel.getName());
                    holder.channelDescription.setText(channel.getInfo());
                    if (channel instanceof GarremexChannelCP){
                    	
                    	
                    	Glide.with(getContext()).load(iRadioUtils.getUrlForAlbumArtDensity(getContext(), channel.getAlbumUrl())).placeholder(R.drawable.btn_estacionesfavoritas_bg).into(holder.albumArt);

                    }else
                    {
                        Glide.with(getContext()).load(iRadioUtils.getUrlForAlbumArtDensity(getContext(), channel.getAlbumUrl())).placeholder(R.drawable.btn_estacionesfavoritas_bg).into(holder.albumArt);

                    }

                }
                else {
                	
                	GarremexArtist artist = radioFM.getArtistSupport();
                	 Log.i("OS_TEST", "GarremexArtist " + artist.toString());
                	 
                	 final GarremexArtist artistSupport=artist;
                	
                 	 final int channelId = artist.getId();
                 	 holder.channelName.setText(artist.getName());
                 	 holder.channelDescription.setText(artist.songaux);
                 	 
                 	 // The popup appears only for artists without a song, and only when
                 	 // isFromSearch is set; otherwise the button keeps its layout visibility.
                 	 if (artistSupport.songaux.equalsIgnoreCase("") && isFromSearch){


                         holder.popupmenu.setVisibility(View.VISIBLE);
                         holder.popupmenu.setOnClickListener(new View.OnClickListener() {

                             @Override
                             public void onClick(View v) {
                                 // The popup offers two actions: create a custom artist channel or
                                 // start an artist radio search. Both then call removeThis.
                                 PopupMenu popup = new PopupMenu(getActivity(), v);

                                 popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                     public boolean onMenuItemClick(MenuItem item) {
                                         switch (item.getItemId()) {
                                             case R.id.item_custom_playlist:

                                                 // Creation runs as an AsyncTask. The small player
                                                 // switches to its creating-custom-station display
                                                 // right away, and CreateCustomChannelTask clears its
                                                 // busy flag when done.
                                                 new CreateCustomChannelTask(iradioService.getSession(), artistSupport.getId(), artistSupport.getName()).execute();

                                                 if (LocalRadioFragment.this.lastReferenceToActivity!=null)
                                                     LocalRadioFragment.this.lastReferenceToActivity.smallPlayerFragment.setDisplayMetadataAsCreatingCustomStation();

                                                 removeThis();

                                                 return true;
                                             case R.id.item_radio:

                                                 // The artist name becomes the search query before
                                                 // SearchTask reads it.
                                                 query = artistSupport.getName();

                                                 if (LocalRadioFragment.this.lastReferenceToActivity!=null){
                                                     Log.i("RSMF","EDDER:: lastReferenceToActivity is NOT null, will try setDisplayMetadataAsSearching");
                                                     LocalRadioFragment.this.lastReferenceToActivity.smallPlayerFragment.setDisplayMetadataAsSearching();

                                                 }else
                                                     Log.i("RSMF","EDDER:: lastReferenceToActivity is null ");



                                                 new SearchTask().execute();
                                                 removeThis();
                                                 return true;
                                             default:
                                                 return false;
                                         }
                                     }
                                 });

                                 popup.inflate(R.menu.popup_menu);
                                 popup.show();

                             }
                         });
                     }
                 	  
                 	 // Art is looked up by artist name on every bind. The first song's art URL is
                 	 // stored on the artist object and loaded into this row; a null or empty
                 	 // result shows the fallback drawable through imageLoader.
                 	 new GetArtTask(new GetArtRequest(artistSupport.getName()), new DarTask.DarTaskResponseListener() {
                 		    

            			/** 
            			 * {@inheritDoc}
            			 */
            			@Override
            			public void handleTaskReponse(DarModel darModel) {
            				if (darModel != null) {
                                DarSongList list = (DarSongList)darModel;
                                if (!list.isEmpty()) {
                                	DarSong song = (DarSong)list.get(0);
                                	Log.i("OS_TEST", "DAR SONG :"+song.arturl);
                                	
                                	artistSupport.albumArtUrl=song.arturl;
                                	
                                	Glide.with(getActivity()).load(iRadioUtils.getUrlForAlbumArtDensity(getActivity(),song.arturl)).placeholder(R.drawable.btn_estacionesfavoritas_bg).into(holder.albumArt);


                                	
                                } else {
                                	imageLoader.displayImage(null, holder.albumArt,displayImageOptions);

                                }
                            } else {
                            	imageLoader.displayImage(null, holder.albumArt,displayImageOptions);
                            }
            			}
            		}).execute();
                	
                }
            }
            else
            {
            	Log.i("OS_TEST", "****LOCALRADIO****");
            	
            	// Station art is chosen in steps. A non-empty imageurl is loaded directly.
            	// Otherwise art for the station's current artist is requested; if that yields no
            	// song or returns null, the station is looked up by call sign and its imageurl is
            	// used. When that lookup is also null or empty, the fallback drawable is shown.
            	final DarStation channel = radioFM.getDarStation();
            	final String callsignToSearch = radioFM.getDarStation().callsign;
            	holder.channelDescription.setText(channel.dial+" "+channel.band);
            	holder.channelName.setText(callsignToSearch);

            	Log.i("OS_TEST", "DAR SONG execute");
            	if (channel.imageurl!=null && !channel.imageurl.equals("")){

                     Glide.with(getActivity()).load(iRadioUtils.getUrlForAlbumArtDensity(getActivity(),channel.imageurl)).placeholder(R.drawable.btn_estacionesfavoritas_bg).into(holder.albumArt);

            	}
            	else {
            		
            		
            		 new GetArtTask(new GetArtRequest(channel.artist), new DarTask.DarTaskResponseListener() {
                		

           			/** 
           			 * {@inheritDoc}
           			 */
           			@Override
           			public void handleTaskReponse(DarModel darModel) {
           				if (darModel != null) {
                               DarSongList list = (DarSongList)darModel;
                               if (!list.isEmpty()) {
                               	DarSong song = (DarSong)list.get(0);
                               	Log.i("OS_TEST", "DAR SONG :"+song.arturl);

                                   Glide.with(getActivity()).load(iRadioUtils.getUrlForAlbumArtDensity(getActivity(),song.arturl)).placeholder(R.drawable.btn_estacionesfavoritas_bg).into(holder.albumArt);
                               	
                               } else {
                             	  
                            		// Call-sign lookup, used when the art lookup returned an empty
                            		// song list.
                            		new GetStationsTask(new GetStationsRequest("callsign", callsignToSearch,"OS_TEST"), new DarTask.DarTaskResponseListener() {
                           		

                           			/** 
                           			 * {@inheritDoc}
                           			 */
                           			@Override
                           			public void handleTaskReponse(DarModel darModel) {
                           				 
                           				if (darModel != null) {
                                               DarStationsList list = (DarStationsList)darModel;
                                               if (!list.isEmpty()) {
                                            	   DarStation station = (DarStation)list.get(0);
                                               	Log.i("OS_TEST", "DAR STATION :"+station.imageurl);

                                                   Glide.with(getActivity()).load(iRadioUtils.getUrlForAlbumArtDensity(getActivity(),station.imageurl)).placeholder(R.drawable.btn_estacionesfavoritas_bg).into(holder.albumArt);
                                               	
                                               } else {
                                           		
                                        		 imageLoader.displayImage(null, holder.albumArt,displayImageOptions);

                                               }
                                           } else {
                                      		
                                    		 imageLoader.displayImage(null, holder.albumArt,displayImageOptions);

                                           }
                           			}
                           		}).execute();
                             	  
                               }
                           } else {
                       	  
                      		// The same call-sign lookup, used when the art lookup itself returned
                      		// null.
                      		new GetStationsTask(new GetStationsRequest("callsign", callsignToSearch,"OS_TEST"), new DarTask.DarTaskResponseListener() {
                     		

                     			/** 
                     			 * {@inheritDoc}
                     			 */
                     			@Override
                     			public void handleTaskReponse(DarModel darModel) {
                     				 
                     				if (darModel != null) {
                                         DarStationsList list = (DarStationsList)darModel;
                                         if (!list.isEmpty()) {
                                      	   DarStation station = (DarStation)list.get(0);
                                         	Log.i("OS_TEST", "DAR STATION :"+station.imageurl);

                                             Glide.with(getActivity()).load(iRadioUtils.getUrlForAlbumArtDensity(getActivity(),station.imageurl)).placeholder(R.drawable.btn_estacionesfavoritas_bg).into(holder.albumArt);
                                         	
                                         } else {
                                     		
                                  		 imageLoader.displayImage(null, holder.albumArt,displayImageOptions);

                                         }
                                     } else {
                                		
                              		 imageLoader.displayImage(null, holder.albumArt,displayImageOptions);

                                     }
                     			}
                     		}).execute();
                       	  
                         }
                     
			}
		}).execute();
            		

            	}

            }

            return convertView;
        }

        private void onArtUrlLoaded(DarModel darModel) {
		}

		@Override
        public int getCount() {
            return topChannels.size();
        }

        private class ViewHolder {
            public TextView channelName;
            public TextView channelDescription;
            public ImageView albumArt;
            public ImageButton startStation;
            public ImageButton popupmenu;
        }
    }

	/**
	 * Read only by NewSearchChannelsAdapter, to decide whether artist rows get the popup menu;
	 * false by default.
	 */
	public boolean isFromSearch =false;
	/**
	 * Fallback for a search that found no DAR stations: recommendations for the query are
	 * requested and one of them is played. A null or empty result leaves playback unchanged.
	 */
	public void useRecoTwoInCaseNoDarResultExist(String query) {
		Log.i("RSMF","EDDER:: useRecoTwoInCaseNoDarResultExist ");
		 new RecoTwoTask(new RecoDosRequest(query), new DarTask.DarTaskResponseListener() {
 			@Override
 			public void handleTaskReponse(DarModel darModel) {
 				 if(darModel != null) {
 						
 					 DarSongRecoTwoList darSongs = (DarSongRecoTwoList) darModel;
 					 
                      if (!darSongs.isEmpty()) {
                    	 //pick a random recommended song and play it
                    	  int position = new Random().nextInt(darSongs.size());
                    	  
                    	 // With 5 recommendations, nextInt(5) returns 0 to 4, so each song is
                    	 // equally likely.
                    	 DarSongRecoTwo song = (DarSongRecoTwo) darSongs.get(position);
                    	 
                    	 Log.i("RSMF","EDDER:: RECO2 SONG "+song.toString());
                    	 // The recommendation is converted to a DarStation and passed to
                    	 // playToRadio, a different service call from the switchToRadio used
                    	 // elsewhere.
                    	 DarStation dar = DarStation.getFrom(song);
                    	 iradioService.playToRadio(dar);
                    
                    }
 				}
             }
		}).execute();
		
	}
	



    /**
     * Both NewsPaperCover outcomes start the same TopChannelsTask with the service's current
     * session, so channels load whether the cover succeeded or not. iradioService must already be
     * connected.
     */
    @Override
    public void isSuccess() {
        topChannelsTask = new TopChannelsTask(iradioService.getSession());
        topChannelsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void occursError() {
        // Identical to isSuccess, so a cover error does not block loading the channels.
        topChannelsTask = new TopChannelsTask(iradioService.getSession());
        topChannelsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    /**
     * Creates a custom playlist seeded by one artist and reacts to the server's status code on the
     * UI thread.
     */
    public class CreateCustomChannelTask extends AsyncTask<Integer, Integer, ErrorPool> {

        private String session;
        private int artistId;
        private String artistName;

        public CreateCustomChannelTask(String session, int artistId, String artistName){
            this.session = session;
            this.artistId = artistId;
            this.artistName = artistName;

        }

        @Override
        protected ErrorPool doInBackground(Integer... integers) {
            try {
                // The playlist is named after the artist; for example, artist X gives X Radio.
                GarremexBaseParser parser = new CreatePlaylistParser(artistName + " Radio", CreatePlaylistParser.ElementType.ARTIST, artistId, true);
                parser.addSession(session);
                GarremexResponse response = parser.parse();
                // The status code is mapped whether or not the response is an error, so
                // onPostExecute can tell success apart from each failure kind.
                ErrorPool errorPool = ErrorPool.getStatusCode(response.getStatusCode());
                response.isError();
                return errorPool;
            } catch (Exception ex) {

                // On an exception the small player's busy flag is cleared here as well as in
                // onPostExecute, and the null result skips the status switch.
                if (LocalRadioFragment.this.lastReferenceToActivity!=null)
                    LocalRadioFragment.this.lastReferenceToActivity.smallPlayerFragment.isDoingTasks = false;

                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ErrorPool result) {


            // The busy flag is cleared first, so it drops for every outcome, including null and
            // unhandled statuses.
            if (LocalRadioFragment.this.lastReferenceToActivity!=null)
                LocalRadioFragment.this.lastReferenceToActivity.smallPlayerFragment.isDoingTasks = false;
            if (result != null) {
                switch (result) {
                    case SUCCESS:
                        // getActivity() returns null once the fragment is detached, so the stored
                        // activity is the fallback sender for the custom-channels broadcast.
                        if (LocalRadioFragment.this != null && getActivity() != null) {
                            Intent broadcast = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
                            getActivity().sendBroadcast(broadcast);
                        } else if (LocalRadioFragment.this.lastReferenceToActivity != null) {
                            Intent broadcast = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
                            LocalRadioFragment.this.lastReferenceToActivity.sendBroadcast(broadcast);
                        }
                        // After a successful creation the service resets skips, refreshes track
                        // info and loads the new playlist.
                        iradioService.resetSkips();
                        iradioService.setTrackInfo();
                        iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST);
                        break;
                    case LOGGED_IN_AT_OTHER_LOCATION:
                    case NOT_LOGGED_IN:
                        // Login errors start the service's login prompt, with a first argument of
                        // true here where the other tasks pass false.
                        iradioService.doLoginPromo(true, true);
                        break;
                    // At the custom playlist limit, an error toast is shown, playback resumes and
                    // SubscriptionsActivity opens, again preferring the attached activity over the
                    // stored one.
                    case CUSTOM_PLAYLISTS_LIMIT_REACHED:
                        Context toastContext = getActivity() != null ? getActivity() : LocalRadioFragment.this.lastReferenceToActivity;
                        if (toastContext != null)
                            Toast.makeText(toastContext, toastContext.getString(R.string.custom_channel_limit_error), Toast.LENGTH_LONG).show();
                        iradioService.resumePlay();
                        if (LocalRadioFragment.this != null && getActivity() != null) {
                            Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
                            startActivity(intent);
                        } else if (LocalRadioFragment.this.lastReferenceToActivity != null) {
                            Intent intent = new Intent(LocalRadioFragment.this.lastReferenceToActivity, SubscriptionsActivity.class);
                            LocalRadioFragment.this.lastReferenceToActivity.startActivity(intent);
                        }
                        break;


                }
            }


        }
    }

}

/*
 * Shows a grid of featured radio stations, fetched through GetFeaturedStationsTask and cached in
 * stationsList so that later resumes redraw the cached list instead of fetching again. The
 * fragment is its own ServiceConnection for two services. IRadioMusicService is bound from the
 * activity in onAttach, DarMusicService is started and bound from the application context in
 * onStart, and onServiceConnected tells them apart by class name. A grid tap needs both bindings:
 * it pauses the IRadioMusicService player and asks DarMusicService to play the tapped station. The
 * loading, empty and no-network layouts are toggled around the fetch, and the retry button runs
 * the load again.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.adapter.HomePagerAdapter;
import com.Garremex.App.GarremexRadio.AppPlayer.adapter.RadioAdapter;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStationList;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.RefreshStationsReceiver;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetFeaturedStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetFeaturedStationsTask;
import com.Garremex.Player.R;
import com.seldarel.client.model.mobzillaservice.GarremexTopList;

public class FeaturedStationsFragment extends Fragment implements HomePagerAdapter.HomeFragment,
        RefreshStationsReceiver.RefreshStationsListener, DarTask.DarTaskResponseListener,ServiceConnection {

    private GridView topArtistsGrid;

    private View progress;
    private View noNetwork;
    private View emptyResults;


    /**
     * Null until the first successful response; loadStations treats null as the signal to fetch,
     * so each fragment instance fetches only until a list arrives.
     */
    private FeaturedStationList stationsList = null;
    private IRadioMusicService iradioService;
    private DarMusicService musicService = null;
    public Handler handler;
    private GarremexTopList topArtistsList = null;
    public LinearLayout playerIRadio;

    public FeaturedStationsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Messages sent to this handler reveal the small player bar, so playerIRadio must already
        // be assigned by onViewCreated.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                playerIRadio.setVisibility(View.VISIBLE);

            }
        };

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_featured_stations, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Bound through the activity context, which is the binding that fills iradioService;
        // onDetach unbinds from that same activity.
        Intent intent = new Intent(activity,IRadioMusicService.class);
        activity.bindService(intent,this, Context.BIND_AUTO_CREATE);
        Log.i("OS_TEST","ONATTATCH");
    }

    @Override
    public void onDetach() {
        getActivity().unbindService(this);
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progress = view.findViewById(R.id.progress);
        noNetwork = view.findViewById(R.id.layout_no_network);
        emptyResults = view.findViewById(R.id.layout_empty);



        view.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshContent();
            }
        });


        // Looked up on the activity rather than the inflated view, because the small player bar is
        // not part of this fragment's layout.
        playerIRadio = ((LinearLayout)getActivity().findViewById(R.id.small_player_iradio));
        topArtistsGrid = (GridView) view.findViewById(R.id.artists_grid);
        topArtistsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("OS_TEST","CLICK CHANGE STATION");
                // A click before both services have connected is only logged.
                if(iradioService != null && musicService != null) {
                    iradioService.finishYuMeSDK();
                    Log.i("OS_TEST","iradioService.toOpenVideoAd "+iradioService.toOpenVideoAd+" iradioService.getMediaPlayerState().getState() "+iradioService.getMediaPlayerState().getState());
                    Log.i("OS_TEST","StationListFeatured "+stationsList);

                    // Pauses the IRadioMusicService player before DarMusicService starts the
                    // tapped station; position indexes stationsList, the same list given to the
                    // RadioAdapter in displayStations.
                    iradioService.pause();
                    FeaturedStation station = (FeaturedStation) stationsList.get(position);
                    musicService.playStation(station, station.getComposedTitle(), station.getGenresTitle(), station.imageurl, false,getActivity());
                }
                else{
                    Log.i("OS_TEST","iradionServices is null");
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        loadStations();


    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
    }

    private void configureActionBar() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.menu_featured_stations);
        actionBar.setSubtitle(R.string.recommended_by_tapradio);

    }


    @Override
    public void onStart() {

        super.onStart();
        Context c = getActivity().getApplicationContext();
        Intent i = new Intent(c, DarMusicService.class);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            c.startService(i);
        }else{
            c.startService(i);
        }
        // Starts and binds through the application context so that the unbind in onStop, made on
        // the same context, matches; the same connection object also receives the binding made in
        // onAttach.
        c.bindService(i,this,Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onStop() {
        super.onStop();

        Context c = getActivity().getApplicationContext();
        c.unbindService(this);
    }


    /**
     * Resets the status views to loading, then either fetches the list the first time or redraws
     * the cache; the fetch path finishes asynchronously in handleTaskReponse.
     */
    private void loadStations() {
        progress.setVisibility(View.VISIBLE);
        noNetwork.setVisibility(View.GONE);
        emptyResults.setVisibility(View.GONE);

        if(stationsList==null){
            getStations();
        }else{
            displayStations();
        }

    }

    private void getStations() {
        GetFeaturedStationsRequest request = new GetFeaturedStationsRequest(154);
        new GetFeaturedStationsTask(request, this).execute();
    }


    /**
     * Hides the progress view and rebuilds the adapter from the whole cached list on every call.
     */
    private void displayStations() {
        progress.setVisibility(View.GONE);
        topArtistsGrid.setAdapter(new RadioAdapter(getActivity(), R.layout.list_item_artists, stationsList));
        emptyResults.setVisibility(View.GONE);
    }

    public void showNetworkError() {
        progress.setVisibility(View.GONE);
        noNetwork.setVisibility(View.VISIBLE);
    }

    /**
     * Does not clear stationsList, so once a list has loaded, both a retry and a refresh broadcast
     * redraw the cache without fetching again.
     */
    public void refreshContent() {
        loadStations();
    }

    @Override
    public void onRefreshStations(Intent intent) {
        refreshContent();
    }

    @Override
    public void handleTaskReponse(DarModel object){
        // The task reports failure as null; any non-null result is cast to FeaturedStationList,
        // and it replaces the cache before it is displayed.
        if(object!=null){
            stationsList = (FeaturedStationList)object;
            displayStations();
        }else{
            showNetworkError();
        }

    }

    @Override
    public int getTitle() {
        return R.string.home_radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("OS_TEST","NAME "+name.getClassName());
        // Compares case-insensitively against the lower-cased IRadioMusicService class name; any
        // other connecting component is cast as DarMusicService's binder.
        if (name.getClassName().equalsIgnoreCase("com.garremex.app.iradiomusicservice")){
            iradioService = ((IRadioMusicService.IRadioServiceBinder)service).getService();
        }
        else {
            musicService = ((DarMusicService.DarMusicServiceBinder) service).getService();
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}

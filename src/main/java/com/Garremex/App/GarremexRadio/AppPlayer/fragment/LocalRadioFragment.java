/*
 * Shows up to ten local radio stations in a grid, filtered by the AM, FM and NET switches stored
 * in DarPreferences. onResume sets ipAddress and then calls loadStations. When no list is cached,
 * loadStations fetches a DarStationsList through GetStationsTask; handleTaskReponse sorts it with
 * DarUtils, and filterStations trims it before the RadioAdapter receives it. The filter menu item
 * opens BandFilterDialogFragment, whose callback redraws the grid from the cached list.
 * IRadioMusicService is bound from the activity in onAttach and DarMusicService from the
 * application context in onStart, with onServiceConnected telling them apart by class name; a tap
 * hands the station to IRadioMusicService.switchToRadio.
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
import android.view.MenuItem;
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
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.IPLocation;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetLocationTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarUtils;
import com.Garremex.App.GarremexRadio.AppPlayer.util.Inflector;
import com.Garremex.Player.R;
import com.seldarel.client.model.mobzillaservice.GarremexTopList;

import java.util.ArrayList;
import java.util.List;

public class LocalRadioFragment extends Fragment implements DarTask.DarTaskResponseListener,
        GetLocationTask.IPLocationListener, HomePagerAdapter.HomeFragment, ServiceConnection{

    private GridView topArtistsGrid;


    private View progress;
    private View noNetwork;
    private View emptyResults;


    /**
     * Assigned by loadLocationData; once it is non-null, loadStations skips the IP location
     * lookup.
     */
    private String ipAddress = null;
    private DarStationsList stationsList = null;
    /**
     * The list the grid actually shows, rebuilt from stationsList by filterStations on every
     * display, so grid positions index this list and not stationsList.
     */
    private List<DarModel> filteredStations = null;
    private DarMusicService musicService = null;
    public Handler handler;
    private GarremexTopList topArtistsList = null;
    private IRadioMusicService iradioService;
    public LinearLayout playerIRadio;

    public LocalRadioFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment's filter item.
        setHasOptionsMenu(true);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                playerIRadio.setVisibility(View.VISIBLE);

            }
        };

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.local_radio, menu);

        // Same keys and defaults as filterStations: AM and FM are shown and NET is hidden until
        // enabled.
        boolean showAm = DarPreferences.getBoolean("show_am", true);
        boolean showFm = DarPreferences.getBoolean("show_fm", true);
        boolean showNet = DarPreferences.getBoolean("show_net", false);

        if(showAm && showFm && showNet){
            menu.findItem(R.id.action_filter).setIcon(R.drawable.ic_filter);
        }else{
            menu.findItem(R.id.action_filter).setIcon(R.drawable.ic_filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stations_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        topArtistsGrid = (GridView) view.findViewById(R.id.artists_grid);
        playerIRadio = ((LinearLayout)getActivity().findViewById(R.id.small_player_iradio));

        topArtistsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("OS_TEST","CLICK CHANGE STATION");
                // Only iradioService is needed here; position maps into filteredStations, the list
                // displayStations gave to the adapter.
                if(iradioService != null) {
                    Log.i("OS_TEST","iradioService.toOpenVideoAd "+iradioService.toOpenVideoAd+" iradioService.getMediaPlayerState().getState() "+iradioService.getMediaPlayerState().getState());

                    DarStation station = (DarStation) filteredStations.get(position);
                    iradioService.switchToRadio(station);
                }
                else{
                    Log.i("OS_TEST","iradionServices is null");
                }

            }
        });

        progress = view.findViewById(R.id.progress);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: loadLocationData sets ipAddress first, so when no list is cached,
        // loadStations goes straight to getStations instead of the location lookup.
        loadLocationData();
        loadStations();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Intent intent = new Intent(activity,IRadioMusicService.class);
        activity.bindService(intent,this, Context.BIND_AUTO_CREATE);
        Log.i("OS_TEST","ONATTATCH");
    }

    @Override
    public void onDetach() {
        getActivity().unbindService(this);
        super.onDetach();
    }

    private void configureActionBar() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);

        showCountryTitle();
    }

    /**
     * The subtitle is a fixed country name title-cased by Inflector; onIPLocationReceived replaces
     * it with the city when a location arrives.
     */
    private void showCountryTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.menu_local_radio);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(new Inflector().titleCase("Mexico"));


    }

    private void loadStations() {
        progress.setVisibility(View.VISIBLE);

            // If both are null, it looks up the IP location, whose callback then fetches stations;
            // if only the list is null, it fetches with the known address; otherwise it redraws
            // the cache.
            if(stationsList==null & ipAddress == null){
                getLocation();
            }else if(stationsList==null){
                getStations();
            } else{
                displayStations();
            }

    }


    private void displayStations() {

        filterStations();
        progress.setVisibility(View.GONE);
        // The response can arrive after the fragment has left its activity; isAdded guards the
        // adapter creation, which needs getActivity().
        if(isAdded()){
            topArtistsGrid.setAdapter(new RadioAdapter(getActivity(), R.layout.list_item_artists, filteredStations));
        }



    }

    /**
     * Band matching is exact and case-sensitive. For example, bands AM, FM, NET, FM with the
     * default preferences keep AM, FM, FM, and a station with any other band value is always
     * dropped.
     */
    private void filterStations() {
        boolean showAm = DarPreferences.getBoolean("show_am", true);
        boolean showFm = DarPreferences.getBoolean("show_fm", true);
        boolean showNet = DarPreferences.getBoolean("show_net", false);

        filteredStations = new ArrayList<DarModel>();
        for (DarModel object : stationsList) {
            DarStation station = (DarStation) object;
            if (station.band.equals("AM") && showAm) {
                filteredStations.add(station);

            } else if (station.band.equals("FM") && showFm) {
               filteredStations.add(station);

            } else if (station.band.equals("NET") && showNet) {
               filteredStations.add(station);

            }
        }
        // keep at most the first 10 stations
        List<DarModel> listLimit = new ArrayList<>();
        // With 14 matching stations, indexes 0 to 9 are kept; with 6, all 6 are kept. Order
        // follows the sorted stationsList.
        for(int i=0;i<10 && i<filteredStations.size();i++)
        {
            listLimit.add(filteredStations.get(i));
        }
        filteredStations = listLimit;

    }

    public void getLocation() {
        new GetLocationTask(this).execute();
    }

    private void getStations() {
        GetStationsRequest request = new GetStationsRequest(ipAddress);
        new GetStationsTask(request, this).execute();
    }

    @Override
    public void handleTaskReponse(DarModel object){
        // Null signals a failed request. The sorted list replaces the raw one, so filtering and
        // the ten-item cap work in sorted order.
        if(object!=null){
            stationsList = (DarStationsList)object;
            stationsList = DarUtils.sortStationList(stationsList);
            Log.i("OS_TEST",stationsList+"");
            displayStations();
        }else{
            Log.i("OS_TEST","response_null");
            showNetworkError();
        }

    }

    @Override
    public void onIPLocationReceived(final IPLocation location) {
        // A null location means the lookup failed and takes the network-error path.
        if (location == null) {
            showNetworkError();
        } else {

            // Stored under local_* keys in DarPreferences; this fragment does not read any of them
            // back.
            DarPreferences.saveString("local_country_code", location.countryCode);
            DarPreferences.saveString("local_country_name", location.countryName);
            DarPreferences.saveString("local_city_name", location.cityName);
            DarPreferences.saveString("local_region_name", location.regionName);
            DarPreferences.saveString("local_region_code", location.regionCode);
            DarPreferences.saveString("local_ip", location.ipAddress);

            // Reassigns ipAddress, so the request below uses the address from loadLocationData
            // rather than location.ipAddress.
            loadLocationData();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(location.cityName);
            getStations();
        }
    }




    /**
     * Assigns the same fixed address on every call, regardless of any saved location data.
     */
    private void loadLocationData() {
        ipAddress = "203.0.113.51";
    }


    public void showNetworkError() {

        progress.setVisibility(View.GONE);
        // noNetwork is not assigned in onViewCreated, so this check lets the method run without
        // it.
        if (noNetwork != null) {
            noNetwork.setVisibility(View.VISIBLE);
        }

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
        // Uses the application context for both start and bind, matching the unbind in onStop; the
        // same connection also receives the activity binding made in onAttach.
        c.bindService(i,this,Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onStop() {
        super.onStop();

        Context c = getActivity().getApplicationContext();
        c.unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("OS_TEST","NAME "+name.getClassName());
        // Case-insensitive match on the lower-cased IRadioMusicService class name; any other
        // connecting component is cast as DarMusicService's binder.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // Consumes only the filter item; any other item falls through to the superclass.
            case R.id.action_filter:
                applyFilter();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    private void applyFilter() {
        BandFilterDialogFragment dialog = new BandFilterDialogFragment();
        dialog.setOnBandFilteringFinishedListener(new BandFilterDialogFragment.OnBandFilteringFinishedListener(){
            @Override
            public void onBandFilteringFinished() {
                // invalidate options menu to refresh the drawable filters
                ((AppCompatActivity)getActivity()).supportInvalidateOptionsMenu();
                if (stationsList != null) {
                    displayStations();
                }
            }
        });
        dialog.show(getFragmentManager(),null);


    }

    /**
     * Clearing the cache makes loadStations fetch again instead of redrawing the old list.
     */
    public void refreshContent() {
        stationsList = null;
        loadStations();
    }

    @Override
    public int getTitle() {
        return R.string.home_radio;
    }
}

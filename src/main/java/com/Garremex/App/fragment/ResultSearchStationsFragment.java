/*
 * Shows a list of radio stations and plays a tapped station through the music service. The rows
 * come from the list given to the constructor until a related-stations task, keyed by the search
 * text or else the title, returns stations; displayResults then rebuilds the adapter from the
 * list. Receivers created in onCreate are unregistered in onDestroy, where the service is also
 * unbound. The service reference is static and replaced on each connection. The start and pause
 * callbacks use it to pause playback around a video ad and resume it afterwards.
 */
package com.Garremex.App.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.adapter.NewSearchResultsStationsAdapter;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.PlayerStateReceiver;
import com.Garremex.App.GarremexRadio.AppPlayer.request.RelatedStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.RelatedStationsTask;
import com.Garremex.App.VO.iRadioFMList;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.receivers.AudioAdEndedBroadcastReceiver;
import com.Garremex.App.receivers.AudioAdStartedBroadcastReceiver;
import com.Garremex.App.receivers.IRadioStateBroadcastReceiver;
import com.Garremex.App.receivers.MediaPlayerErrorBroadcastReceiver;
import com.Garremex.App.util.AudioAdSize;
import com.Garremex.Player.R;

import java.text.Collator;
import java.util.Locale;

/**
 * Shows the stations held in list, which is passed in at construction and replaced by a search. It
 * listens for player, ad and media error broadcasts, and binds to the music service on every resume.
 */
public class ResultSearchStationsFragment extends ListFragment
		implements DarTask.DarTaskResponseListener, AdapterView.OnItemClickListener, 
			ServiceConnection, IRadioStateBroadcastReceiver.PlayerStateChangedReceiver, 
			AudioAdStartedBroadcastReceiver.AudioAdStartedReceiver, AudioAdEndedBroadcastReceiver.AudioAdEndedReceiver,
			MediaPlayerErrorBroadcastReceiver.MediaPlayerErrorReceiver, PlayerStateReceiver.PlayerStateChangedListener{

    private static final String SAVED_QUERY = "saved_query";

    /**
     * Current search text, saved in the instance state so it survives recreation; null means no
     * search has been made.
     */
    private String query = null;
    /**
     * Stations from the last completed task; null means the current query has not been fetched
     * yet, so doSearch starts a task.
     */
    private DarStationsList nowPlayingResults = null;
    private View progress;
    private View noNetwork;
    private View emptyResults;
    private TextView lblEmpty;

    /**
     * Backs both the adapter rows and the positions in onItemClick; handleTaskReponse replaces it
     * rather than adding to it.
     */
    iRadioFMList list = new iRadioFMList();
    
    /**
     * Used as the search term when query is null.
     */
    private String title;
    
    public ResultSearchStationsFragment(){}
    
    public ResultSearchStationsFragment(String title){
    	this.title = title;
    }
    
    public ResultSearchStationsFragment(iRadioFMList lista)
    {
    	list = lista;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null)
            restoreState(savedInstanceState);
        // Register to broadcasts
        playerStateReceiver = new IRadioStateBroadcastReceiver(this);
        audioAdStartedReceiver = new AudioAdStartedBroadcastReceiver(this);
        audioAdEndedReceiver = new AudioAdEndedBroadcastReceiver(this);
        mediaPlayerErrorReceiver = new MediaPlayerErrorBroadcastReceiver(this);
        // Each receiver calls back into this fragment and stays registered until onDestroy, so
        // callbacks can arrive while the fragment is not shown.
        getActivity().registerReceiver(playerStateReceiver, playerStateReceiver.getBroadcastIntent());
        getActivity().registerReceiver(audioAdStartedReceiver, audioAdStartedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(audioAdEndedReceiver, audioAdEndedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(mediaPlayerErrorReceiver, mediaPlayerErrorReceiver.getBroadcastIntent());
    }

    private void restoreState(Bundle savedState) {
        if(savedState.containsKey(SAVED_QUERY))
            query = savedState.getString(SAVED_QUERY);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_result_search_stations, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progress = view.findViewById(R.id.progress_search);
        noNetwork = view.findViewById(R.id.layout_no_network);
        emptyResults = view.findViewById(R.id.layout_empty);
        lblEmpty = (TextView) view.findViewById(R.id.lbl_empty);
        getListView().setOnItemClickListener(this);
        // The progress view shows only until displayResults below replaces it with the current
        // list.
        progress.setVisibility(View.VISIBLE);
        getListView().setVisibility(View.GONE);
        getListView().setDividerHeight(0);
        displayResults();
    }

    /**
     * Clears the error and empty panels, then shows the cached results if present or fetches new
     * ones.
     */
    private void doSearch() {
    	noNetwork.setVisibility(View.GONE);
    	emptyResults.setVisibility(View.GONE);
        if(this.nowPlayingResults != null)
            displayResults();
        else
            getSearchResults();
    }

    private void noSearchTerm() {
        progress.setVisibility(View.GONE);
        showEmptyResults();
    }

    private void getSearchResults(){
    	// The search text, or the title when there is none, is sent as the related-stations search term.
    	RelatedStationsTask task = new RelatedStationsTask(new RelatedStationsRequest(query != null ? query : title, "", ""), this);
    	task.execute();
    }
    
	@Override
	public void handleTaskReponse(DarModel response) {
		// A null response is treated as a network failure.
		if(response != null) {
            this.nowPlayingResults = (DarStationsList) response;
            // The fetched stations replace the shown list, so rows and taps read the same entries.
            list = new iRadioFMList();
            for (DarModel station : nowPlayingResults)
                list.add(new iRadioFMStation((DarStation) station));
			displayResults();
		}
		else showNetworkError();
	}

    private void displayResults() {
        // The task may finish after the view is gone; then the list is kept, but nothing is drawn.
        if(getView() == null)
    		return;
        progress.setVisibility(View.GONE);
        NewSearchResultsStationsAdapter adapter = new NewSearchResultsStationsAdapter(this.getActivity().getApplicationContext(), list);
        getListView().setAdapter(adapter);
        getListView().setVisibility(View.VISIBLE);
    }

    private void showEmptyResults() {
        getListView().setVisibility(View.GONE);
        emptyResults.setVisibility(View.VISIBLE);
        // With search text, the label formats that text into unique_station_playing; otherwise
        // no_artist_info is formatted with the null or empty query.
        if(this.query != null && !this.query.equals("")){
            lblEmpty.setText(String.format(getString(R.string.unique_station_playing), this.query));
        }
        else lblEmpty.setText(String.format(getString(R.string.no_artist_info), this.query));
    }

    private void showNetworkError() {
        progress.setVisibility(View.GONE);
        noNetwork.setVisibility(View.VISIBLE);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a station row plays; a tap on any other row does nothing.
		if(list.get(position).isDarStation()){
			DarStation item = list.get(position).getDarStation();
			Log.i("OS_TEST", "DarStation " + item.toString());
			iradioService.switchToRadio(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		if(query != null)
			savedInstanceState.putString(SAVED_QUERY, query);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Starts a search only when there is no previous query or the new one differs from it;
	 * otherwise the current results stay.
	 */
	public void searchFor(String query) {
        if(this.query == null || !isLastQuery(query)){
            this.query = query;
            newSearch();
        }
	}

    /**
     * Called only when this.query is non-null. Both strings are lowercased and compared at PRIMARY
     * strength, which ignores accent and case differences, so "Café" and "cafe" count as the same
     * query; a null argument counts as different.
     */
    private boolean isLastQuery(String query) {
        if(query == null)
            return false;
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        return collator.compare(this.query.toLowerCase(Locale.US), query.toLowerCase(Locale.US)) == 0;
    }

    /**
     * Dropping the cached results forces doSearch to fetch instead of redisplaying.
     */
    private void newSearch() {
        this.nowPlayingResults = null;
        doSearch();
	}
	
    private void updateControls()
    {
        if(iradioService == null)
            return;
        
    	if(iradioService.getMediaPlayerState().getCurrentTrack() == null)
    	{
        }
    }

    @Override
    public void onServiceConnected(ComponentName arg0, IBinder arg1) {
         // The field is static, so every instance shares the most recently bound service.
         iradioService = ((IRadioMusicService.IRadioServiceBinder) arg1).getService();
		
		// Controls are refreshed only when the service login is set.
		if(!iradioService.isMobzllilaLoginSet())
            return;
		updateControls();
		
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Each unregister pairs with a registration in onCreate and is skipped for a receiver that
    	// was never created.
    	getActivity().unbindService(this);
     	if(playerStateReceiver != null)
    		getActivity().unregisterReceiver(playerStateReceiver);
    	if(audioAdStartedReceiver != null)
    		getActivity().unregisterReceiver(audioAdStartedReceiver);
    	if(audioAdEndedReceiver != null)
    		getActivity().unregisterReceiver(audioAdEndedReceiver);
    	if(this.mediaPlayerErrorReceiver != null)
    		getActivity().unregisterReceiver(this.mediaPlayerErrorReceiver);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
    
    /**
     * Static, so it outlives this instance; onStart runs before the binding made in onResume and
     * sees either the service from an earlier connection or null.
     */
    private static IRadioMusicService iradioService; 
    private IRadioStateBroadcastReceiver playerStateReceiver;
    private AudioAdStartedBroadcastReceiver audioAdStartedReceiver;
    private AudioAdEndedBroadcastReceiver audioAdEndedReceiver;
    private MediaPlayerErrorBroadcastReceiver mediaPlayerErrorReceiver;

    @Override
    public void onStateChanged(Intent intent) {
        // The broadcast carries the player state as the serializable extra "playerStatus".
        IRadioPlayerState mPlayerState =(IRadioPlayerState) intent.getSerializableExtra("playerStatus");
        updatePlayerLayout(mPlayerState);
        updateControls();
    }


    
	private void updatePlayerLayout(IRadioPlayerState mPlayerState2) {
	}

    
    /**
     * Toggles playback through the service's playPause.
     */
    public void onPlayClicked(View view) {
        if(!iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE))
            iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING);

        iradioService.playPause();
    }

	@Override
	public void onAudioAdStarted(Intent intentData) {
		// Needs a bound service and a current track, since both the ad URL and the album art come
		// from that track.
		if(iradioService == null || iradioService.getMediaPlayerState().getCurrentTrack() == null)
			return;
		String sizeBase = "http://albumart.example/o2/album_art/";
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		AudioAdSize aus = AudioAdSize.getAdSizeFor(display);
		// Joins the base, the width chosen for this display and the track's album-art path; e.g. a
		// width of 300 gives base + "300/" + path.
		String urlAlbumArt = sizeBase + aus.width + "/" + iradioService.getMediaPlayerState().getCurrentTrack().getAlbumArtUrl();
		DialogAudioAdFragment dialog = DialogAudioAdFragment.newInstance(iradioService.getMediaPlayerState().getCurrentTrack().getAdUrl(), urlAlbumArt);
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state, since a broadcast can arrive at any time.
		getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
		
	}

	@Override
	public void onAudioAdEnded(Intent intentData) {
	}

	@Override
	public void onMediaPlayerError(Intent intent) {
		// The error dialog appears only while the fragment is visible; otherwise this callback
		// does nothing.
		if(isVisible()){
			DialogAlertFragment dialog = DialogAlertFragment.newInstance(this.getString(R.string.alert_dialog_error_title), this.getString(R.string.alert_dialog_media_player_error));
			getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onResume() {

		super.onResume();		
		updateControls();
		// Binds on every resume; onServiceConnected then refreshes the controls with the new
		// binder.
		Intent mintentbind = new Intent(this.getActivity(),IRadioMusicService.class);
		this.getActivity().bindService(mintentbind, this, Context.BIND_AUTO_CREATE);		
	}
	
	@Override
	public void onPause() {	
		super.onPause();
		if ( iradioService == null)
			return;
		// The service's ad SDK is shut down each time the fragment pauses.
		iradioService.finishYuMeSDK();
		
		// When a video ad is about to open and music is playing, playback is paused; onStart
		// resumes it.
		if(iradioService.toOpenVideoAd && iradioService.
				getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING))
			{
			    iradioService.pause();
			}  
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if ( iradioService == null)
			return;

		// Restarts the ad SDK and prefetches an ad, undoing the shutdown in onPause.
		iradioService.initSDKAndPrefetchAd();

		// The flag is cleared after one use, so only the pause made for the video ad is undone and
		// a later start leaves playback alone.
		if(iradioService.toOpenVideoAd)
		{
			if (iradioService.
				getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE))
			{
				iradioService.playPause();
			}
			iradioService.toOpenVideoAd = false;
		}       
        
	}
	
}

/*
 * Builds and drives a genre picker list. When the view is created, a background task fetches
 * featured stations. Each one is wrapped as an iRadioFMStation and placed after the first genre
 * string and before the remaining genre strings. Clicking a genre string requests that genre's top
 * songs, then looks up the playlist of the first song's station and hands the first station to the
 * bound music service. Clicking a featured entry passes its id and title to the application.
 * iradioService stays null until the bind started in onCreateView connects, so the lifecycle and
 * broadcast callbacks check it before use.
 */
package com.Garremex.App.fragment;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.adapter.GenresAdapter;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSong;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarTopSong;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarTopSongsList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStationList;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.PlayerStateReceiver;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetFeaturedStationsGroupsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetTopSongsJSONRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.PlaylistRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetFeaturedStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetTopSongsJSONTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.SearchTask;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.activities.HomeActivity;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.receivers.AudioAdEndedBroadcastReceiver;
import com.Garremex.App.receivers.AudioAdStartedBroadcastReceiver;
import com.Garremex.App.receivers.IRadioStateBroadcastReceiver;
import com.Garremex.App.receivers.MediaPlayerErrorBroadcastReceiver;
import com.Garremex.App.util.AudioAdSize;
import com.Garremex.Player.R;

/**
 * Serves as the response listener for both DarTask and SearchTask requests, so handleTaskReponse
 * and handleSearchTaskReponse must tell the kinds of result apart. It also receives four player
 * and ad broadcasts.
 */
public class GenreStationsFragment extends ListFragment implements
		DarTask.DarTaskResponseListener, ServiceConnection,
		IRadioStateBroadcastReceiver.PlayerStateChangedReceiver, AudioAdStartedBroadcastReceiver.AudioAdStartedReceiver,
		AudioAdEndedBroadcastReceiver.AudioAdEndedReceiver, MediaPlayerErrorBroadcastReceiver.MediaPlayerErrorReceiver,
		PlayerStateReceiver.PlayerStateChangedListener,SearchTask.SearchTaskResponseListener,HomeActivity.HomeFragment {

	
	/**
	 * The four receivers are created and registered against the activity in onCreate and
	 * unregistered in onDestroy; the null checks there pair with that.
	 */
	private IRadioStateBroadcastReceiver playerStateReceiver;
	private AudioAdStartedBroadcastReceiver audioAdStartedReceiver;
	private AudioAdEndedBroadcastReceiver audioAdEndedReceiver;
	private MediaPlayerErrorBroadcastReceiver mediaPlayerErrorReceiver;
	/**
	 * Null until onServiceConnected runs; onServiceDisconnected leaves it set.
	 */
	private IRadioMusicService iradioService;
	private View progress;
	private View noNetwork;
	private View emptyResults;
	private DarSongList searchResult = null;
	private String genres = null;
	/**
	 * Filled from a FeaturedStationList response; while null, displayResults and onListItemClick
	 * treat it as holding zero entries.
	 */
	private Object[] objectsLatinamericanGenresArray;
	/**
	 * Backs the list adapter, so onListItemClick can index it directly by list position.
	 */
	private Object[] objectsTotalGenresArray;
	/**
	 * Genre value of the last clicked genre, later passed with the chosen station to
	 * switchToRadioFromGenre.
	 */
	String currentGenre = "";
	DarTopSongsList songsList;
	/**
	 * Allows one fallback request with an empty genre when a genre's top songs come back empty;
	 * each genre click resets it.
	 */
	private boolean requestedDefaultTopSongs = false;


	@Override
	public int getTitle() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		playerStateReceiver = new IRadioStateBroadcastReceiver(this);
		audioAdStartedReceiver = new AudioAdStartedBroadcastReceiver(this);
		audioAdEndedReceiver = new AudioAdEndedBroadcastReceiver(this);
		mediaPlayerErrorReceiver = new MediaPlayerErrorBroadcastReceiver(this);

		getActivity().registerReceiver(playerStateReceiver,
				playerStateReceiver.getBroadcastIntent());
		getActivity().registerReceiver(audioAdStartedReceiver,
				audioAdStartedReceiver.getBroadcastIntent());
		getActivity().registerReceiver(audioAdEndedReceiver,
				audioAdEndedReceiver.getBroadcastIntent());
		getActivity().registerReceiver(mediaPlayerErrorReceiver,
				mediaPlayerErrorReceiver.getBroadcastIntent());
	}


	@Override
	public void onResume() {
		super.onResume();

		// Returns at once if the service has not connected yet; onServiceConnected calls it again
		// later.
		updateControls();

	}

	@Override
	public void onPause() {
		super.onPause();

		if (iradioService != null) {
			// Runs on every pause while bound; playback is paused only when the video ad flag is
			// set and the player is PLAYING.
			iradioService.finishYuMeSDK();

			if (iradioService.toOpenVideoAd
					&& iradioService.getMediaPlayerState().getState()
							.equals(IRadioPlayerState.PlayerState.PLAYING)) {
				iradioService.pause();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (iradioService != null) {
			// Re-initialises the SDK and, if the video ad flag is set, resumes what onPause
			// paused. playPause is only called from PAUSE, and the flag is cleared so a later
			// start does not toggle playback again.
			iradioService.initSDKAndPrefetchAd();

			if (iradioService.toOpenVideoAd) {
				if (iradioService.getMediaPlayerState().getState()
						.equals(IRadioPlayerState.PlayerState.PAUSE)) {
					iradioService.playPause();
				}

				iradioService.toOpenVideoAd = false;
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		// The cast assumes the binder returned by IRadioMusicService is an IRadioServiceBinder.
		iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
		
		Log.i("OS_TEST","service connected " + iradioService);
		
		// The service is kept, but updateControls is skipped until isMobzllilaLoginSet reports
		// true.
		if(!iradioService.isMobzllilaLoginSet()){
			return;
		}

		updateControls();

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	private void restoreState(Bundle savedInstanceState) {
	}

	private void updateControls() {

		if (iradioService == null) {
			return;
		}

		if (iradioService.getMediaPlayerState().getCurrentTrack() == null) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (playerStateReceiver != null) {
			getActivity().unregisterReceiver(playerStateReceiver);
		}

		if (audioAdStartedReceiver != null) {
			getActivity().unregisterReceiver(audioAdStartedReceiver);
		}

		if (audioAdEndedReceiver != null) {
			getActivity().unregisterReceiver(audioAdEndedReceiver);
		}

		if (mediaPlayerErrorReceiver != null) {
			getActivity().unregisterReceiver(mediaPlayerErrorReceiver);
		}
	}

	@Override
	public void onStateChanged(Intent intent) {
		IRadioPlayerState playerState = (IRadioPlayerState) intent
				.getSerializableExtra("playerStatus");

		updateControls();
	}

	@Override
	public void onAudioAdStarted(Intent intent) {

		// Does nothing without a bound service and a current track; the ad width for the display
		// becomes one path segment of the URL.
		if (iradioService == null || iradioService.getMediaPlayerState().getCurrentTrack() == null) return;
		String albumArtUrl = "http://cdn.example/o2/album_art/"
				+ AudioAdSize.getAdSizeFor(
						getActivity().getWindowManager().getDefaultDisplay())
						.width
				+ "/"
				+ iradioService.getMediaPlayerState().getCurrentTrack()
						.getAlbumArtUrl();
		String adUrl = iradioService.getMediaPlayerState().getCurrentTrack()
				.getAdUrl();

		// The dialog gets an empty tag and is committed allowing state loss, so it can still be
		// added if the broadcast arrives after the activity saved its state.
		DialogAudioAdFragment fragment = DialogAudioAdFragment.newInstance(
				adUrl, albumArtUrl);
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(fragment, "").commitAllowingStateLoss();

	}

	@Override
	public void onAudioAdEnded(Intent intent) {
	}

	@Override
	public void onMediaPlayerError(Intent intent) {
		// Inform the user about the media player error
		if (isVisible()) {
			// The alert is shown only while the fragment is visible; errors that arrive otherwise
			// are dropped.
			DialogAlertFragment fragment = DialogAlertFragment.newInstance(
					getString(R.string.alert_dialog_error_title),
					getString(R.string.alert_dialog_media_player_error));
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(fragment, "").commitAllowingStateLoss();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Binding here and unbinding in onDestroyView keeps one bind per view, even when the view
		// is recreated.
		Intent intent = new Intent(getActivity(), IRadioMusicService.class);
		getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
		View v = inflater.inflate(R.layout.fragment_stations_simple, container,
				false);

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unbindService(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		progress = view.findViewById(R.id.progress);
		noNetwork = view.findViewById(R.id.layout_no_network);
		emptyResults = view.findViewById(R.id.layout_empty);

		// Retry rebuilds the list from the data already loaded; it does not fetch the featured
		// stations again.
		view.findViewById(R.id.btn_retry).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getStationsByGenre();
					}
				});

		// The list stays hidden behind the progress view until the featured-station response
		// arrives and getStationsByGenre shows it.
		progress.setVisibility(View.VISIBLE);
		this.getListView().setVisibility(View.GONE);

		// The thread-pool executor lets this fetch run in parallel instead of waiting in the
		// default serial AsyncTask queue.
		new GetFeaturedStationsTask(new GetFeaturedStationsGroupsRequest(),
				this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	private void getStationsByGenre() {

		// Rebuilds the adapter first, then hides the no-network and empty views left by an earlier
		// failure.
		displayResults();
Log.i("OS_TEST","getStationsByGenre");
		noNetwork.setVisibility(View.GONE);
		emptyResults.setVisibility(View.GONE);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void noSearchTerm() {
		progress.setVisibility(View.GONE);
	}

	private void getSearchResults() {

		// The result arrives in handleSearchTaskReponse, which stores it as searchResult and
		// redraws the list.
		new SearchTask(new PlaylistRequest(genres, false), null, this)
				.execute();

	}

	private void displayResults() {

		progress.setVisibility(View.GONE);

		ListView lv = this.getListView();

		// genre_list supplies the labels, and onListItemClick reads genre_values at the same
		// index, so the two arrays must stay aligned. Index 0 must exist.
		String albumlist[] = getActivity().getApplicationContext()
				.getResources().getStringArray(R.array.genre_list);

		int length = 0;

		if (objectsLatinamericanGenresArray != null)
			length = objectsLatinamericanGenresArray.length;

		Log.i("EDDER", "Number of latinamerican genres: " + length);

		// First genre, then the featured Latin American genres, then the remaining genres
		objectsTotalGenresArray = new Object[albumlist.length + length];

		// With 5 genre strings and 3 featured stations the array holds 8: index 0 is
		// genre_list[0], indices 1 to 3 are the stations, and indices 4 to 7 are genre_list[1] to
		// genre_list[4].
		objectsTotalGenresArray[0] = albumlist[0];

		for (int i = 0; i < length; i++) {
			objectsTotalGenresArray[i + 1] = objectsLatinamericanGenresArray[i];
		}

		for (int i = 1; i < albumlist.length; i++) {
			objectsTotalGenresArray[i + length] = albumlist[i];
		}

		lv.setAdapter(new GenresAdapter(getActivity().getApplicationContext(),
				objectsTotalGenresArray));

		lv.setVisibility(View.VISIBLE);

	}

	private void showNetworkError() {
		progress.setVisibility(View.GONE);
		noNetwork.setVisibility(View.VISIBLE);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// String entries map back to their genre_list index. With 3 featured entries, position 5
		// gives posAdjust 2, which matches genre_list[2] stored at 2 + 3. Position 0 stays 0.
		if(objectsTotalGenresArray[position] instanceof String){
			int posAdjust = 0;

			// Skip the featured entries to get the index into the genre arrays
			if (position > 0)
				posAdjust = position - (objectsLatinamericanGenresArray != null ? objectsLatinamericanGenresArray.length : 0);

			Log.i("OS_TEST","GENRE CLICK " + getActivity().getApplicationContext()
					.getResources().getStringArray(R.array.genre_list)[posAdjust]);

			IRadioApplication.googleAnalyticsEvent("Request", "Genres Request",
					getActivity().getApplicationContext()
							.getResources().getStringArray(R.array.genre_values)[posAdjust], 1l, getActivity());
			
			// Reset so an empty result for this genre can trigger one fallback request in
			// displayTopSongs.
			requestedDefaultTopSongs = false;
			currentGenre = getActivity().getApplicationContext()
					.getResources().getStringArray(R.array.genre_values)[posAdjust];
			
			new GetTopSongsJSONTask(new GetTopSongsJSONRequest(getActivity().getApplicationContext()
					.getResources().getStringArray(R.array.genre_values)[posAdjust], ""), this).execute();
		}else{
			if(objectsTotalGenresArray[position] instanceof iRadioFMStation){
				// Featured entries wrap the FeaturedStation they were built from in
				// handleTaskReponse, so the cast recovers its id.
				FeaturedStation station = (FeaturedStation)((iRadioFMStation)objectsTotalGenresArray[position]).getDarStation();
				((IRadioApplication)getActivity().getApplication()).requestListOfStationsPlayingLatinamericanGenre(station.id,((iRadioFMStation)objectsTotalGenresArray[position]).getTitle());
				IRadioApplication.googleAnalyticsEvent("Request", "Genres Request",
						((iRadioFMStation)objectsTotalGenresArray[position]).getTitle(), 1l, getActivity());
			}
		}

		// searchResult is set only by handleSearchTaskReponse; a click consumes it, clears it, and
		// rebuilds the genre list.
		if (searchResult != null) {

			DarSong ds = searchResult.get(position);

			searchResult = null;

			getStationsByGenre();

		}

	}

	@Override
	public void handleSearchTaskReponse(DarModel modelDarSongList,
			DarModel modelDarAlbumList, DarModel modelDarArtistList,
			DarModel modelDarStationList) {
Log.i("EDDER","handleSearchTaskReponse");
		if (modelDarSongList != null) {

			// A non-null song model is cast to DarSongList and kept for the next list click.
			searchResult = (DarSongList) modelDarSongList;

			displayResults();

		} else {
			// A null song model is treated as a failed request and shows the retry layout.
			showNetworkError();
		}
	}

	@Override
	public void handleTaskReponse(DarModel response) {

		// Dispatches on the response type: top songs go to displayTopSongs, featured stations
		// build the list, and anything else, including null, shows the network error.
		if (response instanceof DarTopSongsList) {

			songsList = ((DarTopSongsList)response);
			
			displayTopSongs();
			
		}
		else if (response instanceof FeaturedStationList) {
			
			Log.i("EDDER","handleTaskReponse - FeaturedStationList");
			FeaturedStationList featuredStations = (FeaturedStationList)response;
			objectsLatinamericanGenresArray = new Object[featuredStations.size()];
			
			for(int i = 0; i < featuredStations.size(); i++){
				// Each featured station is wrapped, and the list is drawn only after all of them
				// are in the array.
				objectsLatinamericanGenresArray[i] = new iRadioFMStation((FeaturedStation)featuredStations.get(i));
			}
			
			getStationsByGenre();
			
		}
		else {
			showNetworkError();
		}
		

	}

	public void displayTopSongs(){

		// Empty result: the first time, it asks again with an empty genre; if that is also empty,
		// the flag is already true and it stops, so at most one fallback runs per click.
		if(songsList.size() == 0){
			if(requestedDefaultTopSongs){
				return;
			}
			requestedDefaultTopSongs = true;
			new GetTopSongsJSONTask(new GetTopSongsJSONRequest("", ""), this).execute();
			return;
		}

		// Only the first top song is used; its station_id selects the playlist to play.
		DarTopSong darTopSong = (DarTopSong)songsList.get(0);

		Log.i("TOP_GENRE","GSF DAR TOP SONG " + darTopSong.songtitle + " indexGenre " + iradioService.indexGenre + " size " + songsList.size());

		// Both branches send the same request with station_id and pass the result to
		// playFirstStation.
		if(darTopSong.station_id != null && !darTopSong.station_id.equalsIgnoreCase("")){
			new SearchTask(new PlaylistRequest(darTopSong.station_id, false,
					false), null,new SearchTask.SearchTaskResponseListener() {
						@Override
						public void handleSearchTaskReponse(DarModel modelDarSongList,
								DarModel modelDarAlbumList, DarModel modelDarArtistList,
								DarModel modelDarStationList) {

							playFirstStation(modelDarSongList);
						}
					}).execute();

		}else{
			new SearchTask(new PlaylistRequest(darTopSong.station_id, false,
					false), null,new SearchTask.SearchTaskResponseListener() {
						@Override
						public void handleSearchTaskReponse(DarModel modelDarSongList,
								DarModel modelDarAlbumList, DarModel modelDarArtistList,
								DarModel modelDarStationList) {

							playFirstStation(modelDarSongList);
						}
					}).execute();
		}

	}

	private void playFirstStation(DarModel model) {

		// The response is cast to a station list; if it is null or empty, nothing is played.
		DarStationsList res = (DarStationsList)model;

		if(res != null && res.size()>0){

			// Starts the first returned station and tags it with the genre saved at click time.
			iradioService.switchToRadioFromGenre((DarStation)res.get(0),currentGenre);

		}
	}


}

/*
 * Shows a list of radio stations and plays the one the user taps through a bound music service.
 * Rows come from a list given to the constructor, or from a RelatedStationsTask run by searchFor
 * with the query (or the constructor's title as a fallback); handleTaskReponse converts the
 * results and displayResults binds them to the list view. Four broadcast receivers are registered
 * in onCreate and unregistered in onDestroy, and the service is bound in onResume and unbound in
 * onDestroy. onPause and onStart pause and resume playback around a video ad, using the service's
 * toOpenVideoAd flag.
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
import com.Garremex.App.activities.HomeActivity;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.receivers.AudioAdEndedBroadcastReceiver;
import com.Garremex.App.receivers.AudioAdStartedBroadcastReceiver;
import com.Garremex.App.receivers.IRadioStateBroadcastReceiver;
import com.Garremex.App.receivers.MediaPlayerErrorBroadcastReceiver;
import com.Garremex.App.util.AudioAdSize;
import com.Garremex.Player.R;

import java.text.Collator;
import java.util.Locale;

public class LocalRadioStationsFragment extends ListFragment implements HomeActivity.HomeFragment,
		DarTask.DarTaskResponseListener, AdapterView.OnItemClickListener, ServiceConnection,
		IRadioStateBroadcastReceiver.PlayerStateChangedReceiver, AudioAdStartedBroadcastReceiver.AudioAdStartedReceiver,
		AudioAdEndedBroadcastReceiver.AudioAdEndedReceiver, MediaPlayerErrorBroadcastReceiver.MediaPlayerErrorReceiver,
		PlayerStateReceiver.PlayerStateChangedListener {
	private static final String SAVED_QUERY = "saved_query";
	/**
	 * Static, so one connected service is shared by every instance of this fragment; it stays null
	 * until onServiceConnected runs.
	 */
	private static IRadioMusicService iradioService;

	private View progress, noNetwork, emptyResults;
	private TextView lblEmpty;

	private String query = null;
	private DarStationsList nowPlayingResults = null;
	 /**
	  * Rows shown by the adapter and read by position in onItemClick; starts empty unless passed
	  * to the constructor.
	  */
	 iRadioFMList list = new iRadioFMList();
	private IRadioStateBroadcastReceiver playerStateReceiver;
	private AudioAdStartedBroadcastReceiver audioAdStartedReceiver;
	private AudioAdEndedBroadcastReceiver audioAdEndedReceiver;
	private MediaPlayerErrorBroadcastReceiver mediaPlayerErrorReceiver;
	private String title;

	/* Default Constructor */
	public LocalRadioStationsFragment() {
	}

	/**
	 * The given list is shown as soon as the view is created, with no fetch.
	 */
	public LocalRadioStationsFragment(iRadioFMList newList) {
		list = newList;
	}

	/**
	 * Stored as title, which getSearchResults uses as the request term when no query is set.
	 */
	public LocalRadioStationsFragment(String searchTerm) {
		this.title = searchTerm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved query is restored before anything reads it.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
		this.playerStateReceiver = new IRadioStateBroadcastReceiver(this);
		this.audioAdStartedReceiver = new AudioAdStartedBroadcastReceiver(this);
		this.audioAdEndedReceiver = new AudioAdEndedBroadcastReceiver(this);
		this.mediaPlayerErrorReceiver = new MediaPlayerErrorBroadcastReceiver(this);
		// Registered on the activity rather than in onResume, so the callbacks keep arriving until
		// onDestroy unregisters them.
		getActivity().registerReceiver(this.playerStateReceiver,
				this.playerStateReceiver.getBroadcastIntent());
		getActivity().registerReceiver(this.audioAdStartedReceiver,
				this.audioAdStartedReceiver.getBroadcastIntent());
		getActivity().registerReceiver(this.audioAdEndedReceiver, this.audioAdEndedReceiver.getBroadcastIntent());
		getActivity().registerReceiver(this.mediaPlayerErrorReceiver,
				this.mediaPlayerErrorReceiver.getBroadcastIntent());
	}

	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey(SAVED_QUERY)) {
			query = savedInstanceState.getString(SAVED_QUERY);
		}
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
		// displayResults hides the progress view again as soon as the view is attached, so the
		// current list, which may be empty, is what appears.
		progress.setVisibility(View.VISIBLE);
		getListView().setVisibility(View.GONE);
		getListView().setDividerHeight(0);
		displayResults();
	}

	/**
	 * Reuses fetched results if present; newSearch clears them first, so each accepted searchFor
	 * call starts a new request.
	 */
	private void doSearch() {
		noNetwork.setVisibility(View.GONE);
		emptyResults.setVisibility(View.GONE);
		if (nowPlayingResults == null) {
			getSearchResults();
		} else {
			displayResults();
		}
	}

	private void noSearchTerm() {
		progress.setVisibility(View.GONE);
		showEmptyResults();
	}

	private void getSearchResults() {
		// The request is built from the current query, or the constructor's title when there is
		// none, with the other two fields empty.
		RelatedStationsTask task = new RelatedStationsTask(new RelatedStationsRequest(query != null ? query : title, "", ""), this);
		task.execute(new String[0]);
	}

	@Override
	public void handleTaskReponse(DarModel context) {
		// A null model means the task failed, which is shown as a network error rather than an
		// empty list.
		if (context != null) {
			nowPlayingResults = (DarStationsList) context;
			// The fetched stations replace the shown list, so rows and taps read the same entries.
			list = new iRadioFMList();
			for (DarModel station : nowPlayingResults)
				list.add(new iRadioFMStation((DarStation) station));
			displayResults();
		} else {
			showNetworkError();
		}
	}

	private void displayResults() {
		// Results can arrive before or after the view exists; they stay in list and the next
		// onViewCreated shows them.
		if (getView() == null) {
			return;
		}
		progress.setVisibility(View.GONE);
		getListView().setAdapter(new NewSearchResultsStationsAdapter(getActivity().getApplicationContext(), list));
		getListView().setVisibility(View.VISIBLE);
	}

	private void showEmptyResults() {
		getListView().setVisibility(View.GONE);
		emptyResults.setVisibility(View.VISIBLE);
		// Only a non-empty query selects the station message; for a null or empty query the other
		// string is formatted with that same value.
		if(query != null && !query.equals("")){

			lblEmpty.setText(String.format(getString(R.string.unique_station_playing), query));
		}else{

			lblEmpty.setText(String.format(getString(R.string.no_artist_info), query));
		}
	}

	private void showNetworkError() {
		progress.setVisibility(View.GONE);
		noNetwork.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
		// Only a station row plays; a tap on any other row does nothing.
		if (list.get(position).isDarStation()) {
			DarStation station = list.get(position).getDarStation();
			Log.i("OS_TEST", "DarStation "+station.toString());
			iradioService.switchToRadio(station);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (query != null) {
			outState.putString(SAVED_QUERY, query);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public int getTitle() {
		return R.string.new_home_local_radio;
	}

	public void searchFor(String query) {
		// For example, after "Jazz" a call with "jazz" is ignored, but the very first call, while
		// query is null, always searches.
		if (this.query == null || !isLastQuery(query)) {
			this.query = query;
			newSearch();
		}
	}

	/**
	 * Null never matches, so searchFor(null) clears the query and searches again, and the request
	 * then falls back to title.
	 */
	private boolean isLastQuery(String query) {
		if (query == null) {
			return false;
		}
		Collator collator = Collator.getInstance();
		// Primary strength ignores case and accent differences, so the extra lowercasing only
		// makes the case match certain.
		collator.setStrength(Collator.PRIMARY);
		return collator.compare(this.query.toLowerCase(Locale.US), query.toLowerCase(Locale.US)) == 0;
	}

	private void newSearch() {
		nowPlayingResults = null;
		doSearch();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be this service's IRadioServiceBinder, or the cast throws.
		iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
		// Without the login set, the service is kept but the controls are not refreshed.
		if (!iradioService.isMobzllilaLoginSet()) {
			return;
		}
		updateControls();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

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
		// Pairs with the bindService call in onResume.
		getActivity().unbindService(this);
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
		// The state is expected as a serializable extra under the key "playerStatus".
		IRadioPlayerState state = (IRadioPlayerState) intent.getSerializableExtra("playerStatus");
		updatePlayerLayout(state);
		updateControls();
	}

	/**
	 * Toggles playback through the service, so it needs a connected service.
	 */
	public void onPlayClicked(View v) {

		if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) {
		} else if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)) {
		}
		iradioService.playPause();
	}

	private void updatePlayerLayout(IRadioPlayerState state) {

	}

	@Override
	public void onAudioAdStarted(Intent intent) {
		// Does nothing without a connected service and a current track. The path is built from the
		// ad width for this display, then the track's album art path.
		if (iradioService == null || iradioService.getMediaPlayerState().getCurrentTrack() == null) {
			return;
		}
		String albumArtUrl = "http://albumart.example/o2/album_art/"
				+ AudioAdSize.getAdSizeFor(getActivity().getWindowManager().getDefaultDisplay()).width + "/"
				+ iradioService.getMediaPlayerState().getCurrentTrack().getAlbumArtUrl();
		DialogAudioAdFragment dialog = DialogAudioAdFragment.newInstance(
				iradioService.getMediaPlayerState().getCurrentTrack().getAdUrl(), albumArtUrl);
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state.
		getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "")
				.commitAllowingStateLoss();
	}

	@Override
	public void onAudioAdEnded(Intent intent) {

	}

	@Override
	public void onMediaPlayerError(Intent intent) {
		// The alert is shown only while this fragment is visible.
		if (isVisible()) {
			DialogAlertFragment dialog = DialogAlertFragment.newInstance(
					getString(R.string.alert_dialog_error_title), getString(R.string.alert_dialog_media_player_error));
			getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "")
					.commitAllowingStateLoss();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		updateControls();
		Intent intent = new Intent(getActivity(), IRadioMusicService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; this fragment receives the
		// connection callbacks.
		getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the ad SDK, and pauses playback only when a video ad is pending and the player is
		// playing; onStart undoes the pause.
		if (iradioService != null) {
			iradioService.finishYuMeSDK();
			if (iradioService.toOpenVideoAd && iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)) {
				iradioService.pause();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The binding is made in onResume, after onStart, so this branch only runs once a
		// connection has already set the shared service.
		if (iradioService != null) {
			iradioService.initSDKAndPrefetchAd();
			if (iradioService.toOpenVideoAd) {
				// Resumes only if playback is paused, then clears the flag so the next start does
				// not resume again.
				if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) {
					iradioService.playPause();
				}
				iradioService.toOpenVideoAd = false;
			}
		}
	}
}

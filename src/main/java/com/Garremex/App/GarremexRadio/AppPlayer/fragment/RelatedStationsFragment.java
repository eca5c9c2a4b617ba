/*
 * Shows stations related to a title in a list and lets a tap switch the bound radio service to the
 * chosen station. When the view is created, doSearch either starts a RelatedStationsTask or
 * redisplays the cached list. The task's callback, handleTaskReponse, stores the list and toggles
 * between the progress, list, empty and no-network layouts. Broadcast receivers for player state,
 * ad start, ad end and player errors are registered on the activity in onCreate and unregistered
 * in onDestroy. The service is bound in onResume and unbound in onPause, and its handle lives in a
 * static field that every instance shares. query and title survive recreation through the
 * saved-state bundle.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.fragment;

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
import android.widget.ImageButton;
import android.widget.TextView;

import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.adapter.RelatedStationsAdapter;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.PlayerStateReceiver;
import com.Garremex.App.GarremexRadio.AppPlayer.request.RelatedStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.RelatedStationsTask;
import com.Garremex.App.fragment.DialogAlertFragment;
import com.Garremex.App.fragment.DialogAudioAdFragment;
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
 * A related stations fragment
 */
public class RelatedStationsFragment extends ListFragment implements
        DarTask.DarTaskResponseListener,
        AdapterView.OnItemClickListener,
        ServiceConnection,
        IRadioStateBroadcastReceiver.PlayerStateChangedReceiver,
        AudioAdStartedBroadcastReceiver.AudioAdStartedReceiver,
        AudioAdEndedBroadcastReceiver.AudioAdEndedReceiver,
        MediaPlayerErrorBroadcastReceiver.MediaPlayerErrorReceiver,
        PlayerStateReceiver.PlayerStateChangedListener {

    /**
     * Bundle keys. onSaveInstanceState writes each one only when its field is non-null, so
     * restoreState checks that the key is present before reading it.
     */
    private final static String SAVED_QUERY = "saved_query";
    private final static String SAVED_TITLE = "saved_title";

    private View progress;
    private View noNetwork;
    private View emptyResults;
    private TextView lblEmpty;
    private String query = null;
    private String title;
    /**
     * Cached task result. null means nothing has been fetched yet, which makes doSearch start a
     * task instead of redisplaying.
     */
    private DarStationsList nowPlayingResults = null;
    /**
     * Static, so one connection is shared by all instances. It is set only in onServiceConnected,
     * and the click and play handlers dereference it without a null check.
     */
    private static IRadioMusicService iradioService;
    private IRadioStateBroadcastReceiver playerStateReceiver;
    private AudioAdStartedBroadcastReceiver audioAdStartedReceiver;
    private AudioAdEndedBroadcastReceiver audioAdEndedReceiver;
    private MediaPlayerErrorBroadcastReceiver mediaPlayerErrorReceiver;

    public RelatedStationsFragment() {

    }

    /**
     * title is what the task request is built from. A fragment recreated through the no-argument
     * constructor gets it back from SAVED_TITLE in onCreate.
     */
    public RelatedStationsFragment(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Restores query and title before anything else runs, so the search started later in
        // onViewCreated uses the saved title.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        playerStateReceiver = new IRadioStateBroadcastReceiver(this);
        audioAdStartedReceiver = new AudioAdStartedBroadcastReceiver(this);
        audioAdEndedReceiver = new AudioAdEndedBroadcastReceiver(this);
        mediaPlayerErrorReceiver = new MediaPlayerErrorBroadcastReceiver(this);

        // The receivers are registered on the activity, not the application context, so onDestroy
        // must unregister them through getActivity() as well.
        getActivity().registerReceiver(playerStateReceiver, playerStateReceiver.getBroadcastIntent());
        getActivity().registerReceiver(audioAdStartedReceiver, audioAdStartedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(audioAdEndedReceiver, audioAdEndedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(mediaPlayerErrorReceiver, mediaPlayerErrorReceiver.getBroadcastIntent());
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(SAVED_QUERY)) {
            query = savedInstanceState.getString(SAVED_QUERY);
        }
        if (savedInstanceState.containsKey(SAVED_TITLE)) {
            title = savedInstanceState.getString(SAVED_TITLE);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_related_stations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        progress      = view.findViewById(R.id.progress_search);
        noNetwork     = view.findViewById(R.id.layout_no_network);
        emptyResults  = view.findViewById(R.id.layout_empty);
        lblEmpty      = (TextView) view.findViewById(R.id.lbl_empty);

        // Hides the list behind the spinner until doSearch, or the task callback it starts,
        // decides which layout to reveal.
        getListView().setOnItemClickListener(this);
        progress.setVisibility(View.VISIBLE);
        getListView().setVisibility(View.GONE);
        getListView().setDividerHeight(0);
        doSearch();

        ImageButton btnClose = (ImageButton) view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes itself through the parent's child manager, so this fragment only works
                // when it has been added as a child of another fragment.
                getParentFragment().getChildFragmentManager().beginTransaction().remove(RelatedStationsFragment.this).commit();
            }
        });
    }

    private void doSearch() {
        // Clears both message layouts first, so a rerun after an error or an empty result does not
        // leave the old message on screen.
        noNetwork.setVisibility(View.GONE);
        emptyResults.setVisibility(View.GONE);
        if (nowPlayingResults == null ) {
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
        // Builds the request from title plus two empty strings. query does not enter the request.
        // The task runs asynchronously and reports back through handleTaskReponse.
        new RelatedStationsTask(
                new RelatedStationsRequest(title, "", ""),
                this).execute();
    }

    @Override
    public void handleTaskReponse(DarModel model) {

        // A null model means the fetch failed, so the no-network layout is shown. Any other model
        // is cast to DarStationsList, so the task must deliver that type.
        if (model != null) {
            nowPlayingResults = (DarStationsList) model;
            displayResults();
        } else {
            showNetworkError();
        }

    }

    private void displayResults() {
        Log.i("OS_TEST", "DISPLAYRESUTLS");
        // The callback can arrive after the view is gone. The result is still cached, so the next
        // onViewCreated shows it through doSearch without fetching again.
        if (getView() == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        // A new adapter is built over the cached list on every display. This keeps row positions
        // identical to indexes in nowPlayingResults, which onItemClick relies on.
        getListView().setAdapter(new RelatedStationsAdapter(getActivity().getApplicationContext(), nowPlayingResults));
        if (nowPlayingResults.isEmpty()) {
            showEmptyResults();
        } else {
            Log.i("OS_TEST", "DISPLAYRESUTLS is not empty");
            emptyResults.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyResults() {
        Log.i("OS_TEST", "DISPLAYRESUTLS showEmptyResults");
        getListView().setVisibility(View.GONE);
        emptyResults.setVisibility(View.VISIBLE);
        // With a non-empty query, for example "jazz", the message is unique_station_playing
        // formatted with "jazz". Otherwise no_artist_info is formatted with the null or empty
        // query.
        if (null != query && !query.equals(""))
            lblEmpty.setText(String.format(getString(R.string.unique_station_playing), query));
        else
            lblEmpty.setText(String.format(getString(R.string.no_artist_info), query));

    }

    private void showNetworkError() {
        progress.setVisibility(View.GONE);
        noNetwork.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (nowPlayingResults != null) {
            // The row position is used directly as a list index, which is valid because the
            // adapter wraps this same list. The switch assumes the service has connected by the
            // time of the tap.
            DarStation station = nowPlayingResults.get(position);
            Log.i("OS_TEST", "DarStation " + station.toString());
            iradioService.switchToRadio(station);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (query != null) {
            outState.putString(SAVED_QUERY, query);
        }
        if (title != null) {
            outState.putString(SAVED_TITLE, title);
        }
        super.onSaveInstanceState(outState);
    }

    public void searchFor(String query) {
        // A new search runs when there was no previous query or when the new one differs. If the
        // new query is null, isLastQuery returns false, so query is reset to null and the display
        // reruns.
        if (this.query == null || !isLastQuery(query)) {
            this.query = query;
            newSearch();
        }
    }

    private boolean isLastQuery(String query) {
        if (query == null) {
            return false;
        }
        Collator collator = Collator.getInstance();
        // Set strength to PRIMARY to compare only base characters, not taking case into account
        collator.setStrength(Collator.PRIMARY);
        // Both sides are lowercased with Locale.US, so the result does not depend on the device
        // language. At PRIMARY strength accents are also ignored, so "Beyoncé" after "BEYONCE"
        // compares equal and no new search starts.
        return collator.compare(this.query.toLowerCase(Locale.US), query.toLowerCase(Locale.US)) == 0;
    }

    private void newSearch() {
        // Clearing the cache forces doSearch to start a fresh task instead of redisplaying the old
        // list.
        nowPlayingResults = null;
        doSearch();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be an IRadioServiceBinder. When isMobzllilaLoginSet is false the handle
        // is still stored, but the controls are not refreshed.
        iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
        if (!iradioService.isMobzllilaLoginSet()) {
            return;
        }
        updateControls();
    }

    private void updateControls() {
        if (iradioService == null) {
            return;
        }
        if (iradioService.getMediaPlayerState().getCurrentTrack() == null) {

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is null-checked before it is unregistered, in case onCreate did not get as
        // far as creating it.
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
        // Reads the "playerStatus" extra as a serialized IRadioPlayerState before refreshing the
        // controls.
        updatePlayerLayout((IRadioPlayerState) intent.getSerializableExtra("playerStatus"));
        updateControls();
    }

    public void onPlayClicked(View v) {
        if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) {
        } else if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)) {
        }
        // Toggles playback whichever branch matched above. It requires iradioService to be
        // connected.
        iradioService.playPause();
    }

    private void updatePlayerLayout(IRadioPlayerState state) {

    }

    @Override
    public void onAudioAdStarted(Intent intent) {
        // Returns while unbound. The dialog URL combines the ad width for the current display with
        // the current track's album art path. commitAllowingStateLoss lets the dialog be added
        // even if a broadcast arrives after state has been saved.
        if (iradioService == null) return;
        String albumArtUrl = "http://art.example/o2/album_art/" + AudioAdSize.getAdSizeFor(getActivity().getWindowManager().getDefaultDisplay()).width + "/" + iradioService.getMediaPlayerState().getCurrentTrack().getAlbumArtUrl();
        DialogAudioAdFragment dialogAudioAdFragment = DialogAudioAdFragment.newInstance(iradioService.getMediaPlayerState().getCurrentTrack().getAdUrl(), albumArtUrl);
        android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(dialogAudioAdFragment, "");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onAudioAdEnded(Intent intent) {

    }

    @Override
    public void onMediaPlayerError(Intent intent) {
        // The error dialog is shown only while this fragment is visible, so a hidden instance
        // stays silent.
        if (this.isVisible()) {
            DialogAlertFragment dialogAudioAdFragment = DialogAlertFragment.newInstance(getString(R.string.alert_dialog_error_title), getString(R.string.alert_dialog_media_player_error));
            android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(dialogAudioAdFragment, "");
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateControls();

            // Binds on every resume, matching the unbind in onPause. The connection result arrives
            // later through onServiceConnected.
            Intent intent = new Intent(getActivity(), IRadioMusicService.class);
            getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onPause() {
        super.onPause();
        // When toOpenVideoAd is set and the service is playing, playback is paused here. onStart
        // resumes it from PAUSE and then clears the flag.
        if (null != iradioService) {
            iradioService.finishYuMeSDK();
            if (iradioService.toOpenVideoAd && iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)) {
                iradioService.pause();
            }
        }
        getActivity().unbindService(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs before onResume binds, so this branch uses the static handle left by an
        // earlier connection. On the very first start it is null and is skipped.
        if (null != iradioService) {
            iradioService.initSDKAndPrefetchAd();
            if (iradioService.toOpenVideoAd) {
                if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) {
                    iradioService.playPause();
                }
                iradioService.toOpenVideoAd = false;
            }
        }
    }

}

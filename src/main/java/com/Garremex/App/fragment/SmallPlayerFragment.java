/*
 * A compact player bar that mirrors the state of a bound music service and sends the user's taps
 * back to it. In onCreate it registers broadcast receivers that call back into the fragment.
 * onResume binds to two services, with this fragment as the connection for both. Once the music
 * service connects and its login is set, onServiceConnected draws the current state and attaches
 * the play and skip listeners. Later state, audio-ad and error broadcasts refresh the views
 * through updatePlayerLayout or show dialogs. onDestroy undoes the bindings and receiver
 * registrations.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.PlayerStateReceiver;
import com.Garremex.App.activities.PlayerActivity;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.receivers.AudioAdEndedBroadcastReceiver;
import com.Garremex.App.receivers.AudioAdStartedBroadcastReceiver;
import com.Garremex.App.receivers.IRadioStateBroadcastReceiver;
import com.Garremex.App.receivers.MediaPlayerErrorBroadcastReceiver;
import com.Garremex.App.util.AudioAdSize;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;

/**
 * Small player mode fragment showing the current track and playback controls.
 */
public class SmallPlayerFragment extends Fragment implements ServiceConnection,
        IRadioStateBroadcastReceiver.PlayerStateChangedReceiver,
        AudioAdStartedBroadcastReceiver.AudioAdStartedReceiver,
        AudioAdEndedBroadcastReceiver.AudioAdEndedReceiver,
        MediaPlayerErrorBroadcastReceiver.MediaPlayerErrorReceiver,
        PlayerStateReceiver.PlayerStateChangedListener {

    /**
     * Created in onCreate and unregistered in onDestroy; each one forwards its broadcast to the
     * matching callback on this fragment.
     */
    private IRadioStateBroadcastReceiver playerStateReceiver;
    private AudioAdStartedBroadcastReceiver audioAdStartedReceiver;
    private AudioAdEndedBroadcastReceiver audioAdEndedReceiver;
    private MediaPlayerErrorBroadcastReceiver mediaPlayerErrorReceiver;

    /**
     * Set only in onServiceConnected and never cleared, so code that runs before the connection
     * must check it for null.
     */
    private IRadioMusicService iradioService;
    private View metadataLayout;
    private TextView artistName;
    private TextView trackName;
    private TextView stationName;
    private TextView skipsCount;
    private ImageButton playButton;
    private ImageButton skipButton;
    private ImageView albumArt;

    /**
     * Built in onViewCreated; every album-art load falls back to the same placeholder drawable
     * while loading, for an empty URL, or on failure.
     */
    private DisplayImageOptions displayImageOptions;
    //Universal image loader
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receivers for handling player events
        playerStateReceiver = new IRadioStateBroadcastReceiver(this);
        // Each receiver gets this fragment as its listener, so the fragment must implement every
        // matching callback interface.
        audioAdStartedReceiver = new AudioAdStartedBroadcastReceiver(this);
        audioAdEndedReceiver = new AudioAdEndedBroadcastReceiver(this);
        mediaPlayerErrorReceiver = new MediaPlayerErrorBroadcastReceiver(this);

        //Register EventListener
        getActivity().registerReceiver(playerStateReceiver, playerStateReceiver.getBroadcastIntent());
        // Registered on the activity, so the same activity must unregister them in onDestroy or it
        // keeps references to this fragment.
        getActivity().registerReceiver(audioAdStartedReceiver, audioAdStartedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(audioAdEndedReceiver, audioAdEndedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(mediaPlayerErrorReceiver, mediaPlayerErrorReceiver.getBroadcastIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is not attached to the container here (false); the fragment framework
        // attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_small_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Find view components
        metadataLayout = view.findViewById(R.id.metadata_layout);
        // The fields are filled only here, so updatePlayerLayout and the click handlers rely on
        // onViewCreated having run first.
        artistName = (TextView) view.findViewById(R.id.lbl_artist);
        trackName = (TextView) view.findViewById(R.id.lbl_track);
        stationName = (TextView) view.findViewById(R.id.lbl_station);
        playButton = (ImageButton) view.findViewById(R.id.btn_play);
        skipButton = (ImageButton) view.findViewById(R.id.btn_skip);
        albumArt = (ImageView) view.findViewById(R.id.image_album);

        // Set OnClickListeners
        metadataLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no service connected, current is null and the tap falls through to opening
                // the full player.
                GarremexTrack current = iradioService != null
                        ? iradioService.getMediaPlayerState().getCurrentTrack() : null;
                String url = null;
                // Open URL in browser if the track is an Audio Ad, otherwise open the big player
                if (current == null || !current.isAudioAd()
                        || current.getAdUrl() == null || current.getAdUrl().equals("")) {
                    IRadioApplication.googleAnalyticsEvent(
                            getResources().getString(R.string.mini_player_category),
                            getResources().getString(R.string.open_big_player), "",
                            Long.valueOf(1), getActivity());
                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                    // overridePendingTransition has to follow startActivity to apply the slide-up
                    // animation to that launch.
                    getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
                } else {
                    url = current.getAdUrl();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            }
        });

        // resetViewBeforeLoading clears the old artwork before a new image loads, so a slow load
        // does not leave the previous track's cover visible.
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder().showStubImage(R.drawable.album_art).showImageForEmptyUri(R.drawable.album_art).showImageOnFail(R.drawable.album_art).cacheInMemory(true).resetViewBeforeLoading(true);
        displayImageOptions = displayImageOptionsBuilder.build();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Bind to radio service
        Intent svc = new Intent(getActivity(), IRadioMusicService.class);
        // Binding with BIND_AUTO_CREATE creates the service if it is not running;
        // onServiceConnected is called back once the binder is available.
        getActivity().bindService(svc, this, Context.BIND_AUTO_CREATE);

        Context appContext = getActivity().getApplicationContext();
        // Start and bind to DAR service
        Intent intent = new Intent(appContext, DarMusicService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appContext.startService(intent);
        }
        else {
            appContext.startService(intent);
        }
        // This is the same connection object as above, so onServiceConnected is called for both
        // services and must tell them apart by component name.
        appContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause/Resume YuMe Video Ad
        if (iradioService != null) {
            // The ad SDK is shut down on every pause, and onStart starts it again.
            iradioService.finishYuMeSDK();
            // When the service flag says a video ad is about to open, playing audio is paused so
            // that it does not play under the ad.
            if (iradioService.toOpenVideoAd) {
                if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)) {
                    iradioService.pause();
                }
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Pause/Resume YuMe Video Ad
        if (iradioService != null) {
            // On the first start the service is usually not connected yet, so this block is
            // skipped; onServiceConnected does the same work later.
            iradioService.initSDKAndPrefetchAd();
            if (iradioService.toOpenVideoAd) {
                if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) {
                    iradioService.playPause();
                }
                // Clearing the flag here means a later onStart does not resume playback on its
                // own.
                iradioService.toOpenVideoAd = false;
            }
        }
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only the music-service connection sets iradioService. A connection from the other
        // service keeps whatever value is already there, which may still be null.
        if (name.getClassName().equalsIgnoreCase("com.garremex.app.iradiomusicservice")) {
            IRadioMusicService.IRadioServiceBinder binder = (IRadioMusicService.IRadioServiceBinder) service;
            iradioService = binder.getService();
        }
        // With no login, nothing is drawn and the play and skip buttons get no listeners. Taps on
        // them do nothing until a later connection passes this check.
        if (iradioService == null || !iradioService.isMobzllilaLoginSet())
            return;

        // Update UI elements
        updatePlayerLayout(iradioService.getMediaPlayerState());

        // Set OnClickListeners
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only PAUSE and PLAYING change anything; a tap in LOADING, CHANGING or STOP is
                // ignored.
                if (iradioService.getMediaPlayerState().getState()
                        .equals(IRadioPlayerState.PlayerState.PAUSE)) {
                    IRadioApplication.googleAnalyticsEvent(
                            getResources().getString(R.string.player_category),
                            getResources().getString(R.string.play), "", Long.valueOf(1),
                            getActivity());
                    iradioService.playPause();
                }
                else if (iradioService.getMediaPlayerState().getState()
                        .equals(IRadioPlayerState.PlayerState.PLAYING)) {
                    GarremexTrack current = iradioService.getMediaPlayerState().getCurrentTrack();
                    // Pausing is refused while an audio ad is playing, so the ad cannot be
                    // silenced from the mini player.
                    if (current == null || !current.isAudioAd()) {
                        IRadioApplication.googleAnalyticsEvent(
                                getResources().getString(R.string.player_category),
                                getResources().getString(R.string.pause), "", Long.valueOf(1),
                                getActivity());
                        iradioService.playPause();
                    }
                }
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });

        // Pause/Resume YuMe Video Ad
        if (iradioService != null) {
            // This repeats the work of onStart, because on the first start the service is usually
            // not bound yet and onStart skips it. As in onStart, playback resumes only if it is
            // still paused.
            iradioService.initSDKAndPrefetchAd();
            if (iradioService.toOpenVideoAd) {
                if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) {
                    iradioService.playPause();
                }
                iradioService.toOpenVideoAd = false;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * The skip button is disabled at once to stop repeated taps. updatePlayerLayout enables it
     * again on the next PAUSE or PLAYING state, and onAudioAdEnded enables it after an ad.
     */
    private void onSkipClicked() {
        Log.d("NEXT_SPF", "onSkipClicked");
        skipButton.setEnabled(false);
        // This assumes the service is connected; the listener that calls this method is attached
        // only after iradioService is set.
        GarremexTrack current = iradioService.getMediaPlayerState().getCurrentTrack();
        if (current == null || !current.isAudioAd()) {
            // When canSkip is false, playback is left alone and the subscriptions screen opens
            // instead. Two analytics events record the skip limit and the subscription offer.
            if (iradioService.canSkip()) {
                IRadioApplication.googleAnalyticsEvent(
                        getResources().getString(R.string.player_category),
                        getResources().getString(R.string.skip), "", Long.valueOf(1),
                        getActivity());
                iradioService.playNext();
            }
            else {
                // Show subscription page
                IRadioApplication.googleAnalyticsEvent(
                        getResources().getString(R.string.player_category),
                        getResources().getString(R.string.skip_limit), "", Long.valueOf(1),
                        getActivity());
                IRadioApplication.googleAnalyticsEvent(
                        getResources().getString(R.string.player_category),
                        getResources().getString(R.string.skip_subscription), "", Long.valueOf(1),
                        getActivity());
                Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
                getActivity().startActivity(intent);
            }
        }
        else {
            // Do not skip audio ad. Wait until it is finished
            skipButton.setEnabled(false);
            IRadioApplication.googleAnalyticsEvent(
                    getResources().getString(R.string.player_category),
                    getResources().getString(R.string.skip_while_Ad), "", Long.valueOf(1),
                    getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both bindings made in onResume use this connection, so both the activity and the
        // application context must unbind it.
        getActivity().unbindService(this);
        getActivity().getApplicationContext().unbindService(this);
        // UnRegister EventListener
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
        // A broadcast without the "playerStatus" extra gives null here, and updatePlayerLayout
        // then returns without changing anything.
        IRadioPlayerState playerState = (IRadioPlayerState) intent.getSerializableExtra("playerStatus");
        updatePlayerLayout(playerState);
    }

    /**
     * Sets the loading spinner, the play/pause icon and the skip button's enabled state from the
     * player state. It then fills in the track or station text and artwork, and finally chooses
     * the skip icon. States outside the cases below leave the controls unchanged but still refresh
     * the text.
     */
    private void updatePlayerLayout(IRadioPlayerState playerState) {
        if (playerState == null) {
            return;
        }
        GarremexTrack track = playerState.getCurrentTrack();
        View view = getView();
        switch (playerState.getState()) {
            case STOP:
                // Clearing the track makes the block below blank all text and hide the artwork
                // once playback has stopped.
                track = null;
                if (view != null) {
                    view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                }
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                break;
            case CHANGING:
                if (view != null) {
                    view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                }
                break;
            case LOADING:
                // Skip is disabled while a track loads, and it is enabled again when PAUSE or
                // PLAYING arrives.
                skipButton.setEnabled(false);
                if (view != null) {
                    view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                }
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                break;
            case PAUSE:
                if (view != null) {
                    view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                }
                skipButton.setEnabled(true);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                break;
            case PLAYING:
                if (view != null) {
                    view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                }
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
                skipButton.setEnabled(true);
                break;
            default:
                break;
        }
        // Update UI elements with track information if available
        if (track == null) {
            albumArt.setVisibility(View.GONE);
            artistName.setText("");
            trackName.setText("");
            stationName.setText("");
        }
        else {
            albumArt.setVisibility(View.VISIBLE);
            // When a station is set, only the station label and the station image are updated. The
            // artist and track labels keep their earlier text.
            if (playerState.getCurrentStation() != null) {
                stationName.setText(String.format(getString(R.string.player_station),
                                playerState.getChannel()));

                // The album art comes from the station's image URL, not from the track.
                imageLoader.displayImage(playerState.getCurrentStation().imageurl, albumArt, displayImageOptions);

            }
            else {
                trackName.setText(track.getTitle());
                artistName.setText(String.format(getString(R.string.player_artist),
                        track.getArtistName()));
                stationName.setText(String.format(getString(R.string.player_station),
                        playerState.getChannel()));

                // Track artwork is loaded from a fixed base path at size 300, with the track's
                // album-art value added after it. A track whose value is "abc.jpg" loads that base
                // path followed by "abc.jpg".
                String artworkUrl = "http://media.example/o2/album_art/300/"+track.getAlbumArtUrl();

                imageLoader.displayImage(artworkUrl, albumArt, displayImageOptions);

            }
        }

        // Show the subscribe icon on the skip button when a free user has no skips left
        // and the carrier offers a premium service
        if (iradioService != null && iradioService.getLogin() != null) {
            // The subscribe icon needs all three conditions. For example, 0 skips left on a free
            // login whose carrier has premium shows ic_subscribe, while 1 skip left shows the
            // normal skip icon.
            if (iradioService.getSkipsRemaining() == 0 && iradioService.getLogin().isFreeService()
                    && iradioService.getLogin().getCarrier().hasPremium()) {
                skipButton.setImageResource(R.drawable.ic_subscribe);
            }
            else {
                skipButton.setImageResource(R.drawable.ic_action_skip);
            }
        }
    }

    @Override
    public void onAudioAdStarted(Intent intent) {
        // Only show the dialog while the fragment is visible
        if (!isVisible()) {
            return;
        }

        // Skip stays disabled from here until onAudioAdEnded enables it again.
        if (iradioService == null) return;
        skipButton.setEnabled(false);
        // Get the Album art URL using correct size
        String albumArtUrl = "http://media.example/o2/album_art/"
                + AudioAdSize.getAdSizeFor(getActivity().getWindowManager().getDefaultDisplay()).width
                + "/" + iradioService.getMediaPlayerState().getCurrentTrack().getAlbumArtUrl();
        DialogAudioAdFragment dialog = DialogAudioAdFragment.newInstance(
                iradioService.getMediaPlayerState().getCurrentTrack().getAdUrl(), albumArtUrl);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, which a plain commit would reject with an exception.
        getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "")
                .commitAllowingStateLoss();
    }

    @Override
    public void onAudioAdEnded(Intent intent) {
        // This runs even when the fragment is not visible, so skip is always enabled again once
        // the ad ends.
        skipButton.setEnabled(true);
    }

    @Override
    public void onMediaPlayerError(Intent intent) {
        // Only show the dialog while the fragment is visible
        if (!isVisible()) {
            return;
        }
        // The dialog uses fixed title and message strings; the broadcast intent's extras are not
        // read.
        DialogAlertFragment dialog = DialogAlertFragment.newInstance(
                getString(R.string.alert_dialog_error_title),
                getString(R.string.alert_dialog_media_player_error));
        getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "")
                .commitAllowingStateLoss();
    }
}

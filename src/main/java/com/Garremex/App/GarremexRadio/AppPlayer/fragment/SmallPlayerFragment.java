/*
 * Shows a compact player bar that mirrors the state of DarMusicService. onStart starts and binds
 * the service and registers a PlayerStateReceiver on the application context, and onStop reverses
 * both. Service connection, resume, state broadcasts and button taps all lead to updateMetadata,
 * which dispatches on the service state to set the description, button icon, art and spinner. The
 * button stops a loading station, resumes a paused one and pauses a playing one. previousAlbumArt
 * keeps the same art from being reloaded on every update.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.PlayerStateReceiver;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * A small player fragment
 */
public class SmallPlayerFragment extends Fragment implements
        ServiceConnection,
        PlayerStateReceiver.PlayerStateChangedListener {

    public static final String TAG_SMALL_PLAYER = "small_player_fragment";

    private ImageButton btnPlayerControl;
    private ImageView imgStationArt;
    private TextView lblStationTitle;
    private TextView lblStationDescription;
    private ProgressBar loading;

    /**
     * Shared singleton loader. displayImageOptions controls how each art URL is cached and shown.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayImageOptions;
    private PlayerStateReceiver stateReceiver;
    /**
     * Stays null until onServiceConnected. onPlayerControlClicked and updateMetadata return early
     * while it is null, so nothing changes before binding.
     */
    private DarMusicService musicService = null;
    private String previousAlbumArt = null;
    public IRadioApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application context is cast to IRadioApplication so the click handler can read
        // mLogin.
        app = (IRadioApplication) getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
        stateReceiver = new PlayerStateReceiver(this);
        // Art is cached in memory and downsampled by powers of two, then faded in over 300 ms. The
        // launcher icon stands in when the URL is empty or the load fails.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("OS_TEST", "onCreateView");
        return inflater.inflate(R.layout.fragment_small_player_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Log.i("OS_TEST", "onViewCreated");
        lblStationDescription = (TextView) view.findViewById(R.id.lbl_description);
        imgStationArt = (ImageView) view.findViewById(R.id.img_art);
        loading = (ProgressBar) view.findViewById(R.id.progress);
        btnPlayerControl = (ImageButton) view.findViewById(R.id.btn_player_control);

        // View.findViewById returns the view itself when its own id matches, so the listener ends
        // up on btnPlayerControl.
        btnPlayerControl
                .findViewById(R.id.btn_player_control)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For free-service users with a bound service, an interstitial is shown
                        // before playback is toggled.
                        if(null != musicService && app.mLogin.isFreeService()){
                            musicService.displayInterstitial(getActivity());
                        }
                        onPlayerControlClicked();
                    }
        });

        View metdadataLayout = view.findViewById(R.id.metadata_layout);
        metdadataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayer();
            }
        });
    }

    private void openPlayer() {
        Log.i("OS_TEST", "openPlayer");
    }

    private void onPlayerControlClicked() {
        Log.i("OS_TEST", "onPlayerControlClicked");
        if (musicService == null) {
            return;
        }

        // STOPPED has no case here, so a tap while stopped changes nothing apart from the refresh
        // below.
        switch (musicService.getState()) {
            case LOADING:
                musicService.stopStation();
                break;
            case PAUSED:
                musicService.resumeStation();
                break;
            case PLAYING:
                musicService.pauseStation();
                break;
        }

        // Refreshes right away instead of waiting for the state broadcast that follows the change.
        updateMetadata();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMetadata();
    }

    private void updateMetadata() {
        if (musicService == null) {
            return;
        }

        switch (musicService.getState()) {
            case LOADING:
                onLoading();
                break;
            case PAUSED:
                onPaused();
                break;
            case PLAYING:
                onPlaying();
                break;
            case STOPPED:
                onStopped();
                break;
        }
    }

    private void onStopped() {
        lblStationDescription.setText("");
    }

    private void onLoading() {
        String description;
        // An empty playing-info string shows the subtitle. Any other value shows the title.
        if (musicService.getCurrentStation().getPlayingInfo().equals("")) {
            musicService.getTitle();
            description = musicService.getSubtitle();
        } else {
            description = musicService.getTitle();
        }
        lblStationDescription.setText(description);

        // Unlike onPlaying and onPaused, loading always reloads the art and records its URL.
        btnPlayerControl.setImageResource(R.drawable.ic_action_pause);

        imageLoader.displayImage(musicService.getArtUrl(), imgStationArt, displayImageOptions);
        previousAlbumArt = musicService.getArtUrl();

        loading.setVisibility(View.VISIBLE);

        // onLoading and onPlaying make the fragment visible. onPaused and onStopped leave its
        // visibility unchanged.
        getFragmentManager().beginTransaction().show(SmallPlayerFragment.this).commit();
    }

    private void onPlaying() {
        // A missing metadata station is treated as empty playing info, so the subtitle is shown.
        String playingInfo = musicService.getMetadataStation() != null
                ? musicService.getMetadataStation().getPlayingInfo() : "";
        String description;
        if (playingInfo.equals("")) {
            musicService.getTitle();
            description = musicService.getSubtitle();

        } else  {
            description = musicService.getTitle();
        }
        lblStationDescription.setText(description);
        btnPlayerControl.setImageResource(R.drawable.ic_action_pause);

        // && binds tighter than ||, so art reloads when the new URL is non-null and differs, or
        // whenever no art has been recorded. For example, with previousAlbumArt null and a null
        // URL, the launcher icon is displayed and previousAlbumArt stays null.
        if(null != musicService.getArtUrl() && (!musicService.getArtUrl().equals(previousAlbumArt)) || null == previousAlbumArt){
            imageLoader.displayImage(musicService.getArtUrl(), imgStationArt, displayImageOptions);
            previousAlbumArt = musicService.getArtUrl();
        }
        loading.setVisibility(View.GONE);

        getFragmentManager().beginTransaction().show(SmallPlayerFragment.this).commit();
    }

    private void onPaused() {
        String description;
        if (musicService.getCurrentStation().getPlayingInfo().equals("")) {
            musicService.getTitle();
            description = musicService.getSubtitle();
        } else {
            description = musicService.getTitle();
        }
        lblStationDescription.setText(description);
        btnPlayerControl.setImageResource(R.drawable.ic_action_play);
        if (null != musicService.getArtUrl() && (!musicService.getArtUrl().equals(previousAlbumArt)) || null == previousAlbumArt) {
            imageLoader.displayImage(musicService.getArtUrl(), imgStationArt, displayImageOptions);
            previousAlbumArt = musicService.getArtUrl();
        }
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        Context context = getActivity().getApplicationContext();
        Intent serviceIntent = new Intent(getActivity().getApplicationContext(), DarMusicService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        // Binding and registering both use the application context, so onStop must unbind and
        // unregister through that same context.
        context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);

        context = getActivity().getApplicationContext();
        context.registerReceiver(stateReceiver, stateReceiver.getFilter());
    }

    @Override
    public void onStop() {
        super.onStop();

        getActivity().getApplicationContext().unbindService(this);
        getActivity().getApplicationContext().unregisterReceiver(stateReceiver);

    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a DarMusicServiceBinder. The view updates as soon as the service is
        // available.
        musicService = ((DarMusicService.DarMusicServiceBinder) service).getService();
        updateMetadata();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public void onStateChanged(Intent intent) {
        // Every state broadcast reruns the same state dispatch as a resume or a tap.
        updateMetadata();
    }
}

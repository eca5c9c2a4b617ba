package com.Garremex.App.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongRecoTwo;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongRecoTwoList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarTopSong;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarTopSongsList;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.PlayerStateReceiver;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetTopSongsJSONRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.PlaylistRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.RecoDosRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetTopSongsJSONTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.RecoTwoTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.SearchTask;
import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.receivers.AudioAdEndedBroadcastReceiver;
import com.Garremex.App.receivers.AudioAdStartedBroadcastReceiver;
import com.Garremex.App.receivers.IRadioStateBroadcastReceiver;
import com.Garremex.App.receivers.MediaPlayerErrorBroadcastReceiver;
import com.Garremex.App.util.AdUnitsManager;
import com.Garremex.App.util.AudioAdSize;
import com.Garremex.App.view.AdView;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

/**
 * Small player fragment showing the current track and the playback controls
 */
public class NewSmallPlayerFragment extends Fragment implements ServiceConnection,
        IRadioStateBroadcastReceiver.PlayerStateChangedReceiver, AudioAdStartedBroadcastReceiver.AudioAdStartedReceiver,
        AudioAdEndedBroadcastReceiver.AudioAdEndedReceiver, MediaPlayerErrorBroadcastReceiver.MediaPlayerErrorReceiver,
        PlayerStateReceiver.PlayerStateChangedListener {

    private ImageView albumArt;
    private TextView artistName;
    private TextView trackName;
    private TextView stationName;
    private ImageButton playButton;
    private ImageButton skipButton;
    private ImageButton backButton;
    private ImageButton shareButton;

    private IRadioStateBroadcastReceiver playerStateReceiver;
    private AudioAdStartedBroadcastReceiver audioAdStartedReceiver;
    private AudioAdEndedBroadcastReceiver audioAdEndedReceiver;
    private MediaPlayerErrorBroadcastReceiver mediaPlayerErrorReceiver;

    public View metadataLayout;
    private int SHOW_VIDEO_AD_REQUEST = 10984;
    NewSmallPlayerFragment thisFragment;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayImageOptions;
    public IRadioMusicService iradioService;
    NewSmallPlayerFragmentListener listener = null;
    int color = -1;
    public View small_player_iradio;
    String currentAlbumURL = "";
    DarStation currentStation = null;
    int count = 0;

    public NewSmallPlayerFragment() {

    }

    public NewSmallPlayerFragment(int color) {
        this.color = color;
    }

    public NewSmallPlayerFragmentListener getListener() {
        return listener;
    }

    public void setListener(NewSmallPlayerFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisFragment = this;

        playerStateReceiver = new IRadioStateBroadcastReceiver(this);
        audioAdStartedReceiver = new AudioAdStartedBroadcastReceiver(this);
        audioAdEndedReceiver = new AudioAdEndedBroadcastReceiver(this);
        mediaPlayerErrorReceiver = new MediaPlayerErrorBroadcastReceiver(this);

        // The receivers are registered on the host activity here and unregistered from it in
        // onDestroy. Both calls need the fragment to be attached.
        getActivity().registerReceiver(playerStateReceiver, playerStateReceiver.getBroadcastIntent());
        getActivity().registerReceiver(audioAdStartedReceiver, audioAdStartedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(audioAdEndedReceiver, audioAdEndedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(mediaPlayerErrorReceiver, mediaPlayerErrorReceiver.getBroadcastIntent());


        // Images are cached in memory, shown with a 300 ms fade and decoded at a power-of-two
        // reduced size. One fallback drawable covers both empty URLs and failures.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.btn_estacionesfavoritas_bg)
                .showImageOnFail(R.drawable.btn_estacionesfavoritas_bg)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        // -1 selects the small layout and marks "no color". Since -1 is also opaque white
        // (0xFFFFFFFF), white cannot be passed as a background color.
        if (color == -1) {
            view = inflater.inflate(R.layout.fragment_small_player, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_medium_player, container, false);
        }

        Intent serviceIntent = new Intent(getActivity(), IRadioMusicService.class);
        // The service is bound with BIND_AUTO_CREATE, so it is created if it is not running. The
        // click and state handlers need it before they can act.
        getActivity().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        return view;
    }

    /**
     * Needs onViewCreated to have run first, because small_player_iradio is null before that.
     */
    public void setColor(int color) {
        small_player_iradio.setBackgroundColor(color);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        //view references
        metadataLayout = v.findViewById(R.id.metadata_layout);
        artistName = (TextView) v.findViewById(R.id.lbl_artist);
        trackName = (TextView) v.findViewById(R.id.lbl_track);
        stationName = (TextView) v.findViewById(R.id.lbl_station);

        playButton = (ImageButton) v.findViewById(R.id.btn_play);
        skipButton = (ImageButton) v.findViewById(R.id.btn_skip);
        backButton = (ImageButton) v.findViewById(R.id.btn_back);
        albumArt = (ImageView) v.findViewById(R.id.image_album);
        shareButton = (ImageButton) v.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IRadioApplication.googleAnalyticsEvent("Share", "Sharing song info", "", 1l, getActivity());
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                // This uses iradioService without a null check, so sharing needs the service to be
                // connected.
                share_intent.putExtra(Intent.EXTRA_TEXT, iradioService.getShareMessage());
                share_intent.setType("text/plain");
                getActivity().startActivity(Intent.createChooser(share_intent, getResources().getString(R.string.share_def)));
            }
        });
        small_player_iradio = v.findViewById(R.id.small_player_iradio);
        if (color != -1) {
            small_player_iradio.setBackgroundColor(color);
        }
        metadataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickOnMetada();
                } else {
                    ((NewHomeActivity) thisFragment.getActivity()).onBackPressed();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (iradioService != null) {
            iradioService.finishYuMeSDK();
            // When a video ad is about to open, playback is paused on the way out. onStart resumes
            // it only if it is still paused and then clears toOpenVideoAd.
            if (iradioService.toOpenVideoAd && iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)) {
                iradioService.pause();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (iradioService != null) {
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The bound service's class name is compared case-insensitively against a fixed
        // all-lowercase name. iradioService is used right after this block, so the bound service
        // must match it.
        if (name.getClassName().equalsIgnoreCase("com.garremex.app.iradiomusicservice")) {
            iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
            iradioService.setInterstitialContext(getActivity());
        }

        //Do not proceed if we don't have the GarremexLogin object,
        //updating the player layout would try to use it.
        if (!iradioService.isMobzllilaLoginSet()) {
            return;
        }

        updatePlayerLayout(iradioService.getMediaPlayerState());

        //onClick behaviors
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("NSPF", "MARLO:: we set isDoingTasks to false, to allow layout refresh " + iradioService.getMediaPlayerState().getState().name());
                isDoingTasks = false;
                // PAUSE, STOP_FROM_NOTIF and LOADING all toggle to play. While PLAYING, an
                // audio-ad track is left running, and clicks on it are ignored.
                if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)
                        || iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.STOP_FROM_NOTIF)
                        || iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.LOADING)) {

                    IRadioApplication.getInstance().setClickByUser(false);
                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.play), "", 1l, getActivity());
                    iradioService.playPause();
                } else if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING) &&
                        iradioService.getMediaPlayerState().getCurrentTrack() != null &&
                        !iradioService.getMediaPlayerState().getCurrentTrack().isAudioAd()) {

                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.pause), "", 1l, getActivity());
                    //Call this method to notify that we paused by the user
                    IRadioApplication.getInstance().setClickByUser(true);
                    iradioService.playPause();

                } else if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING) &&
                        iradioService.getMediaPlayerState().getCurrentTrack() == null) {
                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.pause), "", 1l, getActivity());
                    iradioService.playPause();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("NSPF", "MARLO:: we set isDoingTasks to false, to allow layout refresh");
                isDoingTasks = false;
                onSkipClicked();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.back_radio), "", 1l, getActivity());

                // Back pops the most recent station from the same stack that performSkip pushes
                // to. It plays that station first and then removes it, and it does nothing when
                // the stack is empty.
                if (IRadioApplication.getInstance().stations.size() > 0) {
                    iradioService.playToRadio(IRadioApplication.getInstance().stations.get(IRadioApplication.getInstance().stations.size() - 1));
                    IRadioApplication.getInstance().stations.remove(IRadioApplication.getInstance().stations.size() - 1);
                }
            }
        });

        // When a video ad was pending, playback is toggled once on connect whatever the state, and
        // the flag is cleared so it happens only once.
        if (iradioService != null) {
            iradioService.initSDKAndPrefetchAd();
            if (iradioService.toOpenVideoAd) {
                iradioService.playPause();
                iradioService.toOpenVideoAd = false;
            }
        }

    }

    private void onSkipClicked(){
        Log.d("NEXT_NSPF", "onSkipClicked " + iradioService.mediaPlayer.currentStation);
        performSkip();
    }

    public void performSkip() {
        // Skips between video-ad attempts. Defaults to 3 and is replaced by the "Video-Case" event
        // frequency only when that is non-empty and above zero. With "5", the fifth counted skip
        // tries the ad, and the four before it simply advance.
        int maxSkipCountYuMe = 3;
        if (!AdUnitsManager.retrieveAdUnit("Video-Case").getEventFrequency().equalsIgnoreCase("") &&
                Integer.parseInt(AdUnitsManager.retrieveAdUnit("Video-Case").getEventFrequency()) > 0) {
            maxSkipCountYuMe = Integer.parseInt(AdUnitsManager.retrieveAdUnit("Video-Case").getEventFrequency());
        }
        Log.d("NEXT_NSPF", "maxSkipCountYuMe: " + maxSkipCountYuMe);
        // A null current station means track-by-track playback, where skips are rationed by
        // canSkip and audio ads cannot be skipped. A non-null station means station playback,
        // which keeps a back history and picks the next station itself.
        if (iradioService.mediaPlayer.currentStation == null) {
            backButton.setVisibility(View.GONE);
            Log.d("NEXT_NSPF", "iradioService.mediaPlayer.currentStation==null");
            GarremexTrack current = iradioService.getMediaPlayerState().getCurrentTrack();
            if (current == null || !current.isAudioAd()) {
                if (iradioService.canSkip()) {
                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.skip), "", 1l, getActivity());
                    iradioService.currentSkipCountForYuMe += 1;
                    if (iradioService.currentSkipCountForYuMe >= maxSkipCountYuMe && !iradioService.hasAlreadyPlayedYume && !isSkippingAfterAdCheck) {
                        Log.d("NEXT_NSPF", "if showVideoAdIfReadyOrPerformSkip");
                        showVideoAdIfReadyOrPerformSkip();
                    } else {
                        Log.d("NEXT_NSPF", "else showVideoAdIfReadyOrPerformSkip");
                        iradioService.playNext();
                    }
                } else {
                    Log.d("NEXT_NSPF", "else else showVideoAdIfReadyOrPerformSkip");
                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.skip_limit), "", 1l, getActivity());
                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.skip_subscription), "", 1l, getActivity());
                    // When canSkip is false the user is sent to the subscriptions screen instead
                    // of advancing.
                    Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
                    getActivity().startActivity(intent);
                }
            } else {
                // Skipping during an audio ad is refused by disabling the button. onAudioAdEnded
                // enables it again.
                skipButton.setEnabled(false);
                IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.skip_while_Ad), "", 1l, getActivity());
            }
        } else {
            if (IRadioApplication.getInstance().stations.size() > 0) {
                Log.i("OS_TEST", "BACK-CALLSIGN Compare " + iradioService.mediaPlayer.currentStation.callsign
                        + " vs " + IRadioApplication.getInstance().stations.get(IRadioApplication.getInstance().stations.size() - 1).callsign);
            }

            // The station history is used as a stack. The current station is pushed only when the
            // list is empty or its top has a different callsign, compared case-insensitively, so
            // repeated skips on one station add it once.
            if (IRadioApplication.getInstance().stations.size() > 0
                    && !iradioService.mediaPlayer.currentStation.callsign.equalsIgnoreCase(IRadioApplication.getInstance().stations.get(IRadioApplication.getInstance().stations.size() - 1).callsign)) {
                IRadioApplication.getInstance().stations.add(iradioService.mediaPlayer.currentStation);
            } else if (IRadioApplication.getInstance().stations.size() == 0) {
                IRadioApplication.getInstance().stations.add(iradioService.mediaPlayer.currentStation);
            }

            for (int i = 0; i < IRadioApplication.getInstance().stations.size(); i++) {
                Log.i("OS_TEST", "BACK-CALLSIGN " + IRadioApplication.getInstance().stations.get(i).callsign);
            }
            Log.d("NEXT", "iradioService.mediaPlayer.currentStation==null else GENRE " + iradioService.isFromGenre);
            skipButton.setEnabled(true);

            iradioService.currentSkipCountForYuMe += 1;
            // The counter goes up before the comparison. With the default of 3, skips one and two
            // advance normally and skip three goes to the ad path. Once hasAlreadyPlayedYume is
            // true this branch is never taken again, whatever the count.
            if (iradioService.currentSkipCountForYuMe >= maxSkipCountYuMe && !iradioService.hasAlreadyPlayedYume && !isSkippingAfterAdCheck) {
                showVideoAdIfReadyOrPerformSkip();
            } else {
                // An empty isFromGenre means the station did not come from a genre, so the next
                // station is found through artist recommendations. Otherwise it comes from that
                // genre's top songs.
                if (iradioService.isFromGenre.equalsIgnoreCase("")) {
                    playWithRecoTwo();
                } else {
                    playWithTopSongs();
                }
            }
        }
    }

    /**
     * The next station is taken from a random recommendation for the current station's artist.
     * When the artist is missing, or the recommendation result is null or empty, it falls back to
     * the first top song of the station's genre. That song's station_id is then searched, and the
     * first result is played. If every step comes back empty, nothing new plays.
     */
    public void playWithRecoTwo() {

        if (iradioService.mediaPlayer.currentStation.artist != null && !iradioService.mediaPlayer.currentStation.artist.isEmpty()) {
            RecoTwoTask recoTwoTask = new RecoTwoTask(new RecoDosRequest(iradioService.mediaPlayer.currentStation.artist),
                    new DarTask.DarTaskResponseListener() {
                        @Override
                        public void handleTaskReponse(DarModel model) {
                            if (model != null) {
                                DarSongRecoTwoList darRecoModel = (DarSongRecoTwoList) model;
                                if (!darRecoModel.isEmpty()) {
                                    Random random = new Random();
                                    int randomNumber = random.nextInt(darRecoModel.size());
                                    DarSongRecoTwo recomendation = (DarSongRecoTwo) darRecoModel.get(randomNumber);
                                    Log.i("OS_TEST", "RECO2 SONG " + recomendation.toString());

                                    final DarStation station = DarStation.getFrom(recomendation);
                                    iradioService.playToRadio(station);
                                    return;
                                }
                            }
                            //first genre of the station that is not plain "Music", empty otherwise
                            String genreToUse = "";
                            if (iradioService.mediaPlayer.currentStation.genre != null && !iradioService.mediaPlayer.currentStation.genre.isEmpty()) {
                                String[] commaSeparatedGenre = iradioService.mediaPlayer.currentStation.genre.split(",");
                                for (int i = 0; i < commaSeparatedGenre.length; i++) {
                                    String candidateGenre = commaSeparatedGenre[i].trim();
                                    if (!candidateGenre.equalsIgnoreCase("Music")) {
                                        genreToUse = candidateGenre;
                                        break;
                                    }
                                }
                            }
                            Log.d("NSPF_GENRE", "Genre to use: " + genreToUse);
                            // Asks for 20 top songs, but only the first one is used here, unlike
                            // playWithTopSongs, which picks one at random.
                            GetTopSongsJSONTask getTopSongsJSONTask = new GetTopSongsJSONTask(new GetTopSongsJSONRequest(genreToUse, "20"), new DarTask.DarTaskResponseListener() {

                                @Override
                                public void handleTaskReponse(DarModel model) {
                                    if (model != null) {
                                        DarTopSongsList darModel = (DarTopSongsList) model;

                                        if (!darModel.isEmpty()) {
                                            DarTopSong topSong = (DarTopSong) darModel.get(0);
                                            Log.i("NSPF_GENRE", "DAR TOP SONG " + topSong.songtitle);
                                            SearchTask searchTask = new SearchTask(new PlaylistRequest(topSong.station_id, false, false), null, new SearchTask.SearchTaskResponseListener() {

                                                @Override
                                                public void handleSearchTaskReponse(DarModel station,
                                                                                    DarModel artist_name, DarModel genre,
                                                                                    DarModel recents) {
                                                    Log.i("NSPF_GENRE_SEARCH_TSK", String.valueOf(station));
                                                    DarStationsList results = (DarStationsList) station;

                                                    if (results != null && results.size() > 0) {
                                                        Log.i("NSPF_GENRE_SEARCH_TSK", "playfirsttation darmodel " + ((DarStation) results.get(0)).toString());
                                                        iradioService.playToRadio((DarStation) results.get(0));
                                                    }
                                                }
                                            });

                                            searchTask.execute();
                                        }
                                    }
                                }
                            });

                            getTopSongsJSONTask.execute();
                        }
                    });
            recoTwoTask.execute();

        } else {
            Log.d("NSPF_GENRE", "Current station genre: " + iradioService.mediaPlayer.currentStation.genre);
            //first genre of the station that is not plain "Music", empty otherwise
            String genreToUse = "";
            if (iradioService.mediaPlayer.currentStation.genre != null && !iradioService.mediaPlayer.currentStation.genre.isEmpty()) {
                String[] commaSeparatedGenre = iradioService.mediaPlayer.currentStation.genre.split(",");
                for (int i = 0; i < commaSeparatedGenre.length; i++) {
                    String candidateGenre = commaSeparatedGenre[i].trim();
                    if (!candidateGenre.equalsIgnoreCase("Music")) {
                        genreToUse = candidateGenre;
                        break;
                    }
                }
            }
            Log.d("NSPF_GENRE", "Genre to use: " + genreToUse);
            GetTopSongsJSONTask getTopSongsJSONTask = new GetTopSongsJSONTask(new GetTopSongsJSONRequest(genreToUse, "20"), new DarTask.DarTaskResponseListener() {

                @Override
                public void handleTaskReponse(DarModel model) {
                    if (model != null) {
                        DarTopSongsList darModel = (DarTopSongsList) model;

                        if (!darModel.isEmpty()) {
                            DarTopSong topSong = (DarTopSong) darModel.get(0);
                            Log.i("NSPF_GENRE", "DAR TOP SONG " + topSong.songtitle);
                            SearchTask searchTask = new SearchTask(new PlaylistRequest(topSong.station_id, false, false), null, new SearchTask.SearchTaskResponseListener() {

                                @Override
                                public void handleSearchTaskReponse(DarModel station,
                                                                    DarModel artist_name, DarModel genre,
                                                                    DarModel recents) {
                                    Log.i("NSPF_GENRE_SEARCH_TSK", String.valueOf(station));
                                    DarStationsList results = (DarStationsList) station;

                                    if (results != null && results.size() > 0) {
                                        Log.i("NSPF_GENRE_SEARCH_TSK", "playfirsttation darmodel " + ((DarStation) results.get(0)).toString());
                                        iradioService.playToRadio((DarStation) results.get(0));
                                    }
                                }
                            });

                            searchTask.execute();
                        }
                    }
                }
            });

            getTopSongsJSONTask.execute();
        }
    }

    /**
     * When the application holds a valid Latin American genre station list, it chooses the station
     * itself. Otherwise a random one of 20 top songs for isFromGenre is used. A null or empty
     * result falls back to playWithRecoTwo, and so does an empty genre.
     */
    public void playWithTopSongs() {
        String genreToUse = iradioService.isFromGenre;
        if (!genreToUse.equalsIgnoreCase("")) {
            IRadioApplication application = ((IRadioApplication) getActivity().getApplication());
            if (application.isStationsOfLatinamericanGenreArrayValid()) {
                application.requestRandomStationFromList();
            } else {
                GetTopSongsJSONTask getTopSongsJSONTask = new GetTopSongsJSONTask(new GetTopSongsJSONRequest(genreToUse, "20"), new DarTask.DarTaskResponseListener() {

                    @Override
                    public void handleTaskReponse(DarModel model) {
                        if (model != null) {
                            DarTopSongsList darModel = (DarTopSongsList) model;

                            if (!darModel.isEmpty()) {

                                Random random = new Random();
                                int randomNumber = random.nextInt(darModel.size());
                                DarTopSong topSong = (DarTopSong) darModel.get(randomNumber);
                                Log.i("SONGS_PLAYED", "SONGS PLAYED " + iradioService.recentStations);
                                Log.i("TOP_GENRE", "NSMF DAR TOP SONG " + topSong.songtitle + " indexGenre " + iradioService.indexGenre + " size " + darModel.size());

                                SearchTask searchTask = new SearchTask(new PlaylistRequest(topSong.station_id, false, false), null, new SearchTask.SearchTaskResponseListener() {

                                    @Override
                                    public void handleSearchTaskReponse(DarModel station,
                                                                        DarModel artist_name, DarModel genre,
                                                                        DarModel recents) {
                                        Log.i("NSPF_GENRE_SEARCH_TSK", String.valueOf(station));
                                        DarStationsList results = (DarStationsList) station;

                                        if (results != null && results.size() > 0) {
                                            Log.i("NSPF_GENRE_SEARCH_TSK", "playfirsttation darmodel " + ((DarStation) results.get(0)).toString());
                                            iradioService.playToRadio((DarStation) results.get(0));
                                        }
                                    }
                                });

                                searchTask.execute();
                                // The return keeps the recommendation fallback below from also
                                // running once a top song has been found.
                                return;
                            }
                        }
                        playWithRecoTwo();
                    }
                });

                getTopSongsJSONTask.execute();

            }
        } else {
            playWithRecoTwo();
        }
    }

    /**
     * Returns the first song whose station_id is not yet in recentStations. If a station is known
     * with a different title, the new title is recorded and that song is returned. When every
     * entry matches what is recorded, the last song is returned. The list must not be empty,
     * because get(0) runs first.
     */
    public DarTopSong playedThisSong(DarTopSongsList topSongList) {
        DarTopSong topSong = (DarTopSong) topSongList.get(0);
        for (int i = 0; i < topSongList.size(); i++) {
            topSong = (DarTopSong) topSongList.get(i);
            Log.i("SONGS_PLAYED", "ID " + topSong.station_id);
            if (!iradioService.recentStations.containsKey(topSong.station_id)) {
                break;
            } else if (!iradioService.recentStations.get(topSong.station_id).equalsIgnoreCase(topSong.songtitle)) {
                iradioService.recentStations.put(topSong.station_id, topSong.songtitle);
                return topSong;
            }
        }
        return topSong;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unbindService(this);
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
    public void onServiceDisconnected(ComponentName name) {
        // unable to communicate with service
    }

    @Override
    public void onStateChanged(Intent broadcastIntent) {
        Log.i("NSPF", "MARLO-- onStateChanged");
        IRadioPlayerState newState = (IRadioPlayerState) broadcastIntent.getSerializableExtra("playerStatus");
        // The layout is rebuilt from the service's own state rather than the intent extra.
        // Broadcasts are ignored while there is no current track.
        if (iradioService.getMediaPlayerState().getCurrentTrack() == null) {
            return;
        }
        updatePlayerLayout(iradioService.getMediaPlayerState());
    }

    /**
     * Perform visual updates according the given PlayerState
     *
     * @param newState
     */
    private void updatePlayerLayout(IRadioPlayerState newState) {

        if (newState == null) {
            return;
        }
        Log.i("NSPF", "MARLO:: updatePlayerLayout");
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network, the placeholder and play icon are shown, and the method returns
        // before the state switch and the skip-icon update.
        if (networkInfo == null) {
            Log.i("NSPF", "MARLO-- updatePlayerLayout - We have no connection");
            setDisplayMetadataAsNoNetworkConnection();
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
            return;
        }
        // Set by setDisplayMetadataAsCreatingCustomStation so that player broadcasts do not
        // overwrite the "creating" placeholder. It is cleared only by a play or skip click or by
        // the no-network display.
        if (isDoingTasks) {
            Log.i("NSPF", "MARLO: updatePlayerLayout - still doing some tasks, we don't update anything");
            return;
        }

        GarremexTrack track = newState.getCurrentTrack();
        Log.i("NSPF", "MARLO:: newState.getCurrentTrack() " + newState.getState().name());
        View v = getView();
        switch (newState.getState()) {
            case CHANGING:
                Log.i("NSPF", "->:CHANGING");
                if (v != null) {
                    v.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                }
                break;

            case LOADING:
                Log.i("NSPF", "->:LOADING");
                skipButton.setEnabled(false);
                if (v != null) {
                    v.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                }
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
                break;

            case PLAYING:
                Log.i("NSPF", "->:PLAYING");
                if (v != null) {
                    v.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                }
                if (iradioService.mediaPlayer != null && iradioService.mediaPlayer.player != null
                        && iradioService.mediaPlayer.player.getPlayerControl() != null
                        && !iradioService.mediaPlayer.player.getPlayerControl().isPlaying()) {
                    Log.i("NSPF", "->:PLAYING no it isnt");
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                } else {
                    Log.i("NSPF", "->:PLAYING  it is");
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
                }
                skipButton.setEnabled(true);
                break;

            case PAUSE:
                Log.i("NSPF", "->:PAUSE");
                if (v != null) {
                    v.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                }
                skipButton.setEnabled(true);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                break;

            case STOP:
                Log.i("NSPF", "->:STOP");
                if (v != null) {
                    v.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                }
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                track = null;
                break;

            case STOP_FROM_NOTIF:
                Log.i("NSPF", "->:STOP_FROM_NOTIF");
                if (v != null) {
                    v.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                }
                skipButton.setEnabled(true);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                break;

            default:
                break;
        }

        if (track == null) {
            artistName.setText("");
            trackName.setText(getString(R.string.alert_loading));
            stationName.setText("");
        } else {
            albumArt.setVisibility(View.VISIBLE);

            if (!(newState.getCurrentStation() == null)) {

                if (IRadioApplication.getInstance().stations.size() > 0) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }

                Log.i("OS_TEST", "STATE " + newState.getState());

                // In station mode, STOP and LOADING clear the art and the remembered URL and show
                // "searching". The early return also skips the skip-icon update at the end.
                if (newState.getState() == IRadioPlayerState.PlayerState.STOP || newState.getState() == IRadioPlayerState.PlayerState.LOADING) {
                    currentAlbumURL = "";
                    albumArt.setImageResource(R.drawable.ic_launcher);
                    IRadioApplication.getInstance().image = null;

                    artistName.setText("");
                    trackName.setText(getString(R.string.searching));
                    stationName.setText("");
                    return;
                }

                stationName.setText(String.format(getString(R.string.player_station), newState.getChannel()));
                // When either title or artist is missing, the artist is shown raw, without the
                // artist format string, so the label never shows the format with an empty value.
                if (newState.getCurrentStation().title == null || newState.getCurrentStation().title.equals("")
                        || newState.getCurrentStation().artist == null || newState.getCurrentStation().artist.equals("")) {
                    artistName.setText(newState.getCurrentStation().artist);
                } else {
                    artistName.setText(String.format(getString(R.string.player_artist), newState.getCurrentStation().artist));
                }
                trackName.setText(newState.getCurrentStation().title);

                Log.i("OS_TEST", "New Small Player Fragment, currentAlbumURL " + currentAlbumURL + " id " + newState.getCurrentStation().station_id
                        + " newState.getCurrentStation().imageurl " + newState.getCurrentStation().imageurl);

                // currentAlbumURL remembers the image already shown, and "" means none. The loader
                // runs only when the station's image URL differs, so repeated state broadcasts do
                // not reload the same picture.
                if (newState != null && newState.getCurrentStation() != null && newState.getCurrentStation().imageurl != null && !currentAlbumURL.equalsIgnoreCase(newState.getCurrentStation().imageurl)) {

                    String oldCurrentAlbumURL = currentAlbumURL;

                    currentAlbumURL = newState.getCurrentStation().imageurl;

                    Log.i("OS_TEST", " " + currentAlbumURL);
                    if (!currentAlbumURL.equalsIgnoreCase("")) {
                        Log.i("OS_TEST", "currentAlbumURL equalsIgnoreCase empty");
                        Log.i("OS_TEST", "currentAlbumURL imageLoader else");
                        imageLoader.displayImage(currentAlbumURL, albumArt, displayImageOptions, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String url, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
                                Log.i("OS_TEST", "onLoadingComplete bitmap ");
                                iradioService.app.setBitmap(loadedImage);
                                iradioService.updateRemoteReciver();

                                // The state broadcast comes back through onStateChanged into
                                // this method. The unchanged currentAlbumURL keeps that pass from
                                // starting another load. Only the small layout (color -1) sends
                                // it.
                                if (color == -1) {
                                    iradioService.mediaPlayer.sendBroadcast(iradioService.mediaPlayer.getPlayerState().getState());
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                            }
                        });
                    } else {
                        if (currentStation != null) {
                            if (!(currentStation.artist.equalsIgnoreCase(newState.getCurrentStation().artist))) {
                                Log.i("OS_TEST", "currentAlbumURL launcher");
                            } else {
                                Log.i("OS_TEST", "currentAlbumURL imageLoader if same artist but not image yet" + currentStation.artist);
                                // An empty image URL for the same artist keeps the previous URL,
                                // so the current art stays up until the new image arrives.
                                currentAlbumURL = oldCurrentAlbumURL;
                            }
                        } else {
                            Log.i("OS_TEST", "currentAlbumURL launcher 2");
                            albumArt.setImageResource(R.drawable.ic_launcher);
                            IRadioApplication.getInstance().image = null;
                        }
                    }
                    currentStation = newState.getCurrentStation();
                } else if (currentAlbumURL.equalsIgnoreCase("")) {
                    Log.i("OS_TEST", "currentAlbumURL launcher 3 -+");
                    albumArt.setImageResource(R.drawable.ic_launcher);
                    IRadioApplication.getInstance().image = null;
                }

            } else {
                backButton.setVisibility(View.GONE);
                trackName.setText(track.getTitle());
                artistName.setText(String.format(getString(R.string.player_artist), track.getArtistName()));
                stationName.setText(String.format(getString(R.string.player_station), newState.getChannel()));
                Log.i("OS_TEST", "currentAlbumURL " + currentAlbumURL + " IRadioConfig.ALBUM_ART_URL + track.getAlbumArtUrl() "
                        + "http://cdn.radioplayer.example/o2/album_art/300/" + track.getAlbumArtUrl());
                // The album art URL is built from a fixed base plus the track's art path. When it
                // matches what is already shown, the method returns here, again before the
                // skip-icon update.
                if (currentAlbumURL.equalsIgnoreCase("http://cdn.radioplayer.example/o2/album_art/300/" + track.getAlbumArtUrl())) {
                    return;
                }
                currentAlbumURL = "http://cdn.radioplayer.example/o2/album_art/300/" + track.getAlbumArtUrl();
                if (currentAlbumURL != null) {

                    imageLoader.displayImage(currentAlbumURL, albumArt, displayImageOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        // In track mode, failure and cancellation also broadcast PLAYING, so
                        // listeners update even without a new bitmap.
                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            iradioService.mediaPlayer.sendBroadcast(IRadioPlayerState.PlayerState.PLAYING);
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {

                            Log.i("OS_TEST", "onLoadingComplete bitmap 2");
                            iradioService.app.setBitmap(loadedImage);
                            iradioService.updateRemoteReciver();
                            if (color == -1) {
                                iradioService.mediaPlayer.sendBroadcast(IRadioPlayerState.PlayerState.PLAYING);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            iradioService.mediaPlayer.sendBroadcast(IRadioPlayerState.PlayerState.PLAYING);
                        }
                    });
                }
            }
        }

        if (iradioService != null && iradioService.getLogin() != null) {
            // The subscribe icon replaces the skip icon only when no skips remain, the login is
            // the free service, and the carrier offers premium.
            if (iradioService.getSkipsRemaining() == 0 && iradioService.getLogin().isFreeService()
                    && iradioService.getLogin().getCarrier().hasPremium()) {
                skipButton.setImageResource(R.drawable.ic_subscribe);
            } else {
                skipButton.setImageResource(R.drawable.ic_action_skip);
            }

            if (iradioService.getLogin().isFreeService()) {
                iradioService.getLogin().getCarrier().hasPremium();
            }
        }
        Log.i("OS_TEST_ALBUM", " " + currentAlbumURL);
    }

    /**
     * Send a new AudioAdFragment to display the current track audio ad
     */
    @Override
    public void onAudioAdStarted(Intent broadcastIntent) {
        if (isVisible()) {
            if (iradioService == null) return;
            skipButton.setEnabled(false);

            AudioAdSize audioAdSize = AudioAdSize.getAdSizeFor(getActivity().getWindowManager().getDefaultDisplay());

            // The fallback ad image uses the same album-art path, sized to the width chosen for
            // this display.
            String adFallbackImageUrl = "http://cdn.radioplayer.example/o2/album_art/" + audioAdSize.width + "/" + iradioService.getMediaPlayerState().getCurrentTrack().getAlbumArtUrl();
            String adUrl = iradioService.getMediaPlayerState().getCurrentTrack().getAdUrl();

            DialogAudioAdFragment audioAdFragment = DialogAudioAdFragment.newInstance(adUrl, adFallbackImageUrl);
            // commitAllowingStateLoss lets the dialog be added even if the broadcast arrives after
            // the activity has saved its state.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(audioAdFragment, "")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onAudioAdEnded(Intent broadcastIntent) {
        // This runs even when the fragment is not visible, so skip is never left disabled after an
        // ad.
        skipButton.setEnabled(true);
    }

    /**
     * Send a new AlertFragment to display the MediaPlayerError generated
     */
    @Override
    public void onMediaPlayerError(Intent broadcastIntent) {
        if (isVisible()) {
            DialogAlertFragment alertFragment = DialogAlertFragment.newInstance(getString(R.string.alert_dialog_error_title),
                    getString(R.string.alert_dialog_media_player_error));
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(alertFragment, "")
                    .commitAllowingStateLoss();
        }
    }

    //Shows a "searching" placeholder in the metadata views
    public void setDisplayMetadataAsSearching() {
        Log.i("NSPF", "MARLO:: setDisplayMetadataAsSearching ");
        albumArt.setImageResource(R.drawable.ic_launcher);
        artistName.setText(getString(R.string.searching));
        trackName.setText("");
        stationName.setText("");
        currentAlbumURL = "";
    }

    /**
     * Public so that the callers that start or finish long tasks can hold off layout refreshes.
     */
    public Boolean isDoingTasks = false;

    public void setDisplayMetadataAsCreatingCustomStation() {
        Log.i("NSPF", "MARLO:: setDisplayMetadataAsCreatingCustomStation ");
        isDoingTasks = true;
        albumArt.setImageResource(R.drawable.ic_launcher);
        artistName.setText(getString(R.string.creating_custom_playlist));
        trackName.setText("");
        stationName.setText("");
        currentAlbumURL = "";
    }

    public void setDisplayMetadataAsNoNetworkConnection() {
        Log.i("NSPF", "MARLO-- setDisplayMetadataAsNoNetworkConnection ");
        isDoingTasks = false;
        albumArt.setImageResource(R.drawable.ic_launcher);
        artistName.setText("No Network");
        trackName.setText("");
        stationName.setText("");
        currentAlbumURL = "";
    }


    private boolean isSkippingAfterAdCheck = false;

    /**
     * The video ad opens only when all of these hold: Wi-Fi is the active network, the login is
     * the free service, showYUME is the string "true", the service reports the ad ready, and no ad
     * has played yet. Otherwise the skip count is reset to 0 and performSkip runs again, where the
     * count becomes 1.
     */
    public void showVideoAdIfReadyOrPerformSkip() {
        Log.i("MARLO", "showVideoAdIfReady. Is free service: " + iradioService.getLogin().isFreeService());
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isWifiConn = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

        //Let's check if we have wifi connectivity and the user does not have premium subscription
        if (isWifiConn && iradioService.getLogin().isFreeService() &&
                IRadioApplication.showYUME.equalsIgnoreCase("true") && iradioService.isYuMeAdReadyToBeShown
                && !iradioService.hasAlreadyPlayedYume) {

            Log.i("MARLO", "showVideoAdIfReadyOrPerformSkip. We are about to play the YuMe video");
            // Both flags are set before the ad activity starts, so another skip while it is
            // opening cannot reach this branch a second time.
            iradioService.isYuMeAdReadyToBeShown = false;
            iradioService.hasAlreadyPlayedYume = true;
            Intent intent = new Intent(getActivity(), AdView.class);
            startActivityForResult(intent, SHOW_VIDEO_AD_REQUEST);
            iradioService.isCurrentlyPlayingYuMeVideoAd = true;
            // Playback is paused while the ad shows. The skip the user asked for is carried out
            // from onActivityResult once the ad activity returns.
            iradioService.pause();
        } else {
            iradioService.currentSkipCountForYuMe = 0;
            // The flag keeps the re-entered performSkip on the normal skip path for any threshold.
            isSkippingAfterAdCheck = true;
            try {
                performSkip();
            } finally {
                isSkippingAfterAdCheck = false;
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.i("MARLO", "YuMe activity result code: " + requestCode);
        if (requestCode == SHOW_VIDEO_AD_REQUEST) {
            Log.i("MARLO", "YuMe ad has finished");
            // The deferred skip runs 200 ms later on the main looper, not inside the result
            // callback. It goes back through performSkip with hasAlreadyPlayedYume now true, so it
            // advances instead of asking for the ad again.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    performSkip();
                }
            }, 200);
        }
    }

    public interface NewSmallPlayerFragmentListener {
        public void clickOnMetada();
    }

    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        String imageURL;
        boolean isIradio = false;

        public DownloadImage() {
        }

        public DownloadImage(boolean isRadio) {
            this.isIradio = isRadio;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... URL) {
            imageURL = URL[0];
            Log.i("OS_TEST", "IMAGEurl-> " + imageURL);
            Bitmap bimage = null;
            InputStream isStream = null;
            try {
                isStream = new URL(imageURL).openStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes at full resolution. Any exception leaves the result
                // null, and only a non-null bitmap triggers the PLAYING broadcast.
                options.inSampleSize = 1;
                bimage = BitmapFactory.decodeStream(isStream, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (isStream != null) {
                    try {
                        isStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }


            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                Log.i("OS_TEST", "MEDIAPLAYER BROADCAST result");
                Log.i("OS_TEST", "MEDIAPLAYER BROADCAST Download");
                iradioService.mediaPlayer.sendBroadcast(IRadioPlayerState.PlayerState.PLAYING);
            } else {
                Log.i("OS_TEST", "MEDIAPLAYER BROADCAST else result");
            }
        }
    }
}

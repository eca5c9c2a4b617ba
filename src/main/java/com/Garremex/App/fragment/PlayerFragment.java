package com.Garremex.App.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.Garremex.App.ToolsOJG.GetRatedContentTask;
import com.Garremex.App.ToolsOJG.SetTrackRatingTask;
import com.Garremex.App.VO.iRadioFMList;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.receivers.AudioAdEndedBroadcastReceiver;
import com.Garremex.App.receivers.AudioAdStartedBroadcastReceiver;
import com.Garremex.App.receivers.IRadioStateBroadcastReceiver;
import com.Garremex.App.receivers.MediaPlayerErrorBroadcastReceiver;
import com.Garremex.App.util.AdUnitsManager;
import com.Garremex.App.util.AudioAdSize;
import com.Garremex.App.util.SimpleGestureFilter;
import com.Garremex.App.view.AdView;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.mobzillaservice.GarremexArtist;
import com.seldarel.client.model.mobzillaservice.GarremexChannel;
import com.seldarel.client.model.mobzillaservice.GarremexFavoriteSongsList;
import com.seldarel.client.model.mobzillaservice.GarremexPlaylist;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

/**
 * Full-screen player. It binds to IRadioMusicService, listens for state, ad and error broadcasts,
 * and implements skip, back and play/pause for both track and radio playback. Track metadata and
 * favorites are handled by the nested TrackFragment.
 */
public class PlayerFragment extends Fragment implements
        ServiceConnection,
        IRadioStateBroadcastReceiver.PlayerStateChangedReceiver,
        AudioAdStartedBroadcastReceiver.AudioAdStartedReceiver,
        AudioAdEndedBroadcastReceiver.AudioAdEndedReceiver,
        MediaPlayerErrorBroadcastReceiver.MediaPlayerErrorReceiver,
        PlayerStateReceiver.PlayerStateChangedListener,
        GetRatedContentTask.GetRatedContentListener,
        SetTrackRatingTask.SetTrackRatedListener {

    private ImageButton shareButton;
    private TrackFragment metadataFragment;
    private IRadioStateBroadcastReceiver playerStateReceiver;
    private AudioAdStartedBroadcastReceiver audioAdStartedReceiver;
    private AudioAdEndedBroadcastReceiver audioAdEndedReceiver;
    private MediaPlayerErrorBroadcastReceiver mediaPlayerErrorReceiver;
    public IRadioApplication app;
    private SetTrackRatingTask setTrackRatingTask;
    private GetRatedContentTask getRatedContentTask;

    private ImageButton buttonMore;
    public PlayerFragmentListener getListener() {
        return listener;
    }

    /**
     * Request code for the ad activity. A support-library Fragment only accepts request codes that
     * fit in the lower 16 bits (at most 65535), and 10984 does.
     */
    private int SHOW_VIDEO_AD_REQUEST = 10984;


    public void setListener(PlayerFragmentListener listener) {
        this.listener = listener;
    }

    PlayerFragmentListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered in onCreate and unregistered in onDestroy. Both sides must stay
        // paired, or unregisterReceiver throws for a receiver that was never registered.
        playerStateReceiver = new IRadioStateBroadcastReceiver(this);
        audioAdStartedReceiver = new AudioAdStartedBroadcastReceiver(this);
        audioAdEndedReceiver = new AudioAdEndedBroadcastReceiver(this);
        mediaPlayerErrorReceiver = new MediaPlayerErrorBroadcastReceiver(this);
        getActivity().registerReceiver(playerStateReceiver, playerStateReceiver.getBroadcastIntent());
        getActivity().registerReceiver(audioAdStartedReceiver, audioAdStartedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(audioAdEndedReceiver, audioAdEndedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(mediaPlayerErrorReceiver, mediaPlayerErrorReceiver.getBroadcastIntent());

        // The transaction is committed asynchronously, so it runs after onCreateView has supplied
        // the layout_metadata container.
        metadataFragment = new TrackFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_metadata, metadataFragment)
                .commit();
    }

    private ImageButton buttonLike;
    private ImageButton buttonDislike;
    private ImageButton buttonBack;
    private ImageButton buttonSkip;

    public void onSkipClicked(View view) {
        Log.d("NEXT_PF","onSkipClicked");
        performSkip();
    }

    /**
     * Skip handler for both playback modes. With no current station it is track mode: audio ads
     * cannot be skipped, and a spent skip allowance opens the subscriptions screen. With a current
     * station it is radio mode: the current station is pushed onto the back history before a new
     * one is chosen. The service must already be bound, because iradioService is dereferenced
     * without a null check.
     */
    public void performSkip() {
        Log.d("NEXT_PF","performSkip");

        // Skip threshold for the video ad. It defaults to 3 and is replaced by the "Video-Case" ad
        // unit's event frequency when that is non-empty and parses to a value above 0. For
        // example, a frequency of "5" means the ad is attempted on the 5th counted skip. A
        // non-numeric frequency makes Integer.parseInt throw NumberFormatException.
        int maxSkipCountYuMe = 3;

        if (!AdUnitsManager.retrieveAdUnit("Video-Case").getEventFrequency().equalsIgnoreCase("")) {
            if (Integer.parseInt(AdUnitsManager.retrieveAdUnit("Video-Case").getEventFrequency()) > 0) {
                maxSkipCountYuMe = Integer.parseInt(AdUnitsManager.retrieveAdUnit("Video-Case").getEventFrequency());
            }
        }

        Log.d("NEXT_PF","maxSkipCountYuMe: "+maxSkipCountYuMe);

        // A null currentStation means track playback rather than radio playback. The back button
        // only applies to radio history, so it is hidden here.
        if (iradioService.mediaPlayer.currentStation == null) {
            Log.d("NEXT_PF","onSkipClicked");
            buttonBack.setVisibility(View.GONE);
            // During an audio ad the skip is only recorded as an analytics event. Nothing else
            // changes.
            GarremexTrack current = iradioService.getMediaPlayerState().getCurrentTrack();
            if (current == null || !current.isAudioAd()) {
                if (iradioService.canSkip()) {
                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.skip), "", Long.valueOf(1), getActivity());

                    // The counter is incremented before the threshold test. With a threshold of 3,
                    // the third allowed skip is the one that tries the ad.
                    iradioService.currentSkipCountForYuMe++;
                    if (iradioService.currentSkipCountForYuMe >= maxSkipCountYuMe && iradioService.hasAlreadyPlayedYume == false && !isSkippingAfterAdCheck) {
                        showVideoAdIfReadyOrPerformSkip();
                    } else {
                        iradioService.playNext();
                    }
                }
                else {
                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.skip_limit), "", Long.valueOf(1), getActivity());

                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.skip_subscription) , "", Long.valueOf(1), getActivity());

                    Intent settingIntent = new Intent(getActivity(), SubscriptionsActivity.class);
                    getActivity().startActivity(settingIntent);
                }
            }
            else {
                IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.skip_while_Ad), "", Long.valueOf(1), getActivity());
            }
        }
        else {
            Log.d("NEXT", "iradioService.mediaPlayer.currentStation==null else GENRE " + iradioService.isFromGenre);

            if (IRadioApplication.getInstance().stations.size()>0) {
                Log.i("OS_TEST", "BACK-CALLSIGN Compare " + iradioService.mediaPlayer.currentStation.callsign + " vs " + IRadioApplication.getInstance().stations.get(IRadioApplication.getInstance().stations.size() - 1).callsign);
            }

            // This is the back-history push. The current station is appended unless the last entry
            // has the same callsign (case-insensitive), so repeated skips away from one station
            // add it only once in a row. An empty history always takes the current station.
            if (IRadioApplication.getInstance().stations.size() > 0 && !iradioService.mediaPlayer.currentStation.callsign.equalsIgnoreCase(IRadioApplication.getInstance().stations.get(IRadioApplication.getInstance().stations.size() - 1).callsign)){
                IRadioApplication.getInstance().stations.add(iradioService.mediaPlayer.currentStation);
            }else if (IRadioApplication.getInstance().stations.size()==0) {
                IRadioApplication.getInstance().stations.add(iradioService.mediaPlayer.currentStation);
            }

            for(int i=0;i<IRadioApplication.getInstance().stations.size();i++) {
                Log.i("OS_TEST","BACK-CALLSIGN "+IRadioApplication.getInstance().stations.get(i).callsign);
            }

            IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.skip_radio), "", Long.valueOf(1), getActivity());

            iradioService.currentSkipCountForYuMe++;
            if (iradioService.currentSkipCountForYuMe >= maxSkipCountYuMe && iradioService.hasAlreadyPlayedYume == false && !isSkippingAfterAdCheck) {
                showVideoAdIfReadyOrPerformSkip();
            } else {
                // isFromGenre must be non-null here, because equalsIgnoreCase is called on it.
                // Empty means no genre context, so a recommendation based on the current station
                // is used. Otherwise the genre's top songs are followed.
                if (iradioService.isFromGenre.equalsIgnoreCase("")) {
                    playWithRecoTwo();
                } else {
                    //follow top songs
                    playWithTopSongs();
                }
            }
        }
    }


    ImageButton playButton;
    /**
     * Chooses the next radio station after a skip. If the current station has an artist, a random
     * recommended song for that artist is played. If that returns nothing, or there is no artist,
     * it falls back to the first of 20 top songs for the station's first usable genre, resolved to
     * a station through SearchTask. If every step yields nothing, playback is left unchanged.
     */
    public void playWithRecoTwo() {

        if (iradioService.mediaPlayer.currentStation.artist != null && !iradioService.mediaPlayer.currentStation.artist.isEmpty()) {
            RecoTwoTask recoTwoTaskListener = new RecoTwoTask(
                new RecoDosRequest(iradioService.mediaPlayer.currentStation.artist),
                new DarTask.DarTaskResponseListener() {
                    @Override
                    public void handleTaskReponse(DarModel darModel) {
                        if (darModel != null) {
                            DarSongRecoTwoList darSongRecoTwoList = (DarSongRecoTwoList) darModel;
                            if (!darSongRecoTwoList.isEmpty()) {
                                // nextInt(size) returns 0 to size-1, and the list is known to be
                                // non-empty here.
                                int x = new Random().nextInt(darSongRecoTwoList.size() );
                                DarSongRecoTwo m = (DarSongRecoTwo) darSongRecoTwoList.get(x);
                                Log.i("OS_TEST", "RECO2 SONG "+m.toString());
                                DarStation darStation = DarStation.getFrom(m);
                                iradioService.playToRadio(darStation);
                                // The return skips the genre fallback below. That fallback only
                                // runs when the recommendation list is null or empty.
                                return;
                            }
                        }

                        // Fallback genre selection. It takes the first comma-separated entry that
                        // is not "Music" after trimming. For example, "Music, Rock, Pop" picks
                        // "Rock". If the genre is null, empty or only "Music", an empty genre id
                        // is sent.
                        String validGenre="";
                        if (iradioService.mediaPlayer.currentStation.genre!=null && !iradioService.mediaPlayer.currentStation.genre.isEmpty()) {
                            String array[] = iradioService.mediaPlayer.currentStation.genre.split(",");
                            for (int i=0;i<array.length;i++) {
                                String auxEntry = array[i].trim();
                                if (auxEntry.equalsIgnoreCase("Music")) {
                                    continue;
                                }
                                validGenre = auxEntry;
                                break;
                            }
                        }
                        Log.d("NSPF_GENRE", "Genre to use: " + validGenre);

                        String selectedGenre_id = validGenre;

                        // Same genre fallback as the no-artist branch further down. Both branches
                        // must be changed together to keep skips consistent.
                        GetTopSongsJSONTask taskTopSongsListener = new GetTopSongsJSONTask(
                            new GetTopSongsJSONRequest(selectedGenre_id, "20"),
                            new DarTask.DarTaskResponseListener() {
                                @Override
                                public void handleTaskReponse(DarModel darModel) {
                                    if (darModel != null) {
                                        DarTopSongsList darSongList = (DarTopSongsList) darModel;
                                        if (!darSongList.isEmpty()) {
                                            // The genre fallback always takes the first top song,
                                            // unlike the random picks in the recommendation and
                                            // playWithTopSongs paths.
                                            DarTopSong s = (DarTopSong) darSongList.get(0);
                                            Log.i("NSPF_GENRE", "DAR TOP SONG "+s.songtitle);

                                            SearchTask taskListener = new SearchTask(
                                                new PlaylistRequest(s.station_id, false, false),
                                                null,
                                                new SearchTask.SearchTaskResponseListener() {
                                                    @Override
                                                    public void handleSearchTaskReponse(
                                                        DarModel darModel,
                                                        DarModel darModel2,
                                                        DarModel darModel3,
                                                        DarModel freshDarModelList) {
                                                        Log.i("NSPF_GENRE_SEARCH_TSK", String.valueOf(darModel));
                                                        DarStationsList garremexStationsList = (DarStationsList)darModel;
                                                        if(garremexStationsList!=null) {
                                                            if (garremexStationsList.size()>0) {
                                                                Log.i("NSPF_GENRE_SEARCH_TSK", "playfirsttation darmodel "+((DarStation) garremexStationsList.get(0)).toString());
                                                                // The first matching station is played. Later
                                                                // matches are ignored.
                                                                iradioService.playToRadio((DarStation) garremexStationsList.get(0));
                                                            }
                                                        }
                                                    }
                                                }
                                            );
                                            taskListener.execute();
                                        }
                                    }
                                }
                            }
                        );
                        taskTopSongsListener.execute();
                    }
                }
            );
            recoTwoTaskListener.execute();
        }
        else {
            Log.d("NSPF_GENRE", "Current station genre: " + iradioService.mediaPlayer.currentStation.genre);
            String validGenre="";
            if (iradioService.mediaPlayer.currentStation.genre!=null && !iradioService.mediaPlayer.currentStation.genre.isEmpty()) {
                String array[] = iradioService.mediaPlayer.currentStation.genre.split(",");
                for (int i=0;i<array.length;i++) {
                    String auxEntry = array[i].trim();
                    if (auxEntry.equalsIgnoreCase("Music")) {
                        continue;
                    }
                    validGenre = auxEntry;
                    break;
                }
            }
            Log.d("NSPF_GENRE", "Genre to use: " + validGenre);

            String selectedGenre_id = validGenre;

            GetTopSongsJSONTask taskTopSongsListener = new GetTopSongsJSONTask(
                    new GetTopSongsJSONRequest(selectedGenre_id,"20"),
                    new DarTask.DarTaskResponseListener() {
                        @Override
                        public void handleTaskReponse(DarModel darModel) {
                            if (darModel != null) {
                                DarTopSongsList darSongList = (DarTopSongsList)darModel;
                                if (!darSongList.isEmpty()) {
                                    DarTopSong s = (DarTopSong) darSongList.get(0);
                                    Log.i("NSPF_GENRE", "DAR TOP SONG "+s.songtitle);

                                    SearchTask taskListener = new SearchTask(
                                            new PlaylistRequest(s.station_id, false, false),
                                            null,
                                            new SearchTask.SearchTaskResponseListener() {
                                                @Override
                                                public void handleSearchTaskReponse(
                                                        DarModel darModel,
                                                        DarModel darModel2,
                                                        DarModel darModel3,
                                                        DarModel freshDarModelList) {
                                                    Log.i("NSPF_GENRE_SEARCH_TSK", String.valueOf(darModel));
                                                    DarStationsList garremexStationsList = (DarStationsList)darModel;
                                                    if(garremexStationsList!=null) {

                                                        if (garremexStationsList.size()>0) {
                                                            Log.i("NSPF_GENRE_SEARCH_TSK", "playfirsttation darmodel "+((DarStation) garremexStationsList.get(0)).toString());
                                                            iradioService.playToRadio((DarStation) garremexStationsList.get(0));
                                                        }
                                                    }
                                                }
                                            }
                                    );
                                    taskListener.execute();
                                }
                            }
                        }
                    }
            );
            taskTopSongsListener.execute();
        }
    }

    /**
     * Skip while following a genre. When the application's station array for that genre is valid,
     * it asks the application for a random station from that list. Otherwise it plays a random
     * song from the genre's top 20. An empty or null result falls back to playWithRecoTwo.
     * Requires onCreateView to have run, because app is assigned there.
     */
    public void playWithTopSongs() {
        String isFromGenre = iradioService.isFromGenre;
        if (!isFromGenre.equalsIgnoreCase("")) {
            if (!app.isStationsOfLatinamericanGenreArrayValid()) {
                GetTopSongsJSONTask taskTopListener = new GetTopSongsJSONTask(
                    new GetTopSongsJSONRequest(isFromGenre, "20"),
                    new DarTask.DarTaskResponseListener() {
                        @Override
                        public void handleTaskReponse(DarModel darModel) {
                            if (darModel != null) {
                                DarTopSongsList darSongList = (DarTopSongsList) darModel;
                                if (!darSongList.isEmpty()) {
                                    // A random pick among up to 20 top songs, so successive skips
                                    // within one genre vary.
                                    int indexUsed = new Random().nextInt(darSongList.size() );
                                    DarTopSong s = (DarTopSong) darSongList.get(indexUsed);
                                    Log.i("TOP_GENRE", "PF DAR TOP SONG " + s.songtitle + " indexGenre " + iradioService.indexGenre + " size " + darSongList.size());

                                    SearchTask taskListener = new SearchTask(
                                        new PlaylistRequest(s.station_id, false, false),
                                        null,
                                        new SearchTask.SearchTaskResponseListener() {
                                            @Override
                                            public void handleSearchTaskReponse(
                                                DarModel darModel,
                                                DarModel darModel2,
                                                DarModel darModel3,
                                                DarModel freshDarModelList) {
                                                Log.i("NSPF_GENRE_SEARCH_TSK", String.valueOf(darModel));

                                                DarStationsList garremexStationsList = (DarStationsList) darModel;
                                                if (garremexStationsList != null) {
                                                    if (garremexStationsList.size() > 0) {
                                                        Log.i("NSPF_GENRE_SEARCH_TSK", "playfirsttation darmodel " + ((DarStation) garremexStationsList.get(0)).toString());
                                                        iradioService.playToRadio((DarStation) garremexStationsList.get(0));
                                                    }
                                                }
                                            }
                                        }
                                    );
                                    taskListener.execute();
                                    // The return keeps the fallback below from also firing once a
                                    // top song has been found.
                                    return;
                                }
                            }
                            playWithRecoTwo();
                        }
                    }
                );
                taskTopListener.execute();
            }
            else {
                app.requestRandomStationFromList();
            }
        }
        else {
            playWithRecoTwo();
        }
    }

    ImageButton bstar1;
    ImageButton bstar2;
    ImageButton bstar3;
    ImageButton bstar4;
    ImageButton bstar5;
    Dialog dialog;
    int stars=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // app is first assigned here. playWithTopSongs and didGetRatedContentResult rely on it.
        app = (IRadioApplication)getActivity().getApplicationContext();
        IRadioApplication.googleAnalyticsScreen("Extended Player Screen", getActivity().getApplicationContext());
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_player_fullscreen_relative, container, false);

        buttonLike = (ImageButton)v.findViewById(R.id.btn_like);
        buttonDislike = (ImageButton)v.findViewById(R.id.btn_dislike);
        buttonBack = (ImageButton)v.findViewById(R.id.btn_back);
        buttonSkip = (ImageButton)v.findViewById(R.id.btn_skip_new);

        buttonMore = (ImageButton)v.findViewById(R.id.btn_mas);
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null) {
                    listener.clickMore();
                }
            }
        });

        buttonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkipClicked(view);
            }
        });

        // Back pops the radio history. It plays the last pushed station and then removes it, so
        // history shrinks by one per press. Nothing happens when the history is empty.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IRadioApplication.getInstance().stations.size()>0) {
                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.back_radio), "", Long.valueOf(1), getActivity());
                    iradioService.playToRadio(IRadioApplication.getInstance().stations.get(IRadioApplication.getInstance().stations.size() - 1));
                    IRadioApplication.getInstance().stations.remove(IRadioApplication.getInstance().stations.size() - 1);
                }
            }
        });
        playButton = (ImageButton)v.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayClicked(view);
            }
        });

        shareButton = (ImageButton)v.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IRadioApplication.googleAnalyticsEvent("Share", "Sharing song info", "", Long.valueOf(1), getActivity());
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.putExtra(Intent.EXTRA_TEXT, iradioService.getShareMessage());
                share_intent.setType("text/plain");
                getActivity().startActivity(Intent.createChooser(share_intent, getResources().getString(R.string.share_def)));
            }
        });

        //Check if user is free to include ad banner
        if(app.mLogin.isFreeService()) {
            BannerFragment bannerPlayer = new BannerFragment();
            bannerPlayer.setParamBanner("Player");
            getChildFragmentManager().beginTransaction().replace(R.id.layout_ad, bannerPlayer).commit();
        }

        // iradioService can already be set here from an earlier instance because the field is
        // static. Otherwise the icon waits for the service connection.
        if (iradioService!=null) {
            switch (iradioService.getMediaPlayerState().getState()) {
                case LOADING:
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                    break;
                case PAUSE:
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                    break;
                case STOP_FROM_NOTIF:
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                    break;
                case PLAYING:
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
                    break;
                case STOP:
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                    break;
                default:
                    break;
            }
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateControls();

        // The ad SDK shut down in onPause is restarted here and an ad is prefetched.
        if (iradioService!=null) {
            iradioService.initSDKAndPrefetchAd();
        }

        // The service is bound on every resume and unbound once in onDestroy.
        Intent intent = new Intent(getActivity(), IRadioMusicService.class);
        getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad SDK is shut down on every pause. If a video ad is about to open, playback is
        // paused so the ad is not heard over audio.
        if (iradioService!=null) {
            iradioService.finishYuMeSDK();
            if (iradioService.toOpenVideoAd && iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)) {
                iradioService.pause();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback paused for a pending video ad is resumed, and the flag is cleared so this runs
        // only once. The SDK itself is restarted in onResume.
        if (iradioService!=null) {
            if (iradioService.toOpenVideoAd) {
                if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) {
                    iradioService.playPause();
                }
                iradioService.toOpenVideoAd = false;
            }
        }
    }

    /**
     * This field is static, so it is shared by every PlayerFragment instance and by the static
     * nested TrackFragment, which reads it directly. It keeps the last bound service across
     * fragment recreation, and onServiceDisconnected does not clear it.
     */
    private static IRadioMusicService iradioService;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
        if (!iradioService.isMobzllilaLoginSet()) {
            return;
        }
        updateControls();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    private void updateControls() {
        if (iradioService==null) { return; }
        // Nothing is drawn until the service has a current track.
        if (iradioService.getMediaPlayerState().getCurrentTrack()==null) { return; }
        metadataFragment.updateMetadata(iradioService.getMediaPlayerState());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // The controls are redrawn from the service's current state, not from the broadcast extra.
        IRadioPlayerState newState = (IRadioPlayerState) intent.getSerializableExtra("playerStatus");
        updateControls();
    }

    /**
     * The analytics event is sent only for PAUSE or PLAYING. playPause is called in every state.
     */
    public void onPlayClicked(View view) {
        if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) {
            IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.play), "", Long.valueOf(1), getActivity());
        }
        else if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)) {
            IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.player_category), getResources().getString(R.string.pause), "", Long.valueOf(1), getActivity());
        }

        iradioService.playPause();
    }

    /**
     * State-to-control mapping. LOADING disables skip. STOP leaves the skip button's enabled state
     * as it was.
     */
    private void updatePlayerLayout(IRadioPlayerState iradioPlayerState) {
        Log.i("OS_TEST", "updatePlayerLayout");
        if (iradioPlayerState == null) {
            return;
        }
        GarremexTrack track = iradioPlayerState.getCurrentTrack();
        View view = getView();
        switch (iradioPlayerState.getState()) {
            case LOADING:
                buttonSkip.setEnabled(false);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                break;
            case PAUSE:
                buttonSkip.setEnabled(true);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                break;
            case STOP_FROM_NOTIF:
                buttonSkip.setEnabled(true);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                break;
            case PLAYING:
                buttonSkip.setEnabled(true);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
                break;
            case STOP:
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                break;
            default:
                break;
        }
    }

    @Override
    public void onAudioAdStarted(Intent intent) {
        if (iradioService == null) return;
        // The ad art URL uses an image width matched to the display, followed by the current
        // track's art path.
        AudioAdSize size = AudioAdSize.getAdSizeFor(getActivity().getWindowManager().getDefaultDisplay());
        String imageUrl = "http://cdn.example/o2/album_art/" + size.width + "/" + iradioService.getMediaPlayerState().getCurrentTrack().getAlbumArtUrl();
        DialogAudioAdFragment audioAdFragment = DialogAudioAdFragment.newInstance(iradioService.getMediaPlayerState().getCurrentTrack().getAdUrl(), imageUrl);
        // commitAllowingStateLoss lets the dialog be added even when the broadcast arrives after
        // the activity has saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().add(audioAdFragment, "").commitAllowingStateLoss();
    }

    @Override
    public void onAudioAdEnded(Intent intent) {
    }

    @Override
    public void onMediaPlayerError(Intent intent) {
        // The error dialog is shown only while this fragment is visible. Errors arriving at other
        // times are not reported.
        if (this.isVisible()) {
            DialogAlertFragment mediaPlayerErrorFragment = DialogAlertFragment.newInstance(getString(R.string.alert_dialog_error_title), getString(R.string.alert_dialog_media_player_error));
            getActivity().getSupportFragmentManager().beginTransaction().add(mediaPlayerErrorFragment, "").commitAllowingStateLoss();
        }
    }

    /**
     * Child fragment that shows the current track or station: labels, album art and favorite
     * buttons. It assumes its parent is a PlayerFragment, which it casts to, and it reads
     * PlayerFragment's static iradioService.
     */
    public static class TrackFragment extends Fragment implements Handler.Callback,SimpleGestureFilter.SimpleGestureListener{//Swipe Listener

        private SimpleGestureFilter detector;
        private GarremexTrack track = null;
        private TextView lblTrack;
        private TextView lblArtist;
        private TextView lblAlbum;
        private TextView lblStation;
        private TextView lblGenre;
        private ImageView imgArt;
        private ImageButton skipButton;
        private ImageButton buyButton;
        private ImageButton btnFavoriteArtistAndTitle;
        private ImageButton btnFavoriteStation;
        ViewPropertyAnimator animator;
        private ImageButton backButton;

        DarStation currentStation =null;
        String currentAlbumURL ="";

        /**
         * Direction codes as handled here: 1 is up, 2 is down, 3 is left and 4 is right. Only a
         * left swipe (3) triggers a skip, through the parent PlayerFragment.
         */
        @Override
        public void onSwipe(int direction) {
            Boolean swiped=false;
            String str = "";
            switch (direction)
            {
                case 2:
                    str = "Swipe Down";
                    break;
                case 1:
                    str = "Swipe Up";
                    break;
                case 4:
                    str = "Swipe Right";
                    break;
                case 3:
                    str = "Swipe Left";
                    swiped = true;
                    break;
                default:
                    str = "TEXT";
                    break;
            }

            if (swiped) {
                ((PlayerFragment)getParentFragment()).onSkipClicked(getView());

                // Left swipe slides the art out by its own width over 500 ms. setFillAfter keeps
                // it off-screen until updateMetadata() calls clearAnimation, and when the
                // animation ends the art is swapped for the default image.
                TranslateAnimation anim = new TranslateAnimation(0, -imgArt.getWidth(),0,0);
                anim.setDuration(500);
                anim.setFillAfter(true);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imgArt.setImageResource(R.drawable.img_default_album_art);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                imgArt.startAnimation(anim);
                swiped =false;
            }
            Log.i("OS_TEST", str);
        }

        @Override
        public void onSwipe(int direction, float velocity) {
            Boolean wipedLeft =false;
            // 3 is a swipe to the left
            if (direction==3) {
                wipedLeft= true;
            }
            if (wipedLeft) {
                Log.i("OS_TEST", "SWIPE TO "+velocity);
            }
        }

        @Override
        public void onDoubleTap() {
            Toast.makeText(getActivity(), "Double Tap", Toast.LENGTH_SHORT).show();
        }

        private DisplayImageOptions loaderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder_iradio)
                .showImageOnFail(R.drawable.placeholder_iradio)
                .cacheInMemory(true)
                .build();
        PlayerFragment parent;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_track, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            lblTrack = (TextView)view.findViewById(R.id.lbl_track);
            lblArtist = (TextView)view.findViewById(R.id.lbl_artist);
            lblAlbum = (TextView)view.findViewById(R.id.lbl_album);
            lblStation = (TextView)view.findViewById(R.id.lbl_station);
            lblGenre = (TextView)view.findViewById(R.id.lbl_genre);
            imgArt = (ImageView) view.findViewById(R.id.img_album_art);
            buyButton = (ImageButton)view.findViewById(R.id.btn_buy);
            parent = (PlayerFragment) getParentFragment();
            btnFavoriteArtistAndTitle = (ImageButton)view.findViewById(R.id.btn_favorite_artist);
            btnFavoriteStation = (ImageButton)view.findViewById(R.id.btn_favorite_station);

            skipButton = (ImageButton) view.findViewById(R.id.btn_skip);
            skipButton.setVisibility(View.INVISIBLE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view){
                    ((PlayerFragment) getParentFragment()).onSkipClicked(getView());
                }
            });

            // Song favorite toggle. Radio mode keys the song by the station's title and artist.
            // Track mode keys it by the current track. Adding writes to the "iRadioFavorites"
            // preferences, a server rating or both. Removing goes through the rating call or the
            // local list, depending on how the favorite was stored.
            btnFavoriteArtistAndTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The rating prompt appears at most once per application instance, set through
                    // showAskDialog_yet. Once "calif" is stored in the "IradioInfo" preferences,
                    // it never appears again.
                    if (!parent.getIradioPreference().getBoolean("calif", false) && !IRadioApplication.getInstance().showAskDialog_yet) {
                        parent.showAskDialog();
                    }
                    Log.i("OS_TEST", "FAVORITE ARTIST AND TITLE");

                    if (iradioService.getMediaPlayerState().getCurrentStation()!=null) {
                        if( ((IRadioApplication)getActivity().getApplication()).isCurrentSongInFavorites(iradioService.getMediaPlayerState().getCurrentStation().title, iradioService.getMediaPlayerState().getCurrentStation().artist,"") ) {
                            String artistName = iradioService.getMediaPlayerState().getCurrentStation().artist;
                            String artistTitle = iradioService.getMediaPlayerState().getCurrentStation().title;
                            btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_off);
                            IRadioApplication.googleAnalyticsEvent("Favorite", "Remove Song",
                                    artistName + "-" + artistTitle, Long.valueOf(1), getActivity());

                            ArrayList favoriteSongs_Control = ((IRadioApplication)getActivity().getApplication()).garremexFavoriteSongsList;
                            for (int i=0;i<favoriteSongs_Control.size();i++) {
                                if (favoriteSongs_Control.get(i) instanceof GarremexTrack) {
                                    GarremexTrack garremex = (GarremexTrack)favoriteSongs_Control.get(i);
                                    // Server-side favorites, held as GarremexTrack, are removed by
                                    // rating the track 3. Locally stored ones, held as
                                    // iRadioFMStation, are removed from the "Songs" preference and
                                    // the list is refreshed. Only the first match is handled.
                                    if (garremex.getArtistName().equalsIgnoreCase(artistName) && garremex.getTitle().equalsIgnoreCase(artistTitle)) {
                                        ((IRadioApplication) getActivity().getApplication()).setRatingToTrack(3, "" + garremex.getId());
                                        break;
                                    }
                                }
                                else if (favoriteSongs_Control.get(i) instanceof iRadioFMStation) {
                                    iRadioFMStation favItem = (iRadioFMStation)favoriteSongs_Control.get(i);
                                    if (favItem.getArtistSupport().getName().equalsIgnoreCase(artistName) && favItem.getArtistSupport().songaux.equalsIgnoreCase(artistTitle)) {
                                        ((PlayerFragment)getParentFragment()).removeSongFromLocalFavorites(artistName, artistTitle);
                                        ((IRadioApplication)getActivity().getApplication()).requestFreshInfoFavoriteSongs();
                                        break;
                                    }
                                }
                            }
                        }
                        else {
                            btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_on);

                            String separator="/-/";
                            String artistName="";


                            String shared = "iRadioFavorites";
                            SharedPreferences mPreferences = getActivity().getApplicationContext().getSharedPreferences(shared, Context.MODE_PRIVATE);
                            SharedPreferences.Editor mEditor = mPreferences.edit();

                            String favorites_Artist = mPreferences.getString("Artist", "");

                            String favorites_Songs = mPreferences.getString("Songs", "");
                            DarStation currentStation = iradioService.getMediaPlayerState().getCurrentStation();

                            if (!favorites_Artist.equalsIgnoreCase("")) {
                                separator="/-/";
                            }else {
                                separator="";
                            }

                            // "Artist" is appended on every add. There is no duplicate check,
                            // unlike "Songs" below.
                            if (currentStation.artist!=null && !currentStation.artist.equalsIgnoreCase("")) {
                                artistName = currentStation.artist;
                                favorites_Artist = favorites_Artist.concat(separator+currentStation.artist);

                                mEditor.putString("Artist", favorites_Artist);
                            }

                            if (favorites_Songs.equalsIgnoreCase("")) {
                                separator="";
                            }else {
                                separator="/-/";
                            }

                            // Song entries are stored as "title,-,artist", or only the title when
                            // there is no artist, joined by "/-/". For example, adding "Song A" by
                            // "Artist B" to an empty list gives "Song A,-,Artist B".
                            if (currentStation.title!=null && !currentStation.title.equalsIgnoreCase("")) {
                                if (!artistName.equalsIgnoreCase("")) {
                                    // A whole-entry test avoids adding the same
                                    // title-and-artist pair twice.
                                    if (!("/-/" + favorites_Songs + "/-/").contains("/-/" + currentStation.title + ",-," + artistName + "/-/")) {
                                        favorites_Songs = favorites_Songs.concat(separator+currentStation.title+",-,"+artistName);
                                        mEditor.putString("Songs", favorites_Songs);
                                        IRadioApplication.googleAnalyticsEvent("Favorite", "Add Artist Song",
                                                artistName + "-" + currentStation.title, Long.valueOf(1), getActivity());


                                    }
                                }
                                else {
                                    favorites_Songs = favorites_Songs.concat(separator+currentStation.title);
                                    mEditor.putString("Songs", favorites_Songs);
                                    IRadioApplication.googleAnalyticsEvent("Favorite", "Add Artist Song",
                                            currentStation.title, Long.valueOf(1), getActivity());
                                }
                            }

                            mEditor.commit();
                            ((IRadioApplication)getActivity().getApplication()).requestFreshInfoFavoriteSongs();
                        }
                    }
                    else {
                        if (((IRadioApplication)getActivity().getApplication()).isCurrentSongInFavorites(iradioService.getMediaPlayerState().getCurrentTrack().getTitle(),iradioService.getMediaPlayerState().getCurrentTrack().getArtistName(),"")) {
                            String artistName = iradioService.getMediaPlayerState().getCurrentTrack().getArtistName();
                            String artistTitle = iradioService.getMediaPlayerState().getCurrentTrack().getTitle();
                            btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_off);
                            IRadioApplication.googleAnalyticsEvent("Favorite", "Remove Song",
                                    artistName + "-" + artistTitle, Long.valueOf(1), getActivity());
                            ArrayList favoriteSongs_Control = ((IRadioApplication)getActivity().getApplication()).garremexFavoriteSongsList;
                            for (int i=0;i<favoriteSongs_Control.size();i++) {
                                if (favoriteSongs_Control.get(i) instanceof GarremexTrack) {
                                    GarremexTrack garremex = (GarremexTrack)favoriteSongs_Control.get(i);

                                    if (garremex.getArtistName().equalsIgnoreCase(artistName) && garremex.getTitle().equalsIgnoreCase(artistTitle)) {
                                        ((IRadioApplication) getActivity().getApplication()).setRatingToTrack(3, "" + garremex.getId());
                                        break;
                                    }
                                }
                                else if (favoriteSongs_Control.get(i) instanceof iRadioFMStation) {
                                    iRadioFMStation favItem = (iRadioFMStation)favoriteSongs_Control.get(i);
                                    if (favItem.getArtistSupport().getName().equalsIgnoreCase(artistName) && favItem.getArtistSupport().songaux.equalsIgnoreCase(artistTitle)) {
                                        ((PlayerFragment)getParentFragment()).removeSongFromLocalFavorites(artistName, artistTitle);
                                        ((IRadioApplication) getActivity().getApplication()).setRatingToTrack(3, "" + iradioService.getMediaPlayerState().getCurrentTrack().getId());
                                        break;
                                    }
                                }
                            }
                        }
                        else {
                            btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_on);

                            String separator="/-/";

                            String shared = "iRadioFavorites";
                            SharedPreferences mPreferences = getActivity().getApplicationContext().getSharedPreferences(shared, Context.MODE_PRIVATE);
                            SharedPreferences.Editor mEditor = mPreferences.edit();

                            String favorites_Artist = mPreferences.getString("Artist", "");
                            GarremexTrack currentStation = iradioService.getMediaPlayerState().getCurrentTrack();

                            if (favorites_Artist.equalsIgnoreCase("")) {
                                separator="";
                            }else {
                                separator="/-/";
                            }

                            // Track-mode adds record only the artist locally. The song itself is
                            // favorited through the rating-5 call below.
                            if (currentStation.getArtistName()!=null && !currentStation.getArtistName().equalsIgnoreCase("")) {
                                favorites_Artist = favorites_Artist.concat(separator+currentStation.getArtistName());
                                mEditor.putString("Artist", favorites_Artist);
                            }

                            ((IRadioApplication) getActivity().getApplication()).setRatingToTrack(5, "" + iradioService.getMediaPlayerState().getCurrentTrack().getId());
                            IRadioApplication.googleAnalyticsEvent("Favorite", "Add Artist Song",
                                    iradioService.getMediaPlayerState().getCurrentTrack().getArtistName()+"-"+iradioService.getMediaPlayerState().getCurrentTrack().getTitle(), Long.valueOf(1), getActivity());
                            mEditor.commit();
                        }
                    }
                }
            });
            // Station favorite toggle. Radio stations use the "Stations*" keys, and track-mode
            // channels use the "Stations_iRadio*" keys. Both removal paths load every entry, drop
            // the current one and rewrite every list.
            btnFavoriteStation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!parent.getIradioPreference().getBoolean("calif", false) && !IRadioApplication.getInstance().showAskDialog_yet) {
                        parent.showAskDialog();
                    }
                    Log.i("EDDER", "btnFavoriteStation was clicked!!");

                    if (iradioService.getMediaPlayerState().getCurrentStation()!=null) {
                        String shared = "iRadioFavorites";
                        SharedPreferences mPreferences = getActivity().getApplicationContext().getSharedPreferences(shared, Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEditor = mPreferences.edit();

                        String Preferences = mPreferences.getString("Stations", "");

                        if( isStoredEntry(Preferences, iradioService.getMediaPlayerState().getCurrentStation().station_id) ) {
                            btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_off);

                            IRadioApplication.googleAnalyticsEvent("Favorite", "Remove Station",
                                    iradioService.getMediaPlayerState().getCurrentStation().callsign+"-Id:"+iradioService.getMediaPlayerState().getCurrentStation().station_id, Long.valueOf(1), getActivity());
                            iRadioFMList favoriteStations_Control = new iRadioFMList();
                            String checkWord = "empty";
                            String separator="/-/";
                            String stationId="";
                            String callsignTmp="";
                            String nameTmp="";
                            String imageUrlTmp="";
                            String tmp = "iRadioFavorites";
                            SharedPreferences mPreferences2 = getActivity().getApplicationContext().getSharedPreferences(tmp, Context.MODE_PRIVATE);
                            String favorites_Stations = mPreferences2.getString("Stations", "");
                            String favorites_CallSign = mPreferences2.getString("StationsCallSign", "");
                            String favorites_Name = mPreferences2.getString("StationsName", "");
                            String favorites_ImageUrl = mPreferences2.getString("StationsImageUrl", "");

                            Log.i("OS_TEST", "FAVORITE STATIONS " + favorites_Stations);
                            Log.i("OS_TEST", "FAVORITE STATIONS callsign " + favorites_CallSign);
                            Log.i("OS_TEST", "FAVORITE STATIONS name " + favorites_Name);
                            Log.i("OS_TEST", "FAVORITE STATIONS image " + favorites_ImageUrl);

                            // Each station favorite is spread over four parallel "/-/"-joined
                            // strings. Index i in every list belongs to the same station, so every
                            // add and every rebuild must append to all four. String.split takes a
                            // regex, but "/-/" has no metacharacters and splits literally.
                            String favorites_StationsList[] = favorites_Stations.split(separator);
                            String favorites_Name_List[] = favorites_Name.split(separator);
                            String favorites_CallSign_List[] = favorites_CallSign.split(separator);
                            String favorites_ImageUrl_List[] = favorites_ImageUrl.split(separator);

                            if (favorites_StationsList.length>0) {
                                for (int i=0;i<favorites_StationsList.length;i++) {
                                    DarStation iRadioStation = new DarStation();

                                    iRadioStation.station_id=favorites_StationsList[i];

                                    if (!favorites_CallSign_List[i].equalsIgnoreCase(checkWord) ) {
                                        iRadioStation.callsign=favorites_CallSign_List[i];
                                    }

                                    if (!favorites_Name_List[i].equalsIgnoreCase(checkWord) ) {
                                        iRadioStation.title=favorites_Name_List[i];
                                    }

                                    if (!favorites_ImageUrl_List[i].equalsIgnoreCase(checkWord) ) {
                                        iRadioStation.imageurl=favorites_ImageUrl_List[i];
                                    }
                                    Log.i("OS_TEST", iRadioStation.toString());
                                    // An empty stored string splits into one empty element, so the
                                    // length test above always passes. That blank entry is dropped
                                    // here, along with "empty" ids.
                                    if (!favorites_StationsList[i].equalsIgnoreCase(  "empty")   &&  !favorites_StationsList[i].equalsIgnoreCase("")) {
                                        favoriteStations_Control.add(new iRadioFMStation(iRadioStation));
                                    }
                                }
                            }

                            // Only the first entry whose station_id matches (case-insensitively)
                            // is removed.
                            DarStation darStation =  iradioService.getMediaPlayerState().getCurrentStation();
                            for(int i=0;i<favoriteStations_Control.size();i++) {
                                if( ((DarStation)favoriteStations_Control.get(i).getDarStation()).station_id.equalsIgnoreCase(darStation.station_id) ) {
                                    favoriteStations_Control.remove(i);
                                    break;
                                }
                            }

                            // The four strings are rebuilt from scratch. A blank field is written
                            // as "empty" rather than nothing. split drops trailing empty segments,
                            // and without the placeholder a missing last field would make one list
                            // shorter than the others, breaking the index-i lookup on the next
                            // load. For example, "a/-/b/-/".split("/-/") gives only 2 elements.
                            String favorites_StationsTmp="";
                            String favorites_CallSignTmp="";
                            String favorites_NameTmp="";
                            String favorites_ImageUrlTmp="";
                            for(int i=0;i<favoriteStations_Control.size();i++) {
                                darStation = (DarStation)favoriteStations_Control.get(i).getDarStation();
                                // The separator goes in front of every entry except the first. Two
                                // stations therefore give "id1/-/id2", with no leading or trailing
                                // "/-/".
                                if(!favorites_StationsTmp.equalsIgnoreCase("")) {separator="/-/";   }else {separator=""; }


                                if (!darStation.station_id.equalsIgnoreCase("") && !darStation.station_id.equalsIgnoreCase("empty")) {
                                    stationId = separator+darStation.station_id;
                                    favorites_StationsTmp = favorites_StationsTmp.concat(stationId);
                                }else{
                                    stationId = separator+"empty";
                                    favorites_StationsTmp = favorites_StationsTmp.concat(stationId);
                                }

                                if (!darStation.callsign.equalsIgnoreCase("") && !darStation.callsign.equalsIgnoreCase("empty") ) {
                                    callsignTmp = separator+darStation.callsign;
                                    favorites_CallSignTmp = favorites_CallSignTmp.concat(callsignTmp);
                                }else{
                                    callsignTmp = separator+"empty";
                                    favorites_CallSignTmp = favorites_CallSignTmp.concat(callsignTmp);
                                }


                                if (!darStation.title.equalsIgnoreCase("") && !darStation.title.equalsIgnoreCase("empty") ) {
                                    nameTmp = separator+darStation.title;
                                    favorites_NameTmp = favorites_NameTmp.concat(nameTmp);
                                }else{
                                    nameTmp = separator+"empty";
                                    favorites_NameTmp = favorites_NameTmp.concat(nameTmp);
                                }

                                if (!darStation.imageurl.equalsIgnoreCase("") && !darStation.imageurl.equalsIgnoreCase("empty") ) {
                                    imageUrlTmp = separator+darStation.imageurl;
                                    favorites_ImageUrlTmp = favorites_ImageUrlTmp.concat(imageUrlTmp);
                                }else{
                                    imageUrlTmp = separator+"empty";
                                    favorites_ImageUrlTmp = favorites_ImageUrlTmp.concat(imageUrlTmp);
                                }

                            }


                            mEditor.putString("Stations", favorites_StationsTmp);
                            mEditor.putString("StationsCallSign", favorites_CallSignTmp);
                            mEditor.putString("StationsName", favorites_NameTmp);
                            mEditor.putString("StationsImageUrl", favorites_ImageUrlTmp);
                            mEditor.commit();
                        }
                        else{
                            btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_on);

                            DarStation currentStation = iradioService.getMediaPlayerState().getCurrentStation();
                            IRadioApplication.googleAnalyticsEvent("Favorite", "Add Station",
                                    currentStation.callsign+"-Id:"+currentStation.station_id, Long.valueOf(1), getActivity());

                            String separator="/-/";

                            String favorites_Stations = mPreferences.getString("Stations", "");
                            String favorites_Name = mPreferences.getString("StationsName", "");
                            String favorites_callsign = mPreferences.getString("StationsCallSign", "");
                            String favorites_image = mPreferences.getString("StationsImageUrl", "");

                            if (!favorites_Stations.equalsIgnoreCase("")) {
                                separator="/-/";
                            }else {
                                separator="";
                            }
                            // A station without an id is not stored at all. When it has an id, all
                            // four lists get exactly one new entry, using "empty" for missing
                            // callsign or image.
                            if (!currentStation.station_id.equalsIgnoreCase("")) {
                                favorites_Stations = favorites_Stations.concat(separator+currentStation.station_id);
                                mEditor.putString("Stations", favorites_Stations);

                                if (currentStation.genre!=null && !currentStation.genre.equalsIgnoreCase("")) {
                                    // The display name comes from the genre with a leading "Music,
                                    // " removed, so "Music, Rock" is stored as "Rock". Next comes
                                    // ubergenre, and finally "empty".
                                    favorites_Name = favorites_Name.concat(separator+currentStation.genre.replace("Music, ", ""));
                                    mEditor.putString("StationsName", favorites_Name);
                                }else if (currentStation.ubergenre!=null && !currentStation.ubergenre.equalsIgnoreCase("")) {
                                    favorites_Name = favorites_Name.concat(separator+currentStation.ubergenre);
                                    mEditor.putString("StationsName", favorites_Name);
                                }
                                else {
                                    favorites_Name = favorites_Name.concat(separator+"empty");
                                    mEditor.putString("StationsName", favorites_Name);
                                }

                                if (currentStation.callsign!=null && !currentStation.callsign.equalsIgnoreCase("")) {
                                    favorites_callsign = favorites_callsign.concat(separator+currentStation.callsign);
                                    mEditor.putString("StationsCallSign", favorites_callsign);
                                }
                                else {
                                    favorites_callsign = favorites_callsign.concat(separator+"empty");
                                    mEditor.putString("StationsCallSign", favorites_callsign);
                                }

                                if (currentStation.imageurl!=null && !currentStation.imageurl.equalsIgnoreCase("")) {
                                    favorites_image = favorites_image.concat(separator+currentStation.imageurl);
                                    mEditor.putString("StationsImageUrl", favorites_image);
                                }
                                else {
                                    favorites_image = favorites_image.concat(separator+"empty");
                                    mEditor.putString("StationsImageUrl", favorites_image);
                                }

                                mEditor.commit();
                            }
                        }
                    }
                    else {
                        if (iradioService.getMediaPlayerState().getCurrentTrack()!=null) {
                            String shared = "iRadioFavorites";
                            SharedPreferences mPreferences = getActivity().getApplicationContext().getSharedPreferences(shared,
                                    Context.MODE_PRIVATE);

                            //Editor is to edit the mPreferences
                            SharedPreferences.Editor mEditor = mPreferences.edit();

                            String Preferences = mPreferences.getString("Stations_iRadio", "");

                            if( isStoredEntry(Preferences, ""+iradioService.getMediaPlayerState().getCurrentChannel().getId()) ) {
                                btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_off);
                                IRadioApplication.googleAnalyticsEvent("Favorite", "Remove Station",
                                        iradioService.getMediaPlayerState().getCurrentChannel().getName()+"-Id:"+iradioService.getMediaPlayerState().getCurrentChannel().getId(), Long.valueOf(1), getActivity());
                                iRadioFMList favoriteStations_Control = new iRadioFMList();
                                String checkWord = "empty";
                                String separator="/-/";
                                String stationId="";
                                String callsignTmp="";
                                String nameTmp="";
                                String imageUrlTmp="";
                                String tmp = "iRadioFavorites";
                                SharedPreferences mPreferences2 = getActivity().getApplicationContext().getSharedPreferences(tmp, Context.MODE_PRIVATE);
                                String favorites_Stations = mPreferences2.getString("Stations_iRadio", "");
                                String favorites_CallSign = mPreferences2.getString("Stations_iRadioCallSign", "");
                                String favorites_Name = mPreferences2.getString("Stations_iRadioName", "");
                                String favorites_ImageUrl = mPreferences2.getString("Stations_iRadioImageUrl", "");
                                String favorites_Type = mPreferences2.getString("Stations_iRadioType", "");

                                String favorites_StationsList[] = favorites_Stations.split(separator);
                                String favorites_Name_List[] = favorites_Name.split(separator);
                                String favorites_CallSign_List[] = favorites_CallSign.split(separator);
                                String favorites_ImageUrl_List[] = favorites_ImageUrl.split(separator);
                                String favorites_Type_List[] = favorites_Type.split(separator);

                                // The non-empty check skips an empty favorites string, which
                                // holds no entries.
                                if (favorites_StationsList.length>0 &&  !favorites_Stations.equalsIgnoreCase("")) {
                                    for (int i=0;i<favorites_StationsList.length;i++) {

                                        GarremexChannel station;

                                        if ( !favorites_StationsList[i].equalsIgnoreCase("empty")   &&  !favorites_StationsList[i].equalsIgnoreCase("") ) {
                                            try {
                                                if (!favorites_Type_List[i].equalsIgnoreCase("empty" ) ) {
                                                    try {

                                                        // The stored type is a class name, and the entry is
                                                        // recreated by reflection with the no-argument
                                                        // constructor. Any failure, such as an unknown
                                                        // class, a non-GarremexChannel class or a missing
                                                        // constructor, falls back to a plain
                                                        // GarremexChannel.
                                                        Class instance=Class.forName(favorites_Type_List[i]);
                                                        station = (GarremexChannel)instance.newInstance();
                                                    } catch(Exception e) {
                                                        e.printStackTrace();
                                                        station= new GarremexChannel(); }
                                                }
                                                else
                                                {
                                                    station= new GarremexChannel();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                station= new GarremexChannel();
                                            }
                                        }
                                        else
                                        {
                                            station= new GarremexChannel();
                                        }

                                        // "empty" and "" entries have no id. They are not
                                        // parsed, and are not added below.
                                        if (!favorites_StationsList[i].equalsIgnoreCase("empty") && !favorites_StationsList[i].equalsIgnoreCase(""))
                                            station.setId(Integer.parseInt(favorites_StationsList[i]));

                                        if (!favorites_CallSign_List[i].equalsIgnoreCase(checkWord) ) {
                                            station.setInfo(favorites_CallSign_List[i]);
                                        }

                                        if (!favorites_Name_List[i].equalsIgnoreCase(checkWord) ) {
                                            station.setName(favorites_Name_List[i]);
                                        }

                                        if (!favorites_ImageUrl_List[i].equalsIgnoreCase(checkWord) ) {
                                            station.setAlbumUrl(favorites_ImageUrl_List[i]);
                                        }

                                        if ( !favorites_StationsList[i].equalsIgnoreCase("empty")   &&  !favorites_StationsList[i].equalsIgnoreCase("") ) {
                                            favoriteStations_Control.add(new iRadioFMStation(station));
                                        }
                                    }
                                }

                                GarremexPlaylist darStation =  iradioService.getMediaPlayerState().getCurrentChannel();
                                for(int i=0;i<favoriteStations_Control.size();i++) {
                                    // Channels are compared by integer id. Only the first match is
                                    // removed.
                                    if( favoriteStations_Control.get(i).getiRadioChannel().getId()==darStation.getId() ) {
                                        favoriteStations_Control.remove(i);
                                        break;
                                    }
                                }


                                String favorites_StationsTmp="";
                                String favorites_CallSignTmp="";
                                String favorites_NameTmp="";
                                String favorites_ImageUrlTmp="";
                                String favorites_TypeTmp="";
                                for(int i=0;i<favoriteStations_Control.size();i++) {
                                    GarremexChannel channel = favoriteStations_Control.get(i).getiRadioChannel();
                                    // The rebuild keeps the same parallel-list rule as the station
                                    // lists, with "empty" for blank info, name or album URL.
                                    if(!favorites_StationsTmp.equalsIgnoreCase("")) {separator="/-/";   }else {separator=""; }

                                    stationId = separator+channel.getId();
                                    favorites_StationsTmp = favorites_StationsTmp.concat(stationId);

                                    if (!channel.getInfo().equalsIgnoreCase("") && !channel.getInfo().equalsIgnoreCase("empty") ) {
                                        callsignTmp = separator+channel.getInfo() ;
                                        favorites_CallSignTmp = favorites_CallSignTmp.concat(callsignTmp);
                                    }else{
                                        callsignTmp = separator+"empty";
                                        favorites_CallSignTmp = favorites_CallSignTmp.concat(callsignTmp);
                                    }


                                    if (!channel.getName().equalsIgnoreCase("") && !channel.getName().equalsIgnoreCase("empty") ) {
                                        nameTmp = separator+channel.getName() ;
                                        favorites_NameTmp = favorites_NameTmp.concat(nameTmp);
                                    }else{
                                        nameTmp = separator+"empty";
                                        favorites_NameTmp = favorites_NameTmp.concat(nameTmp);
                                    }

                                    if (!channel.getAlbumUrl().equalsIgnoreCase("") && !channel.getAlbumUrl().equalsIgnoreCase("empty") ) {
                                        imageUrlTmp = separator+channel.getAlbumUrl() ;
                                        favorites_ImageUrlTmp = favorites_ImageUrlTmp.concat(imageUrlTmp);
                                    }else{
                                        imageUrlTmp = separator+"empty";
                                        favorites_ImageUrlTmp = favorites_ImageUrlTmp.concat(imageUrlTmp);
                                    }

                                    // Rebuilt entries are written with the class name they
                                    // were loaded as, so the next load recreates the same type.
                                    favorites_TypeTmp = favorites_TypeTmp.concat(separator + channel.getClass().getName());
                                }


                                // All five Stations_iRadio keys are written together in one
                                // commit, so the parallel lists are saved as a unit.
                                mEditor.putString("Stations_iRadio", favorites_StationsTmp);
                                mEditor.putString("Stations_iRadioCallSign", favorites_CallSignTmp);
                                mEditor.putString("Stations_iRadioName", favorites_NameTmp);
                                mEditor.putString("Stations_iRadioImageUrl", favorites_ImageUrlTmp);
                                mEditor.putString("Stations_iRadioType", favorites_TypeTmp);
                                mEditor.commit();
                            }
                            else{
                                btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_on);

                                String favorites_NameTmp=mPreferences.getString("Stations_iRadioName", "");
                                String favorites_ImageUrlTmp=mPreferences.getString("Stations_iRadioImageUrl", "");
                                String favorites_CallSignTmp=mPreferences.getString("Stations_iRadioCallSign", "");
                                String favorites_Type=mPreferences.getString("Stations_iRadioType", "");

                                GarremexPlaylist currentStation = iradioService.getMediaPlayerState().getCurrentChannel();
                                IRadioApplication.googleAnalyticsEvent("Favorite", "Add Station",
                                        currentStation.getName()+"-Id:"+currentStation.getId(), Long.valueOf(1), getActivity());

                                String separator="/-/";

                                // This reuses the "Stations_iRadio" string already read for the
                                // membership test above.
                                String favorites_Stations = Preferences;

                                if (!favorites_Stations.equalsIgnoreCase("")) {
                                    separator="/-/";
                                }else {
                                    separator="";
                                }
                                if (!(""+currentStation.getId()).equalsIgnoreCase("")) {
                                    favorites_Stations = favorites_Stations.concat(separator+currentStation.getId());
                                    mEditor.putString("Stations_iRadio", favorites_Stations);

                                    if (currentStation.getGarremexChannel()!=null &&  currentStation.getGarremexChannel().getName()!=null && !currentStation.getGarremexChannel().getName().equalsIgnoreCase("")) {
                                        favorites_NameTmp = favorites_NameTmp.concat(separator+currentStation.getGarremexChannel().getName().replace("Music, ", ""));
                                        mEditor.putString("Stations_iRadioName", favorites_NameTmp);
                                    }else if (currentStation.getName()!=null && !currentStation.getName().equalsIgnoreCase("")) {
                                        favorites_NameTmp = favorites_NameTmp.concat(separator+currentStation.getName().replace("Music, ", ""));
                                        mEditor.putString("Stations_iRadioName", favorites_NameTmp);
                                    }
                                    else {
                                        favorites_NameTmp = favorites_NameTmp.concat(separator+"empty");
                                        mEditor.putString("Stations_iRadioName", favorites_NameTmp);
                                    }


                                    if (currentStation.getGarremexChannel()!= null && currentStation.getGarremexChannel().getInfo()!=null && !currentStation.getGarremexChannel().getInfo().equalsIgnoreCase("")) {
                                        favorites_CallSignTmp = favorites_CallSignTmp.concat(separator+currentStation.getGarremexChannel().getInfo());
                                        mEditor.putString("Stations_iRadioCallSign", favorites_CallSignTmp);
                                    }
                                    else {
                                        favorites_CallSignTmp = favorites_CallSignTmp.concat(separator+"empty");
                                        mEditor.putString("Stations_iRadioCallSign", favorites_CallSignTmp);
                                    }

                                    if (currentStation.getGarremexChannel()!=null && currentStation.getGarremexChannel().getUrl()!=null && !currentStation.getGarremexChannel().getUrl().equalsIgnoreCase("")) {
                                        favorites_ImageUrlTmp = favorites_ImageUrlTmp.concat(separator+currentStation.getGarremexChannel().getUrl());
                                        mEditor.putString("Stations_iRadioImageUrl", favorites_ImageUrlTmp);
                                    }
                                    else {
                                        favorites_ImageUrlTmp = favorites_ImageUrlTmp.concat(separator+"empty");
                                        mEditor.putString("Stations_iRadioImageUrl", favorites_ImageUrlTmp);
                                    }

                                    if (currentStation.getGarremexChannel()!=null) {
                                        // The runtime class of the channel is stored, so the
                                        // reflective load above can recreate the same subclass.
                                        favorites_Type = favorites_Type.concat(separator+currentStation.getGarremexChannel().getClass().getName());
                                        mEditor.putString("Stations_iRadioType", favorites_Type);
                                    }
                                    else {
                                        favorites_Type = favorites_Type.concat(separator+GarremexChannel.class.getName());
                                        mEditor.putString("Stations_iRadioType", favorites_Type);
                                    }

                                    mEditor.commit();
                                }
                            }
                        }
                    }
                }
            });
            imgArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An album art tap only does something in track mode. A track with a non-empty
                    // ad URL is opened in an ACTION_VIEW activity.
                    if (iradioService.getMediaPlayerState().getCurrentStation() == null) {
                        GarremexTrack track = iradioService.getMediaPlayerState().getCurrentTrack();
                        if (track != null){
                            if (track.getAdUrl() != null && !track.getAdUrl().equals(""))
                            {
                                final Intent adUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(track.getAdUrl()));
                                startActivity(adUrlIntent);
                            }
                        }
                    }
                }
            });
            imgArt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires.
                    return false;
                }
            });

            ((ImageButton)view.findViewById(R.id.btn_share_facebook)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFacebookShare();
                }
            });
            ((ImageButton)view.findViewById(R.id.btn_share_twitter)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTwitterShare();
                }
            });
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStore();
                }
            });

            updateMetadata();
        }

        /**
         * A null track is ignored and the previous one stays on screen.
         */
        public void setNewTrack(GarremexTrack track) {
            Log.i("EDDER--", "setNewTrack");
            if (track == null) {
                return;
            }
            this.track = track;
            updateMetadata();
        }

        private void updateMetadata(IRadioPlayerState iradioPlayerState) {
            if (iradioPlayerState == null) {
                return;
            }
            GarremexTrack track = iradioPlayerState.getCurrentTrack();
            View view = getView();

            // Favorite buttons are enabled and visible only in PLAYING. Skip is disabled only
            // while LOADING.
            switch (iradioPlayerState.getState()) {
                case LOADING:
                    skipButton.setEnabled(false);
                    btnFavoriteArtistAndTitle.setEnabled(false);
                    btnFavoriteStation.setEnabled(false);
                    btnFavoriteArtistAndTitle.setVisibility(View.GONE);
                    btnFavoriteStation.setVisibility(View.GONE);
                    ((PlayerFragment)getParentFragment()).playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                    break;
                case PAUSE:
                    skipButton.setEnabled(true);
                    btnFavoriteArtistAndTitle.setEnabled(false);
                    btnFavoriteStation.setEnabled(false);
                    btnFavoriteArtistAndTitle.setVisibility(View.GONE);
                    btnFavoriteStation.setVisibility(View.GONE);
                    ((PlayerFragment)getParentFragment()).playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                    break;
                case STOP_FROM_NOTIF:
                    skipButton.setEnabled(true);
                    btnFavoriteArtistAndTitle.setEnabled(false);
                    btnFavoriteStation.setEnabled(false);
                    btnFavoriteArtistAndTitle.setVisibility(View.GONE);
                    btnFavoriteStation.setVisibility(View.GONE);
                    ((PlayerFragment)getParentFragment()).playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                    break;
                case PLAYING:
                    skipButton.setEnabled(true);
                    btnFavoriteArtistAndTitle.setEnabled(true);
                    btnFavoriteStation.setEnabled(true);
                    btnFavoriteArtistAndTitle.setVisibility(View.VISIBLE);
                    btnFavoriteStation.setVisibility(View.VISIBLE);

                    // In PLAYING the play/pause icon follows the player control's isPlaying(), not
                    // the state alone. The state can report PLAYING while the control is not yet
                    // playing.
                    if (!iradioService.mediaPlayer.player.getPlayerControl().isPlaying()){
                        Log.i("PF","->:PLAYING no it isnt");
                        ((PlayerFragment)getParentFragment()).playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));}
                    else {Log.i("PF","->:PLAYING  it is");
                        ((PlayerFragment)getParentFragment()).playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));}
                    break;
                case STOP:
                    // STOP sets the local track to null, so the labels and art below are cleared.
                    track = null;
                    btnFavoriteArtistAndTitle.setEnabled(false);
                    btnFavoriteStation.setEnabled(false);
                    btnFavoriteArtistAndTitle.setVisibility(View.GONE);
                    btnFavoriteStation.setVisibility(View.GONE);
                    ((PlayerFragment)getParentFragment()).playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
                    break;
                default:
                    break;
            }

            String genreToPrint ="";
            Log.i("EDDER--", "updateMetadata(withParameter) - : [" + ((PlayerFragment) getParentFragment()).iradioService.isFromGenre + "]");
            // isFromGenre is shown through the parallel genre_values and genre_list arrays,
            // matching by index. An unknown value is shown raw.
            if (((PlayerFragment) getParentFragment()).iradioService.isFromGenre != null && !((PlayerFragment) getParentFragment()).iradioService.isFromGenre.equalsIgnoreCase("")) {
                String genreArray[] =getResources().getStringArray(R.array.genre_values);
                String genreArrayNames[] =getResources().getStringArray(R.array.genre_list);
                for (int i=0;i<genreArray.length;i++) {
                    if (genreArray[i].equalsIgnoreCase(((PlayerFragment)getParentFragment()).iradioService.isFromGenre)) {
                        genreToPrint = genreArrayNames[i];
                        break;
                    }
                }
                if (genreToPrint.equalsIgnoreCase("") && ((PlayerFragment)getParentFragment()).iradioService.isFromGenre != null && !((PlayerFragment)getParentFragment()).iradioService.isFromGenre.equalsIgnoreCase("")) {
                    genreToPrint=((PlayerFragment)getParentFragment()).iradioService.isFromGenre;
                }
                lblGenre.setText(genreToPrint);
            }
            else lblGenre.setText("");

            if (track == null) {
                imgArt.setVisibility(View.GONE);

                lblArtist.setText("");
                lblTrack.setText("");
                lblStation.setText("");
            } else {
                imgArt.setVisibility(View.VISIBLE);

                if (iradioPlayerState.getCurrentStation()!=null) {
                    if (IRadioApplication.getInstance().stations.size()>0)
                        ((PlayerFragment)getParentFragment()).buttonBack.setVisibility(View.VISIBLE);
                    else
                        ((PlayerFragment)getParentFragment()).buttonBack.setVisibility(View.GONE);
                    Log.i("PF","newState.getCurrentStation()!=null");

                    String shared = "iRadioFavorites";
                    SharedPreferences mPreferences = getActivity().getApplicationContext().getSharedPreferences(shared,
                            Context.MODE_PRIVATE);

                    if (iradioService.getMediaPlayerState().getCurrentStation()!=null) {
                        Log.i("PF","iradioService.getMediaPlayerState().getCurrentStation()!=null");
                        String Preferences = mPreferences.getString("Stations", "");
                        if (iradioService.getMediaPlayerState().getCurrentStation().station_id!=null && isStoredEntry(Preferences, iradioService.getMediaPlayerState().getCurrentStation().station_id)) {
                            btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_on);
                        }
                        else {
                            btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_off);
                        }

                        String favoritePreferences = mPreferences.getString("Artist", "");
                        String favorites_Songs = mPreferences.getString("Songs", "");

                        Log.i("OS_TEST", "FAVS "+ favorites_Songs);


                        if( ((IRadioApplication)getActivity().getApplication()).isCurrentSongInFavorites(iradioService.getMediaPlayerState().getCurrentStation().title, iradioService.getMediaPlayerState().getCurrentStation().artist,"") ) {
                            btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_on);
                        }
                        else {
                            btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_off);
                        }
                    }
                    else {
                        Log.i("PF","iradioService.getMediaPlayerState().getCurrentStation()!=null ELSE");

                        String Preferences = mPreferences.getString("Stations_iRadio", "");
                        if( isStoredEntry(Preferences, ""+iradioService.getMediaPlayerState().getCurrentChannel().getId()) ) {
                            btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_on);
                        } else {
                            btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_off);
                        }
                    }


                    Log.i("OS_TEST","STATE "+iradioPlayerState.getState());

                    // STOP and LOADING clear currentAlbumURL, so the next real image URL always
                    // counts as a change and is loaded.
                    if (iradioPlayerState.getState()==IRadioPlayerState.PlayerState.STOP || iradioPlayerState.getState()==IRadioPlayerState.PlayerState.LOADING) {
                        Log.i("PF","newState.getState()==PlayerState.STOP || newState.getState()==PlayerState.LOADING");
                        currentAlbumURL ="";
                        imgArt.setImageResource(R.drawable.placeholder_iradio);
                        lblTrack.setText(getString(R.string.searching));
                        lblArtist.setText("");
                        lblStation.setText("");
                        lblGenre.setText("");
                    }
                    else {
                        lblStation.setText(iradioPlayerState.getChannel());

                        if(iradioPlayerState.getCurrentStation().title!=null && !iradioPlayerState.getCurrentStation().title.equals("") && iradioPlayerState.getCurrentStation().artist!=null && !iradioPlayerState.getCurrentStation().artist.equals("") )
                            lblArtist.setText(String.format(getString(R.string.player_artist), iradioPlayerState.getCurrentStation().artist));
                        else
                            lblArtist.setText(iradioPlayerState.getCurrentStation().artist);

                        lblTrack.setText(iradioPlayerState.getCurrentStation().title);

                        // The song favorite button is hidden unless both title and artist text are
                        // present.
                        if (lblTrack.getText().equals("") || lblArtist.getText().equals("")) {
                            btnFavoriteArtistAndTitle.setVisibility(View.GONE);
                        }
                        else {
                            btnFavoriteArtistAndTitle.setVisibility(View.VISIBLE);
                        }
                        Log.i("OS_TEST", "currentAlbumURL "+currentAlbumURL+" id "+iradioPlayerState.getCurrentStation().station_id+" newState.getCurrentStation().imageurl "+ iradioPlayerState.getCurrentStation().imageurl);
                        // The album art is reloaded only when the station's image URL differs from
                        // the one shown, so repeated state updates for the same station do not
                        // reload the image.
                        if (iradioPlayerState!=null && iradioPlayerState.getCurrentStation()!=null &&
                                iradioPlayerState.getCurrentStation().imageurl!=null && !currentAlbumURL.equalsIgnoreCase(iradioPlayerState.getCurrentStation().imageurl) )     {
                            // The old URL is kept so the display can fall back to it when the new
                            // station has no image.
                            String currentAlbumURLAux = currentAlbumURL;
                            currentAlbumURL = iradioPlayerState.getCurrentStation().imageurl;
                            Log.i("OS_TEST", "currentAlbumURL before imageLoader "+currentAlbumURL);
                            Log.i("PF", "currentAlbumURL before imageLoader "+currentAlbumURL);
                            if (!currentAlbumURL.equalsIgnoreCase("") ) {
                                Log.i("PF", "!currentAlbumURL.equalsIgnoreCase()");
                                Log.i("OS_TEST", "currentAlbumURL equalsIgnoreCase empty");
                                Log.i("OS_TEST", "currentAlbumURL imageLoader else");
                                imageLoader.displayImage(currentAlbumURL, imgArt, loaderOptions);
                            }else {
                                if (currentStation!=null) {
                                    if (!currentStation.artist.equalsIgnoreCase(iradioPlayerState.getCurrentStation().artist) ) {
                                        Log.i("PF", "!currentStation.artist.equalsIgnoreCase(newState.getCurrentStation().artist");
                                    }
                                    else {
                                        // Same artist but no image URL yet: currentAlbumURL goes
                                        // back to the previous value and the current picture
                                        // stays. The next update with that URL is then not treated
                                        // as a change.
                                        Log.i("OS_TEST", "currentAlbumURL imageLoader if same artist but not image yet"+currentStation.artist);
                                        currentAlbumURL = currentAlbumURLAux;
                                    }
                                }
                                else {
                                    Log.i("PF", "imgArt.setImageResource(R.drawable.placeholder_iradio);");
                                    imgArt.setImageResource(R.drawable.placeholder_iradio);
                                }
                            }

                            // currentStation is updated only on this path, where the image URL
                            // changed. The artist comparison above therefore uses the station that
                            // last changed the art.
                            currentStation = iradioPlayerState.getCurrentStation();
                        }
                        else if(currentAlbumURL.equalsIgnoreCase(""))
                        {
                            Log.i("PF", "imgArt.setImageResource(R.drawable.placeholder_iradio); 2");
                            imgArt.setImageResource(R.drawable.placeholder_iradio);
                        }
                    }

                }
                else {
                    ((PlayerFragment)getParentFragment()).buttonBack.setVisibility(View.GONE);
                    Log.i("PF","newState.getCurrentStation()!=null else");
                    lblTrack.setText(track.getTitle());
                    lblArtist.setText(String.format(getString(R.string.player_artist), track.getArtistName()));
                    lblStation.setText(iradioPlayerState.getChannel());
                    Log.i("OS_TEST", "currentAlbumURL "+currentAlbumURL+" IRadioConfig.ALBUM_ART_URL + track.getAlbumArtUrl() http://cdn.example/o2/album_art/300/" + track.getAlbumArtUrl());
                    // In track mode the art URL is the base plus a fixed width of 300 and the
                    // track's art path. onAudioAdStarted instead picks the width from the display
                    // size.
                    currentAlbumURL ="http://cdn.example/o2/album_art/300/"+track.getAlbumArtUrl();
                    if (currentAlbumURL!=null) {
                        imageLoader.displayImage("http://cdn.example/o2/album_art/300/"+track.getAlbumArtUrl(), imgArt, loaderOptions);
                    }

                    String shared = "iRadioFavorites";
                    SharedPreferences mPreferences = getActivity().getApplicationContext().getSharedPreferences(shared,
                            Context.MODE_PRIVATE);

                    Boolean condition = ((IRadioApplication)getActivity().getApplication()).isCurrentSongInFavorites(iradioService.getMediaPlayerState().getCurrentTrack().getTitle(),iradioService.getMediaPlayerState().getCurrentTrack().getArtistName(), ""+iradioService.getMediaPlayerState().getCurrentTrack().getId());

                    if(condition){
                        btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_on);
                    }
                    else {
                        btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_off);
                    }


                    String Preferences = mPreferences.getString("Stations_iRadio", "");
                    if( isStoredEntry(Preferences, ""+iradioService.getMediaPlayerState().getCurrentChannel().getId()) ) {
                        btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_on);
                    }
                    else {
                        btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_off);
                    }
                }
            }
        }

        /**
         * Shows the track passed to setNewTrack. Station data from the service overrides the
         * labels and art when a station is current.
         */
        private void updateMetadata() {
            if (track != null) {
                String genreToPrint ="";
                Log.i("EDDER--","isFromGenre: ["+((PlayerFragment)getParentFragment()).iradioService.isFromGenre+"]");
                if (((PlayerFragment)getParentFragment()).iradioService.isFromGenre != null && !((PlayerFragment)getParentFragment()).iradioService.isFromGenre.equalsIgnoreCase("")) {
                    String genreArray[] =getResources().getStringArray(R.array.genre_values);
                    String genreArrayNames[] =getResources().getStringArray(R.array.genre_list);
                    for (int i=0;i<genreArray.length;i++) {
                        if (genreArray[i].equalsIgnoreCase(((PlayerFragment)getParentFragment()).iradioService.isFromGenre)) {
                            genreToPrint = genreArrayNames[i];
                            break;
                        }
                    }
                    if (genreToPrint.equalsIgnoreCase("") && ((PlayerFragment)getParentFragment()).iradioService.isFromGenre != null && !((PlayerFragment)getParentFragment()).iradioService.isFromGenre.equalsIgnoreCase("")) {
                        genreToPrint=((PlayerFragment)getParentFragment()).iradioService.isFromGenre;
                    }
                    lblGenre.setText(genreToPrint);
                }
                else lblGenre.setText("");

                Log.i("OS_TEST", "updateMetadata "+ track.toString());
                lblTrack.setText(track.getTitle());
                if (!track.getTitle().equals("") && !track.getArtistName().equals("")) {
                    lblArtist.setText(String.format(getString(R.string.player_artist), track.getArtistName()));
                } else if (!track.getArtistName().equals("")) {
                    lblArtist.setText(track.getArtistName());
                }
                lblAlbum.setText(track.getAlbumName());
                if (iradioService.getPlaylist() != null) {
                    lblStation.setText(iradioService.getPlaylist().getName());
                }
                if (iradioService.storesList != null && !iradioService.storesList.isEmpty()) {
                    buyButton.setVisibility(View.GONE);
                }
                else {
                    buyButton.setVisibility(View.GONE);
                }

                // This resets the slide-out left by a swipe, so the art reappears for the new
                // track.
                imgArt.clearAnimation();

                if (iradioService.getMediaPlayerState().getCurrentStation()!=null) {
                    lblStation.setText(iradioService.getMediaPlayerState().getChannel());
                    lblArtist.setText(String.format(getString(R.string.player_artist), iradioService.getMediaPlayerState().getCurrentStation().artist));
                    lblTrack.setText(iradioService.getMediaPlayerState().getCurrentStation().title);
                    imageLoader.displayImage(iradioService.getMediaPlayerState().getCurrentStation().imageurl, imgArt, loaderOptions);
                    currentAlbumURL = iradioService.getMediaPlayerState().getCurrentStation().imageurl;
                    String shared = "iRadioFavorites";
                    SharedPreferences mPreferences = getActivity().getApplicationContext().getSharedPreferences(shared,
                            Context.MODE_PRIVATE);


                    if (iradioService.getMediaPlayerState().getCurrentStation()!=null) {
                        String favoritePreferencesStations = mPreferences.getString("Stations", "");

                        if( isStoredEntry(favoritePreferencesStations, iradioService.getMediaPlayerState().getCurrentStation().station_id) ) {
                            btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_on);
                        }
                        else {
                            btnFavoriteStation.setImageResource(R.drawable.ic_action_favorite_off);
                        }

                        if( ((IRadioApplication)getActivity().getApplication()).isCurrentSongInFavorites(iradioService.getMediaPlayerState().getCurrentStation().title, iradioService.getMediaPlayerState().getCurrentStation().artist,"") ) {
                            btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_on);
                        }
                        else {
                            btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_off);
                        }
                    }
                }
                else {
                    imageLoader.displayImage("http://cdn.example/o2/album_art/300/"+track.getAlbumArtUrl(), imgArt, loaderOptions);
                    String shared = "iRadioFavorites";
                    SharedPreferences mPreferences = getActivity().getApplicationContext().getSharedPreferences(shared,
                            Context.MODE_PRIVATE);

                    String favoritePreferences = mPreferences.getString("Artist", "");
                    String favorites_Songs = mPreferences.getString("Songs", "");
                    Log.i("OS_TEST", "FAVS4 "+ favorites_Songs);

                    if(((IRadioApplication)getActivity().getApplication()).isCurrentSongInFavorites(iradioService.getMediaPlayerState().getCurrentTrack().getTitle(), iradioService.getMediaPlayerState().getCurrentTrack().getArtistName(), ""+iradioService.getMediaPlayerState().getCurrentTrack().getId())) {
                        btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_on);
                    }
                    else {
                        btnFavoriteArtistAndTitle.setImageResource(R.drawable.ic_action_favorite_off);
                    }
                }
            }
        }

        /**
         * msg.obj must be an Intent. Any other object makes the cast throw ClassCastException.
         */
        @Override
        public boolean handleMessage(Message msg) {
            getActivity().startActivity((Intent) msg.obj);
            return false;
        }

        private void onFacebookShare() {
        }

        private void onTwitterShare() {
        }

        private void openStore() {
        }
    }

    /**
     * Host callback for the "more" button. The listener may be null, and the click checks for
     * that.
     */
    public interface PlayerFragmentListener{
        public void clickMore();
    }

    /**
     * Removes the first "Songs" entry whose artist and song both match, case-insensitively, then
     * writes the remaining entries back in the same "title,-,artist" or name-only format.
     */
    public void removeSongFromLocalFavorites(String artistName, String songAux) {
        SharedPreferences mPreferences = getActivity().getApplication().getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);

        String favorites_Songs_ = mPreferences.getString("Songs", "");
        Log.i("OS_TEST", "FAVORITE SONGS "+ favorites_Songs_);

        String favorites_SongsList[] = favorites_Songs_.split("/-/");
        iRadioFMList favoriteSongs_Control = new iRadioFMList();

        if (favorites_SongsList.length>0) {
            for (int i=0;i<favorites_SongsList.length;i++) {
                GarremexArtist iRadioStation = new GarremexArtist();

                // An entry with ",-," splits into the song (before) and the artist (after).
                // Without it, the whole entry is taken as the name.
                if (favorites_SongsList[i].split(",-,").length>1) {
                    iRadioStation.songaux= favorites_SongsList[i].split(",-,")[0];
                    iRadioStation.name= favorites_SongsList[i].split(",-,")[1];
                }else {
                    iRadioStation.name= favorites_SongsList[i];
                }

                Log.i("OS_TEST", iRadioStation.toString());
                if (!favorites_SongsList[i].equalsIgnoreCase(  "empty")   &&  !favorites_SongsList[i].equalsIgnoreCase(""))
                {
                    boolean exist = false;
                    for (int j = 0; j < favoriteSongs_Control.size(); j++) {
                        // Name-only entries are de-duplicated by name. Entries with a song part
                        // are duplicates when both song and name match.
                        if (iRadioStation.songaux.equalsIgnoreCase("")) {
                            if (favoriteSongs_Control.get(j).getArtistSupport().name.equalsIgnoreCase(iRadioStation.name)) {
                                exist = true;
                                break;
                            }
                        } else {
                            if (favoriteSongs_Control.get(j).getArtistSupport().songaux.equalsIgnoreCase(iRadioStation.songaux)
                                    && favoriteSongs_Control.get(j).getArtistSupport().name.equalsIgnoreCase(iRadioStation.name)) {
                                exist = true;
                                break;
                            }
                        }
                    }
                    if (!exist) {
                        favoriteSongs_Control.add(new iRadioFMStation(iRadioStation));
                    }
                }
            }
        }

        for (int i=0;i<favoriteSongs_Control.size();i++) {
            GarremexArtist artist = favoriteSongs_Control.get(i).getArtistSupport();
            if(artist.getName().equalsIgnoreCase(artistName)
                    && artist.songaux.equalsIgnoreCase(songAux)) {
                favoriteSongs_Control.remove(i);
                break;
            }
        }


        String favorites_Songs="";
        SharedPreferences.Editor mEditor = mPreferences.edit();
        String separator;
        for (int i=0;i<favoriteSongs_Control.size();i++) {
            GarremexArtist artist = favoriteSongs_Control.get(i).getArtistSupport();
            if(! ((String)favorites_Songs).equalsIgnoreCase("")){separator="/-/";   }else{separator=""; }

            if (!artist.songaux.equalsIgnoreCase("")) {
                favorites_Songs = ((String)favorites_Songs).concat(separator+artist.songaux+",-,"+artist.name);
            }else {
                favorites_Songs = ((String)favorites_Songs).concat(separator+artist.name);
            }
        }

        mEditor.putString("Songs", favorites_Songs);
        mEditor.commit();
    }

    /**
     * Merges server-rated songs with local "Songs" favorites. Local entries whose title and artist
     * match a server track are dropped as duplicates. The rest are appended to the server result,
     * which the application then keeps as its favorite list. For example, local "A,-,X/-/B,-,Y"
     * plus a server track B by Y adds only A/X. Requires onCreateView to have run, because app is
     * assigned there.
     */
    @Override
    public void didGetRatedContentResult(GarremexFavoriteSongsList result) {
        SharedPreferences mPreferences = getActivity().getApplicationContext().getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
        String favorites_Songs_ = mPreferences.getString("Songs", "");
        Log.i("OS_TEST", "FAVORITE SONGS "+ favorites_Songs_);

        String favorites_SongsList[] = favorites_Songs_.split("/-/");
        iRadioFMList favoriteSongs_Control = new iRadioFMList();

        if (favorites_SongsList.length>0) {
            for (int i=0;i<favorites_SongsList.length;i++) {
                GarremexArtist iRadioStation = new GarremexArtist();

                if (favorites_SongsList[i].split(",-,").length>1) {
                    iRadioStation.songaux= favorites_SongsList[i].split(",-,")[0];
                    iRadioStation.name= favorites_SongsList[i].split(",-,")[1];
                }else {
                    iRadioStation.name= favorites_SongsList[i];
                }

                Log.i("OS_TEST", iRadioStation.toString());

                if (!favorites_SongsList[i].equalsIgnoreCase(  "empty")   &&  !favorites_SongsList[i].equalsIgnoreCase("")) {
                    boolean exist = false;
                    for (int j=0;j<favoriteSongs_Control.size();j++) {
                        if (iRadioStation.songaux.equalsIgnoreCase("")) {
                            if( ((iRadioFMStation)favoriteSongs_Control.get(j)).getArtistSupport().name.equalsIgnoreCase(iRadioStation.name)) {
                                exist = true;
                                break;
                            }
                        }
                        else if (((iRadioFMStation)favoriteSongs_Control.get(j)).getArtistSupport().songaux.equalsIgnoreCase(iRadioStation.songaux)
                                && ((iRadioFMStation)favoriteSongs_Control.get(j)).getArtistSupport().name.equalsIgnoreCase(iRadioStation.name)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        favoriteSongs_Control.add(new iRadioFMStation(iRadioStation));
                    }
                }
            }
        }

        iRadioFMList fiteredSongs = new iRadioFMList();


        for (int i=0;i<favoriteSongs_Control.size();i++) {
            GarremexArtist artist = favoriteSongs_Control.get(i).getArtistSupport();

            boolean exist = false;

            for (int j=0;j<result.size();j++) {
                GarremexTrack track = (GarremexTrack)result.get(j);

                if (artist.songaux.equalsIgnoreCase(track.getTitle()) && artist.getName().equalsIgnoreCase(track.getArtistName())) {
                    exist = true;
                    Log.i("RFSF", "Duplicated "+artist.songaux+" - "+artist.getName());
                    break;
                }
            }

            if (!exist) {
                fiteredSongs.add(new iRadioFMStation(artist));
            }
        }

        SharedPreferences.Editor mEditor = mPreferences.edit();
        String separator;
        String favorites_Songs="";
        for (int i=0;i<fiteredSongs.size();i++) {
            GarremexArtist artist = fiteredSongs.get(i).getArtistSupport();
            if(! favorites_Songs.equalsIgnoreCase("")){separator="/-/";   }else{separator=""; }

            if (!artist.songaux.equalsIgnoreCase("")) {
                favorites_Songs = favorites_Songs.concat(separator+artist.songaux+",-,"+artist.name);
            }else {
                favorites_Songs = favorites_Songs.concat(separator+artist.name);
            }
        }


        Log.i("OS_TEST", "1favorites original songs "+ favorites_Songs_);
        Log.i("OS_TEST", "2favorites original songs "+ favorites_Songs);

        // The double cast lets the iRadioFMStation list be added to the ModelSupport result. The
        // result list therefore mixes GarremexTrack and iRadioFMStation, which the favorite
        // toggle's instanceof checks handle.
        result.addAll((Collection<? extends ModelSupport>) (Collection) fiteredSongs);

        app.setGarremexFavoriteSongsList(result);
    }

    /**
     * After any rating change, successful or not, the rated content is fetched again so the
     * favorites list matches the server.
     */
    @Override
    public void didGetTrackRatedResult(Boolean result) {
        getRatedContentTask = new GetRatedContentTask(iradioService, this);
        getRatedContentTask.execute();
    }

    private boolean isSkippingAfterAdCheck = false;

    /**
     * Gatekeeper for the skip-count video ad. It plays the ad only when every condition below
     * holds. Otherwise it resets the counter and re-enters performSkip, so the caller's skip still
     * happens either way.
     */
    public void showVideoAdIfReadyOrPerformSkip() {
        Log.i("EDDER", "showVideoAdIfReady. Is free service: "+iradioService.getLogin().isFreeService());
        Boolean isWifiConn = false;
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network. That case counts as
        // not Wi-Fi, so the ad is not shown.
        NetworkInfo wifi = connMgr.getActiveNetworkInfo();
        if (wifi != null){
            if (wifi.getType() == ConnectivityManager.TYPE_WIFI){
                isWifiConn = true;
            }
        }

        // All five conditions are required. The active network must be Wi-Fi, the login must be a
        // free service, the showYUME flag must be the string "true" (case-insensitive), the
        // service must report an ad ready, and no ad may have played yet.
        if (isWifiConn
                && iradioService.getLogin().isFreeService()
                && IRadioApplication.showYUME.equalsIgnoreCase("true")
                && iradioService.isYuMeAdReadyToBeShown
                && !iradioService.hasAlreadyPlayedYume) {

            Log.i("EDDER", "showVideoAdIfReady. We are about to play the video");
            // The flags are flipped before the ad activity starts. A second skip arriving
            // meanwhile then fails the readiness and already-played checks and cannot launch
            // another ad. This fragment never clears hasAlreadyPlayedYume.
            iradioService.isYuMeAdReadyToBeShown = false;
            iradioService.hasAlreadyPlayedYume = true;
            // No skip happens here. The actual skip runs from onActivityResult once the ad
            // activity returns.
            startActivityForResult(new Intent(getActivity(), AdView.class), SHOW_VIDEO_AD_REQUEST);
            iradioService.isCurrentlyPlayingYuMeVideoAd = true;
            // Playback is paused while the ad runs. It resumes through the later performSkip, not
            // through a playPause call in this method.
            iradioService.pause();
        }
        else {
            // Resetting to 0 matters because the re-entered performSkip increments the counter
            // before comparing. With the default threshold of 3 it reaches 1 and takes the normal
            // skip path instead of coming back here.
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

    /**
     * Any result code is accepted. Returning from the ad activity, whether it completed or was
     * cancelled, always triggers the deferred skip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("EDDER", "YuMe activity result code: " +requestCode);
        if (requestCode == SHOW_VIDEO_AD_REQUEST) {
            Log.i("EDDER", "YuMe ad has finished");
            Handler handler = new Handler(Looper.getMainLooper());

            // The skip runs 200 ms later on the main looper, not inside the result callback. By
            // then hasAlreadyPlayedYume is true, so performSkip takes the normal next-track or
            // next-station path.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performSkip();
                }
            }, 200);

        }
    }

    private static boolean isStoredEntry(String storedList, String entry) {
        for (String item : storedList.split("/-/")) {
            if (item.equalsIgnoreCase(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "IradioInfo" is separate from "iRadioFavorites". It holds only the rating-prompt state.
     */
    private SharedPreferences getIradioPreference() {
        return getActivity().getSharedPreferences("IradioInfo", Context.MODE_PRIVATE);
    }

    /**
     * Rating prompt. The flag is set before the dialog is built, so later favorite taps in this
     * application instance do not open a second one.
     */
    public void showAskDialog () {
        IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.system_event), getResources().getString(R.string.show_dialog), "", Long.valueOf(1), getActivity());

        IRadioApplication.getInstance().showAskDialog_yet = true;

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_ask_for_rating);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(true);

        bstar1 =      (ImageButton) dialog.findViewById(R.id.button_star_1);
        bstar2 =      (ImageButton) dialog.findViewById(R.id.button_star_2);
        bstar3 =      (ImageButton) dialog.findViewById(R.id.button_star_3);
        bstar4 =      (ImageButton) dialog.findViewById(R.id.button_star_4);
        bstar5 =      (ImageButton) dialog.findViewById(R.id.button_star_5);

        // Set button
        final Button rate = (Button) dialog.findViewById(R.id.btn_rate);
        final Button cancel = (Button) dialog.findViewById(R.id.btn_rate_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate button only acts below 5 stars, including when no star was picked (0).
                // Five stars are handled by the fifth star itself.
                if(stars<5) {
                    bstar1.setImageResource(R.drawable.estrella_full);
                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.system_event), getResources().getString(R.string.calif)+" "+stars, ""+iradioService.getLogin().getUserId(), Long.valueOf(1), getActivity());

                    Toast.makeText(getActivity(), getResources().getString(R.string.thanks_calif), Toast.LENGTH_SHORT).show();
                    storeCalif();
                    dialog.dismiss();
                }
            }
        });

        bstar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearbuttons();
                bstar1.setImageResource(R.drawable.estrella_full);

                stars=1;
            }
        });

        bstar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearbuttons();
                bstar1.setImageResource(R.drawable.estrella_full);
                bstar2.setImageResource(R.drawable.estrella_full);

                stars=2;
            }
        });

        bstar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearbuttons();
                bstar1.setImageResource(R.drawable.estrella_full);
                bstar2.setImageResource(R.drawable.estrella_full);
                bstar3.setImageResource(R.drawable.estrella_full);

                stars=3;
            }
        });

        bstar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearbuttons();
                bstar1.setImageResource(R.drawable.estrella_full);
                bstar2.setImageResource(R.drawable.estrella_full);
                bstar3.setImageResource(R.drawable.estrella_full);
                bstar4.setImageResource(R.drawable.estrella_full);

                stars=4;
            }
        });

        // The fifth star saves the rating, opens the app's store listing and closes the dialog in
        // one tap. It does not call clearbuttons because it fills every star.
        bstar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bstar1.setImageResource(R.drawable.estrella_full);
                bstar2.setImageResource(R.drawable.estrella_full);
                bstar3.setImageResource(R.drawable.estrella_full);
                bstar4.setImageResource(R.drawable.estrella_full);
                bstar5.setImageResource(R.drawable.estrella_full);

                storeCalif();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.Garremex.Player"));
                startActivity(intent);

                IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.system_event), getResources().getString(R.string.calif_5) , ""+iradioService.getLogin().getUserId(), Long.valueOf(1), getActivity());
                dialog.dismiss();
            }
        });

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // The dialog takes 90% of each screen dimension, truncated. For example, 1080x1920 gives
        // 972x1728.
        dialog.getWindow().setLayout( (int)(width*.9),(int)(height*.9));
        dialog.setCancelable(true);
        dialog.show();
    }

    public void clearbuttons(){
        bstar1.setImageResource(R.drawable.estrella_empty);
        bstar2.setImageResource(R.drawable.estrella_empty);
        bstar3.setImageResource(R.drawable.estrella_empty);
        bstar4.setImageResource(R.drawable.estrella_empty);
        bstar5.setImageResource(R.drawable.estrella_empty);
    }

    /**
     * Writing "calif" true suppresses the prompt from then on. The current version code and a
     * count of 10 are stored with it.
     */
    private void storeCalif() {
        final SharedPreferences prefs = getIradioPreference();
        int currentVersion = getAppVersion(getActivity());
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("calif", true);
        prefsEditor.putInt("version", currentVersion);
        prefsEditor.putInt("count", 10);
        prefsEditor.commit();
    }

    /**
     * Looking up the app's own package should not fail. If it does, it is rethrown unchecked so
     * callers need no handling.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}

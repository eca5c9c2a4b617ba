/*
 * Runs the radio player as a bound Android service. playStation resets the player, broadcasts
 * LOADING and starts background lookups for playlist metadata, artist art and the stream URL. The
 * URL result is handed to DummiePlayer, which reports PLAYING once the stream is prepared.
 * Metadata is fetched again every 10 seconds through metadataHandler until stopStation removes the
 * pending message. Every state change goes through broadcastState, and system broadcasts for noisy
 * audio, media keys and phone calls pause or resume playback.
 */
package com.Garremex.App.GarremexRadio.AppPlayer;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSong;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationUrl;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.PlayerStateRequestReceiver;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.RadioNotificationStateReceiver;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetArtRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetStationUrlsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.PlaylistRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.RecommendationEngineRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetArtTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetStationUrlsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.RecommendedStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.SearchTask;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Implements three callbacks: state requests rebroadcast the current state, Handler.Callback
 * drives the metadata polling loop, and notification state changes pause playback.
 */
public class DarMusicService extends Service implements PlayerStateRequestReceiver.PlayerStateRequestListener,
        Handler.Callback, RadioNotificationStateReceiver.NotificationStateReceiver {

    public static final String NOTIFICATION_STATUS_INTENT = "com.garremex.radio.action" +
            ".NOTIFICATION_STATUS_CHANGE";


    /**
     * Station chosen by the last playStation call; its artist field is overwritten with the
     * trimmed artist from each metadata result.
     */
    private DarStation currentStation = null;
    /**
     * First entry of the latest playlist result, stored even when that entry is null.
     */
    private DarStation metadataStation = null;
    private DummiePlayer mPlayer;
    /**
     * Its messages run this service's handleMessage, which is the metadata polling loop.
     */
    private Handler metadataHandler = null;
    private Handler interstitialHandler = null;
    private Handler errorHandler = null;
    private PlayerStateRequestReceiver requestReceiver;
    private RadioNotificationStateReceiver notificationStateReceiver;
    /**
     * metaTitle and metaSubtitle go into every state broadcast.
     */
    private String metaTitle;
    private String metaSubtitle;
    /**
     * Starts empty and is replaced by the first song's art URL from each art lookup.
     */
    private String metaArtUrl = "";
    private BroadcastReceiver receiver;
    /**
     * Written only by broadcastState; while it is LOADING, every playStation overload returns at
     * once.
     */
    private PlayerState playerState;
    private DarMusicServiceBinder binder;
    private MyPhoneStateListener phoneListener;
    /**
     * Last stream URL handed to the player, kept so resumeStation can start the stream again.
     */
    private String stationUrl;
    /**
     * Context from the latest playStation call, reused when errorHandler plays a recommended
     * station.
     */
    private Context context;
    public IRadioApplication app;

    /**
     * The ordinal is what gets broadcast, so reordering these constants changes the integers that
     * receivers read.
     */
    public static enum PlayerState {
        LOADING, STOPPED, PLAYING, PAUSED;
    }

    /**
     * Bundle keys for the extras that broadcastState attaches to each state change.
     */
    public static final String
            DATA_PLAYER_STATE = "data_player_state",
            DATA_PLAYER_TITLE = "data_player_title",
            DATA_PLAYER_SUBTITLE = "data_player_subtitle";

    /**
     * Each handler removes only its own message code, so the three delays run independently.
     */
    public static final int METADATA_REQUEST_MSG = 1000;
    public static final int INTERSTITIAL_REQUEST_MSG = 4000;
    public static final int ERROR_REQUEST_MSG = 3000;

    @Override
    public void onCreate() {
        // Stores the application object before super.onCreate; playStation(String, ...) later
        // reads app.mLogin from it.
        app = (IRadioApplication) getApplication();
        super.onCreate();
        binder = new DarMusicServiceBinder(this);
        playerState = PlayerState.STOPPED;
        mPlayer = new DummiePlayer(this, 1500, 700);
        requestReceiver = new PlayerStateRequestReceiver(this);

        // The service itself is the callback, so each delayed METADATA_REQUEST_MSG runs
        // handleMessage and fetches metadata again.
        metadataHandler = new Handler(this);
        // On ERROR_REQUEST_MSG it drops any queued duplicates, reports STOPPED, then asks the
        // recommendation engine for stations like the current one. It reads currentStation and
        // context, so a station must already have been played.
        errorHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                errorHandler.removeMessages(ERROR_REQUEST_MSG);
                broadcastState(PlayerState.STOPPED);
                showError();

                RecommendedStationsTask stationsTask = new RecommendedStationsTask(new
                        RecommendationEngineRequest(currentStation.callsign, currentStation
                        .artist, currentStation.title), new DarTask.DarTaskResponseListener() {

                    @Override
                    public void handleTaskReponse(DarModel result) {
                        if (result != null) {
                            DarStationsList stations = (DarStationsList) result;
                            if (stations.size() > 0) {
                                DarStation stat = (DarStation) stations.get(0);
                                // isFirstPlay is false here. The state was just set to STOPPED, so
                                // the LOADING guard passes, but the same-station guard still
                                // applies.
                                playStation(stat, stat.getComposedTitle(), stat.getGenresTitle(),
                                        stat.imageurl, false, context);
                            }
                        }

                    }

                });

                stationsTask.execute();

                return false;
            }

        });

        // After its delay, this handler only records in DarPreferences that the interstitial
        // interval has elapsed.
        interstitialHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                interstitialHandler.removeMessages(INTERSTITIAL_REQUEST_MSG);
                DarPreferences.saveBoolean("interstitial_time_elapsed", true);
                return false;
            }
        });

        // 10 * 60 * 1000 = 600000 ms, so the flag is set ten minutes after the service is created.
        interstitialHandler.sendEmptyMessageDelayed(INTERSTITIAL_REQUEST_MSG, 10 * 60 * 1000);

        // register broadcast receiver
        registerReceiver(requestReceiver, requestReceiver.getFilter());
        // The private overload registers the receiver for media keys, noisy audio, phone state and
        // connectivity.
        registerReceiver();

        notificationStateReceiver = new RadioNotificationStateReceiver(this);
        registerReceiver(notificationStateReceiver, notificationStateReceiver.getBroadcastIntent
                ());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // requestReceiver is registered unconditionally in onCreate, so it is unregistered without
        // a null check.
        unregisterReceiver(requestReceiver);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (notificationStateReceiver != null) {
            unregisterReceiver(notificationStateReceiver);
        }
        // Stops the call-state callbacks, which would otherwise keep reaching a destroyed service.
        if (phoneListener != null) {
            TelephonyManager telephony = (TelephonyManager) getSystemService(Context
                    .TELEPHONY_SERVICE);
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }

        // Clears pending delayed messages so no poll, error or interstitial callback runs after
        // destruction.
        metadataHandler.removeMessages(METADATA_REQUEST_MSG);
        errorHandler.removeMessages(ERROR_REQUEST_MSG);
        interstitialHandler.removeMessages(INTERSTITIAL_REQUEST_MSG);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);
        // Removes every notification posted by this app, not just the one with id 1000.
        mNotificationManager.cancelAll();

        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder holds this service only through a WeakReference.
        return (IBinder) binder;
    }

    public PlayerState getState() {
        return playerState;
    }

    public DarStation getMetadataStation() {
        return metadataStation;

    }

    public DarStation getCurrentStation() {
        return currentStation;

    }

    public String getTitle() {
        return metaTitle;
    }

    public String getSubtitle() {
        return metaSubtitle;
    }

    public String getArtUrl() {
        return metaArtUrl;
    }

    /**
     * Returns false for no station, for a null or empty artist, or when the artist contains
     * "commercial" in any letter case. For example, "Commercial Break" gives false and "Adele"
     * gives true.
     */
    public boolean hasArtist() {
        if (currentStation == null)
            return false;

        if (currentStation.artist == null ||
                currentStation.artist.equals("") ||
                currentStation.artist.toLowerCase(Locale.ENGLISH).contains("commercial"))
            return false;

        return true;
    }

    /**
     * These overloads fill in defaults: the composed title, station.description as the subtitle,
     * station.imageurl as the art, and isFirstPlay true unless given.
     */
    public void playStation(DarStation station, Context context) {
        playStation(station, station.getComposedTitle(), station.description, station.imageurl,
                context);
    }

    public void playStation(DarStation station, String metaTitle, String metaSubtitle, String
            metaArtUrl, Context context) {
        playStation(station, metaTitle, metaSubtitle, metaArtUrl,
                true, context);
    }


    public void playStation(DarStation station, boolean isFirstPlay, Context context) {
        playStation(station, station.getComposedTitle(), station.description, station.imageurl,
                isFirstPlay, context);
    }

    /**
     * The order matters. Guards run first, then the old stream is stopped, the new metadata is
     * stored, LOADING is broadcast, and currentStation is set before the lookups, which all read
     * it.
     */
    public void playStation(DarStation station, String metaTitle, String metaSubtitle, String
            metaArtUrl, boolean isFirstPlay, Context context) {
        this.context = context;
        // While a URL lookup or stream prepare is pending, taps on other stations are ignored
        // until the state leaves LOADING.
        if (playerState.equals(PlayerState.LOADING))
            return;

        //in case user touches the same station
        if (this.currentStation != null && station.station_id != null &&
                !station.station_id.equals("") &&
                station.station_id.equals(this.currentStation.station_id))
            return;

        // When the reminder preference is on and the counter is below 3, this branch only logs.
        if (DarPreferences.getBoolean("small_player_click_remind_me", true) &&
                DarPreferences.getInt("show_click_small_player_counter", 0) <
                        3) {

            Log.i("OS_TEST", "SmallPlayerClickDialogFragment");
        }

        // Releases the current stream, cancels the pending metadata poll and broadcasts STOPPED
        // before the new station is set up.
        stopStation();

        this.metaTitle = metaTitle;
        this.metaSubtitle = metaSubtitle;
        this.metaArtUrl = metaArtUrl;

        // LOADING is broadcast with the new title and subtitle already stored, so receivers show
        // the new station at once.
        broadcastState(PlayerState.LOADING);
        metadataHandler.removeMessages(METADATA_REQUEST_MSG);

        currentStation = station;
        requestNewMetadata();
        // This art lookup uses the artist known on the station now; each metadata result starts
        // another lookup for the newer artist.
        GetArtTask task = new GetArtTask(new GetArtRequest(currentStation.artist), new
                DarTask.DarTaskResponseListener() {

            @Override
            public void handleTaskReponse(DarModel result) {
                onArtUrlLoaded(result);
            }
        });

        task.execute();
        // The lookup key is station_id when present and callsign otherwise, and the flag is true
        // exactly when station_id is used. A station with an empty id therefore sends its callsign
        // with false.
        GetStationUrlsTask taskUrl = new GetStationUrlsTask(new GetStationUrlsRequest(
                (currentStation.station_id == null || currentStation.station_id.equals("")) ?
                        currentStation.callsign : currentStation.station_id,
                (currentStation.station_id == null || currentStation.station_id.equals("") ? false
                        : true)),
                new DarTask.DarTaskResponseListener() {

                    @Override
                    public void handleTaskReponse(DarModel result) {
                        onStationUrlsLoaded(result);
                    }

                });
        taskUrl.execute();
    }

    /**
     * currentStation must already be set, because the same-id check and all the lookups below read
     * it; station_id is only compared, never stored.
     */
    public void playStation(String station_id, String metaTitle, String metaSubtitle, String
            metaArtUrl, boolean isFirstPlay, Context context) {
        this.context = context;
        if (playerState.equals(PlayerState.LOADING))
            return;

        //in case user touches the same station
        if (station_id.equals(currentStation.station_id))
            return;

        if (DarPreferences.getBoolean("small_player_click_remind_me", true) &&
                DarPreferences.getInt("show_click_small_player_counter", 0) <
                        3) {

            Log.i("OS_TEST", "SmallPlayerClickDialogFragment");
        }

        stopStation();

        // Free-service accounts go through displayInterstitial before the new stream is requested.
        if (app.mLogin.isFreeService()) {
            displayInterstitial(context);
        }

        if (isFirstPlay) {
            Log.i("OS_TEST", "PlayerActivity");
        }

        this.metaTitle = metaTitle;
        this.metaSubtitle = metaSubtitle;
        this.metaArtUrl = metaArtUrl;

        broadcastState(PlayerState.LOADING);
        metadataHandler.removeMessages(METADATA_REQUEST_MSG);

        requestNewMetadata();
        GetArtTask task = new GetArtTask(new GetArtRequest(currentStation.artist), new
                DarTask.DarTaskResponseListener() {

            @Override
            public void handleTaskReponse(DarModel result) {
                onArtUrlLoaded(result);
            }
        });

        task.execute();
        GetStationUrlsTask taskUrl = new GetStationUrlsTask(new GetStationUrlsRequest(
                (currentStation.station_id == null || currentStation.station_id.equals("")) ?
                        currentStation.callsign : currentStation.station_id,
                (currentStation.station_id == null || currentStation.station_id.equals("") ? false
                        : true)),
                new DarTask.DarTaskResponseListener() {

                    @Override
                    public void handleTaskReponse(DarModel result) {
                        onStationUrlsLoaded(result);
                    }

                });

        taskUrl.execute();
    }


    /**
     * Fetches the playlist for the current station id. Only the first result model is used; links,
     * artists and genres are ignored.
     */
    private void requestNewMetadata() {
        SearchTask task = new SearchTask(new PlaylistRequest(currentStation.station_id,
                false, false), new SearchTask.SearchTaskResponseListener() {

            @Override
            public void handleSearchTaskReponse(DarModel result, DarModel links, DarModel
                    artists, DarModel genres) {
                onMetaDataLoaded(result);
            }
        });

        task.execute();
    }

    /**
     * The cast happens before the null check, which is harmless because casting null succeeds. The
     * state is rebroadcast unchanged so listeners refresh, and since the bundle carries no art
     * URL, they read it through getArtUrl.
     */
    private void onArtUrlLoaded(DarModel result) {
        DarSongList songs = (DarSongList) result;
        if (result != null) {
            if (!songs.isEmpty()) {
                DarSong song = (DarSong) songs.get(0);
                metaArtUrl = song.arturl;
                broadcastState(playerState);
            }
        }
    }

    private void onMetaDataLoaded(DarModel result) {
        // The next poll is queued first (10 * 1000 = 10 s), so polling continues even when the
        // result is null or a check below returns early.
        metadataHandler.sendEmptyMessageDelayed(METADATA_REQUEST_MSG, 10 * 1000);
        if (result != null) {
            DarStationsList playlists = (DarStationsList) result;
            if (playlists.size() > 0) {
                DarStation playlist = (DarStation) playlists.get(0);
                // Stored before the null check, so getMetadataStation can return null after a
                // result whose first entry is null.
                metadataStation = playlist;
                if (playlist == null)
                    return;

                String subtitle = playlist.getComposedSubtitle();
                if (subtitle == null)
                    return;

                // currentStation.artist is replaced by the trimmed playlist artist, which drives
                // the art lookup below and hasArtist.
                currentStation.artist = playlist.artist.trim();

                saveArtist(currentStation.artist.trim());
                GetArtTask task = new GetArtTask(new GetArtRequest(currentStation.artist), new
                        DarTask.DarTaskResponseListener() {

                    @Override
                    public void handleTaskReponse(DarModel result) {
                        onArtUrlLoaded(result);
                    }
                });

                task.execute();
                // An empty composed subtitle leaves the previous subtitle in place, while a null
                // one already returned above.
                if (!subtitle.equals("")) {
                    metaSubtitle = subtitle;
                }

                broadcastState(playerState);
            }
        }
    }

    /**
     * Keeps up to three recent artists in the "last_artists" preference, comma-separated with the
     * newest first. For example, "B,C,D" plus "A" gives "A,B,C", and "B" plus "A" gives "A,B". The
     * check is a substring test, so "Ann" is not saved while "Anna" is stored.
     */
    private void saveArtist(String artName) {
        if (artName != null && !artName.equals("")) {
            //save (if not already saved) the currently played artist to the list of last artists
            String prev = DarPreferences.getString("last_artists", "");
            if (!prev.contains(artName)) {
                if (!prev.equals("")) {
                    if (prev.contains(",")) {

                        String[] prevArr = prev.split(",");
                        if (prevArr.length >= 2) {
                            artName += "," + prevArr[0] + "," + prevArr[1];
                        } else {
                            artName += "," + prevArr[0];
                        }

                    } else {
                        artName += "," + prev;
                    }
                }


                DarPreferences.saveString("last_artists", artName);
            }
        }
    }

    /**
     * A null result means no stream URL was found, so the state goes to STOPPED; otherwise the URL
     * is handed to the player.
     */
    private void onStationUrlsLoaded(DarModel result) {

        if (result == null) {
            broadcastState(PlayerState.STOPPED);
            Log.i("OS_TEST", "TOAST");
            return;
        }
        DarStationUrl stationUrl = (DarStationUrl) result;

        playStation(stationUrl.url);
    }


    /**
     * DummiePlayer.playAsync releases any earlier player, and it rethrows a setDataSource
     * IOException as IllegalStateException. That exception is caught here and ends in stopStation.
     */
    private void playStation(String stationUrl) {
        try {
            Log.d("STATIONS", currentStation.station_id + " , " + stationUrl + ", to play " +
                    "station");
            this.stationUrl = stationUrl;
            this.stationUrl = stationUrl;
            mPlayer.playAsync(stationUrl);
            // The state stays LOADING after the stream is handed over, until mPlayer reports
            // PLAYING once the stream has started; playStation calls return early meanwhile.
            broadcastState(PlayerState.LOADING);
        } catch (Exception e) {
            e.printStackTrace();
            stopStation();
            Log.i("OS_TEST", "TOAST 2");
        }
    }

    /**
     * Also cancels the pending metadata poll, so the 10-second loop ends until the next
     * playStation.
     */
    public void stopStation() {
        Log.i("OS_TEST", "STOPSTATION");
        metadataHandler.removeMessages(METADATA_REQUEST_MSG);
        if (mPlayer == null)
            return;
        mPlayer.stop();
        broadcastState(PlayerState.STOPPED);
    }

    /**
     * The stream is released just as in stopStation, and resumeStation re-prepares it from
     * stationUrl. Unlike stopStation, this leaves the metadata poll running.
     */
    public void pauseStation() {
        Log.i("OS_TEST", "PAUSESTATION");
        if (mPlayer == null)
            return;
        mPlayer.stop();
        broadcastState(PlayerState.PAUSED);
    }

    /**
     * PLAYING is broadcast at once, and DummiePlayer broadcasts PLAYING again when the prepared
     * stream starts.
     */
    public void resumeStation() {
        if (mPlayer == null)
            return;
        mPlayer.playAsync(stationUrl);
        broadcastState(PlayerState.PLAYING);
    }

    /**
     * Package-private so DummiePlayer can report PLAYING. Every call stores the state and sends an
     * ordered broadcast that needs no receiver permission.
     */
    void broadcastState(PlayerState state) {
        this.playerState = state;

        Intent i = new Intent("com.garremex.dar.ACTION_PLAYER_STATE_CHANGED");
        Bundle b = new Bundle();
        b.putInt(DATA_PLAYER_STATE, playerState.ordinal());
        b.putString(DATA_PLAYER_TITLE, metaTitle);
        b.putString(DATA_PLAYER_SUBTITLE, metaSubtitle);
        i.putExtras(b);
        sendOrderedBroadcast(i, null);
    }

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                DarMusicService.this.handleBroadcastReceiver(intent);
            }

        };

        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_BUTTON);
        f.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        f.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, f);
    }

    /**
     * Dispatches the system broadcasts registered in registerReceiver; actions without a branch
     * fall through with no effect.
     */
    private void handleBroadcastReceiver(Intent intent) {
        String action = intent.getAction();

        // Audio becoming noisy pauses playback only while PLAYING, so a LOADING stream is not
        // interrupted.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            if (playerState != null && playerState.equals(PlayerState.PLAYING)) {
                Log.i("OS_TEST", "ACTION_AUDIO_BECOMING_NOISY");
                pauseStation();
            }
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            // The first phone-state broadcast installs the call-state listener; after that,
            // further broadcasts do nothing because the listener handles changes.
            if (phoneListener == null) {
                phoneListener = new MyPhoneStateListener();
                TelephonyManager telephony = (TelephonyManager) getSystemService(Context
                        .TELEPHONY_SERVICE);
                telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null)
                return;

            int keycode = event.getKeyCode();
            long eventtime = event.getEventTime();

            long ignoreDuration = 2000L;
            long currentEventTime = ignoreDuration;

            // currentEventTime is always 2000, so only key events with an event time above 2000 ms
            // pass, and of those only KEYCODE_MEDIA_STOP pauses.
            if (currentEventTime < eventtime) {
                // change state only if events are received later than ignoreDuration
                if (keycode == KeyEvent.KEYCODE_MEDIA_STOP) {
                    pauseStation();
                }
            }

        }


    }

    /**
     * Answers a state request by rebroadcasting the current state with the stored title and
     * subtitle.
     */
    @Override
    public void onStateRequested(Intent intent) {
        broadcastState(playerState);
    }


    /**
     * Reached through metadataHandler; onMetaDataLoaded queues the next message, which keeps the
     * loop going.
     */
    @Override
    public boolean handleMessage(Message msg) {

        requestNewMetadata();
        return false;
    }

    /**
     * State captured at the first call-state callback since the last idle, and reset to null when
     * the phone returns to idle.
     */
    private PlayerState currentStateBeforeCall = null;

    public class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Example: while PLAYING, RINGING captures PLAYING and pauses. Then IDLE sees PAUSED,
            // resumes, and resets the capture to null.
            if (currentStateBeforeCall == null)
                currentStateBeforeCall = getState();

            if (mPlayer == null)
                return;

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Resumes only if playback was on before the call and is not already on, so a
                    // station paused by the user stays paused.
                    if (currentStateBeforeCall == PlayerState.PLAYING &&
                            !playerState.equals(PlayerState.PLAYING))
                        resumeStation();

                    currentStateBeforeCall = null;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //A call is dialing, active or on hold
                    if (currentStation != null)
                        pauseStation();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (currentStation != null)
                        pauseStation();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handed to clients in onBind. Because the service is held weakly, getService returns null
     * once the service has been collected.
     */
    public class DarMusicServiceBinder extends Binder {

        private WeakReference<DarMusicService> mService;

        public DarMusicServiceBinder(DarMusicService service) {
            mService = new WeakReference<DarMusicService>(service);
        }

        public DarMusicService getService() {
            return mService.get();
        }

        public void close() {
            mService = null;
        }
    }

    /**
     * Only logs; no message is shown to the user here.
     */
    private void showError() {
        Log.i("OS_TEST", "TOAST 3");
    }

    /**
     * Cancels the player notification, broadcasts PAUSED and then releases the stream;
     * resumeStation can restart it from stationUrl.
     */
    @Override
    public void onNotificationStateChanged(Intent intent) {
        cancelNotification();
        broadcastState(PlayerState.PAUSED);
        mPlayer.stop();
    }

    /**
     * Cancels only the notification with id 1000, unlike onDestroy, which cancels all of them.
     */
    public void cancelNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context
                .NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1000);
    }


    public void displayInterstitial(Context context) {
    }

}

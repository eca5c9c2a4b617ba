/*
 * Runs as the bound Android service that owns playback. It creates an IRadioMediaPlayer, a media
 * session and a foreground notification, and hands itself to clients through IRadioServiceBinder.
 * Broadcast receivers registered in onCreate route headset, media-button, phone-call, connectivity
 * and notification-button events into playPause, playNext and related methods. The login and
 * skipsRemaining are filled by doLoginPromo or setGarremexLogin, and playlist loading, skipping
 * and interstitial logic read them without checks, so they must be set first. Garremex playlists
 * load through AsyncTask subclasses that log in again and retry, while DAR stations and "next"
 * choices go through chains of DAR tasks whose callbacks end in playToRadio.
 */
package com.Garremex.App;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSong;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongRecoTwo;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongRecoTwoList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationUrl;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarTopSong;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarTopSongsList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStationList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetArtRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetFeaturedStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetStationUrlsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetTopSongsJSONRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.PlaylistRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.RecoDosRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask.DarTaskResponseListener;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetArtTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetFeaturedStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetStationUrlsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetTopSongsJSONTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.RecoTwoTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.SearchTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.SearchTask.SearchTaskResponseListener;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.activities.LoginActivity;
import com.Garremex.App.activities.SplashActivity;
import com.Garremex.App.fragment.DialogMediumRectangleAdFragment;
import com.Garremex.App.mediaplayer.IRadioMediaPlayer;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.mediaplayer.IRadioPlayerState.PlayerState;
import com.Garremex.App.receivers.IRadioNotificationStateReceiver;
import com.Garremex.App.receivers.IRadioNotificationStateReceiver.NotificationStateReceiver;
import com.Garremex.App.receivers.PlayerStateRequestReceiver;
import com.Garremex.App.receivers.PlayerStateRequestReceiver.PlayerStateRequestListener;
import com.Garremex.App.util.AdUnitsManager;
import com.Garremex.App.util.IRadioConfig;
import com.Garremex.App.util.NotificatorReceiver;
import com.Garremex.App.util.YuMeInterface;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.LoginPromoParser;
import com.seldarel.client.apicalls.parsers.getters.GetPlaylistParser;
import com.seldarel.client.apicalls.parsers.getters.GetSocialNetworkAppMessageParser;
import com.seldarel.client.apicalls.parsers.getters.GetSocialNetworkAppMessageParser.SNMessageElement;
import com.seldarel.client.apicalls.parsers.getters.GetSocialNetworkAppMessageParser.SNMessageType;
import com.seldarel.client.apicalls.parsers.getters.GetStoreDataParser;
import com.seldarel.client.apicalls.parsers.setters.SetActivePlaylistParser;
import com.seldarel.client.apicalls.parsers.setters.SetTrackInfoParser;
import com.seldarel.client.apicalls.util.SocialNetworkAlias;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.FactoryDispatcher.FactoryType;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.GarremexModelFactory.GarremexModelKey;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.factory.ModelFactory.SourceType;
import com.seldarel.client.model.mobzillaservice.GarremexCarrierStoresList;
import com.seldarel.client.model.mobzillaservice.GarremexChannel;
import com.seldarel.client.model.mobzillaservice.GarremexLogin;
import com.seldarel.client.model.mobzillaservice.GarremexPlaylist;
import com.seldarel.client.model.mobzillaservice.GarremexSocialNetwork;
import com.seldarel.client.model.mobzillaservice.GarremexSocialNetworkMessage;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;
import com.seldarel.client.model.mobzillaservice.GarremexTrack.UserRating;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

public class IRadioMusicService extends Service implements NotificationStateReceiver, PlayerStateRequestListener, DarTaskResponseListener {

    /**
     * These strings are used as broadcast actions. NOTIFICATION_STATUS_INTENT,
     * NOTIFICATION_PLAY_PAUSE, NOTIFICATION_SKIP and NOTIFICATION_BACK are the four actions the
     * notification buttons fire, and onNotificationStateChanged compares against the same
     * literals.
     */
    public static final String PLAYER_STATUS_INTENT = "com.Garremex.App.action.PLAYER_STATUS_CHANGE";
    public static final String NOTIFICATION_STATUS_INTENT = "com.Garremex.App.action.NOTIFICATION_STATUS_CHANGE";
    public static final String AUDIO_AD_STARTED_INTENT = "com.Garremex.App.action.AUDIO_AD_STARTED";
    public static final String AUDIO_AD_ENDED_INTENT = "com.Garremex.App.action.AUDIO_AD_ENDED";
    public static final String ACTION_CONNECTION_LOST = "com.Garremex.App.action.CONNECTION_LOST";
    public static final String VIDEO_AD_READY = "com.Garremex.App.action.VIDEO_AD_READY";
    public static final String VIDEO_AD_ERROR = "com.Garremex.App.action.VIDEO_AD_ERROR";
    public static final String ACTION_NEXT_SONG = "com.Garremex.App.action.NEXT_SONG";
    public static final String MEDIA_PLAYER_ERROR_INTENT = "com.Garremex.App.action.MEDIA_PLAYER_ERROR";
    public static final String NOTIFICATION_PLAY_PAUSE = "com.Garremex.App.action.NOTIFICATION_PLAY_PAUSE";
    public static final String NOTIFICATION_SKIP = "com.Garremex.App.action.NOTIFICATION_SKIP";
    public static final String NOTIFICATION_BACK = "com.Garremex.App.action.NOTIFICATION_BACK";
    /**
     * Extra key under which setNotification stores the player state in the close-button intent.
     */
    public static final String PLAYER_STATUS = "playerStatus";
    public static final String IS_ADD = "isAdd";
    public static final String IS_FREE_SERVICE = "isFreeService";
    /**
     * Same value as the literal 1 passed to notify, startForeground and cancel.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Notification channel id; createChannel and setNotification repeat the same literal.
     */
    private static final String CHANNEL_ID = "media_playback_channel_iradion";
    public IRadioMediaPlayer mediaPlayer;
    private BroadcastReceiver receiver;
    private MyPhoneStateListener phoneStateListener;
    private YuMeInterface yumeInterface;
    private GarremexChannel channelIRadio;
    public IRadioApplication app;
    /**
     * Player state captured at the start of every handleBroadcastReceiver call, before any pause
     * that call triggers; MyPhoneStateListener reads it to decide whether to resume when a call
     * ends.
     */
    private PlayerState currentStateBeforeCall;
    public int indexGenre;
    public Boolean hasAlreadyPlayedYume;
    private PlayerStateRequestReceiver requestReceiver;
    private GarremexLogin login = null;
    public GarremexCarrierStoresList storesList = null;
    /**
     * Skips left for the user. It is loaded from the login, decremented by playNext only while
     * positive, and read by canSkip.
     */
    private int skipsRemaining;
    private IRadioServiceBinder binder;
    private IRadioNotificationStateReceiver notificationStateReceiver;
    public Boolean isYuMeAdReadyToBeShown = false;
    public int currentSkipCountForYuMe;
    public Boolean isCurrentlyPlayingYuMeVideoAd = false;
    /**
     * Filled by the second step of handleTaskReponse with the first station of the first genre.
     */
    public DarStation latinGenreFirstDarStation = null;
    NotificatorReceiver mReceiver = new NotificatorReceiver();
    private Context interstitialContext;
    private FragmentActivity activityIntestitial;
    /**
     * Set only once initYuMeSDK succeeds, so initSDKAndPrefetchAd initialises at most once.
     */
    private boolean bYuMeSDKInitialized = false;
    public boolean toOpenVideoAd = false;
    /**
     * Whether station switches and playlist loads may count toward an interstitial. It is
     * recomputed from the caller's wish and login.isFreeService.
     */
    private boolean showInterstitial = false;
    /**
     * Genre the current station was chosen from, or empty. playNextSongFromNotification and
     * playWithTopSongs choose the next station by genre only when this is non-empty.
     */
    public String isFromGenre = "";
    public HashMap<String, String> recentStations = new HashMap();
    private MediaSessionCompat mediaSession;
    /**
     * Call counters for displayObderenWall and displayInterstitial; each resets to zero when its
     * threshold is reached.
     */
    private int skipsCounterForWall = 0;
    private int skipsCounterForInterstitial = 0;
    /**
     * Playlist type of the last getPlaylistTask call. ChangeChannelTask.onPostExecute reuses it to
     * load the playlist after a channel change.
     */
    GetPlaylistType thisPlayListType;
    /**
     * These two flags hold the stage of the genre lookup in handleTaskReponse: first the genres,
     * then the stations of the first genre.
     */
    boolean requestingGenres = false;
    boolean requestingStationsFromGenres = false;

    public IRadioMusicService() {
    }

    /**
     * Clearing the login makes the next getLogin call run doLoginPromo again.
     */
    public void destroyService() {
        this.login = null;
    }

    /**
     * Builds the media session that takes media buttons through RemoteReceiver. It starts paused,
     * with placeholder art and play/pause as its only action. The method then requests audio focus
     * and activates the session. onCreate calls it before anything else uses mediaSession.
     */
    public void configRemoteReceiver() {
        ComponentName eventReceiver = new ComponentName(this.getPackageName(), RemoteReceiver.class.getName());
        this.mediaSession = new MediaSessionCompat(this, "PlayerService", eventReceiver, (PendingIntent) null);
        this.mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        this.mediaSession.setPlaybackState((new PlaybackStateCompat.Builder()).setState(PlaybackStateCompat.STATE_PAUSED, 0L, 0.0F).setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE).build());
        this.mediaSession.setMetadata((new MediaMetadataCompat.Builder()).putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "iRadio FM").putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "").putString(MediaMetadataCompat.METADATA_KEY_TITLE, "").putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 10000L).putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(this.getResources(), R.drawable.placeholder_iradio)).build());
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The focus listener ignores every change, so losing audio focus does not pause playback
        // here.
        AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
            }
        };
        audioManager.requestAudioFocus(audioFocusChangeListener, 3, 1);
        this.mediaSession.setActive(true);
    }

    /**
     * Replaces the session metadata with a builder that holds only album art, so any earlier
     * artist and title are dropped. The app bitmap is used when present, otherwise the
     * placeholder. Both branches mark the session as playing.
     */
    public void updateRemoteReciver() {
        if (this.app.getBitmapImage() != null) {
            Log.i("OS_TEST", "updateRemoteReciver notnull");
            MediaMetadataCompat.Builder meta = new MediaMetadataCompat.Builder();
            meta.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, this.app.getBitmapImage());
            this.mediaSession.setMetadata(meta.build());
            this.mediaSession.setPlaybackState((new PlaybackStateCompat.Builder()).setState(PlaybackStateCompat.STATE_PLAYING, 1L, 1.0F).build());
        } else {
            Log.i("OS_TEST", "updateRemoteReciver null");
            MediaMetadataCompat.Builder meta = new MediaMetadataCompat.Builder();
            meta.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(this.getResources(), R.drawable.placeholder_iradio));
            this.mediaSession.setMetadata(meta.build());
            this.mediaSession.setPlaybackState((new PlaybackStateCompat.Builder()).setState(PlaybackStateCompat.STATE_PLAYING, 1L, 1.0F).build());
        }

    }

    /**
     * Resets the session artwork to the placeholder; the playback state is left as it was.
     */
    public void turnOffRemoteReciver() {
        MediaMetadataCompat.Builder meta = new MediaMetadataCompat.Builder();
        meta.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(this.getResources(), R.drawable.placeholder_iradio));
        this.mediaSession.setMetadata(meta.build());
    }

    /**
     * app must be assigned first because the methods called below read it. receiver,
     * notificationStateReceiver, requestReceiver and mReceiver are unregistered in onDestroy.
     */
    public void onCreate() {
        Log.i("OS_LOG", "SERVICE START");
        this.app = (IRadioApplication) this.getApplication();
        super.onCreate();
        // The media session is created here, before the player and the receivers, because
        // setNotification and updateRemoteReciver read mediaSession.
        this.configRemoteReceiver();
        IntentFilter filterRec = new IntentFilter("com.Garremex.App.action.PLAYER_STATUS_CHANGE");
        this.registerReceiver(this.mReceiver, filterRec);
        // The binder keeps only a weak reference, so it does not keep the service reachable by
        // itself.
        this.binder = new IRadioServiceBinder(this);
        this.mediaPlayer = new IRadioMediaPlayer(this);
        this.notificationStateReceiver = new IRadioNotificationStateReceiver(this);
        this.registerReceiver(this.notificationStateReceiver, this.notificationStateReceiver.getBroadcastIntent());
        this.requestReceiver = new PlayerStateRequestReceiver(this);
        this.registerReceiver(this.requestReceiver, this.requestReceiver.getFilter());
        // One receiver handles the becoming-noisy, media-button, phone-state and connectivity
        // broadcasts through handleBroadcastReceiver.
        this.receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                handleBroadcastReceiver(intent);
            }
        };
        IntentFilter audio = new IntentFilter();
        audio.addAction("android.intent.action.MEDIA_BUTTON");
        audio.addAction("android.media.AUDIO_BECOMING_NOISY");
        audio.addAction("android.intent.action.PHONE_STATE");
        audio.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(this.receiver, audio);
        this.hasAlreadyPlayedYume = false;
        this.currentSkipCountForYuMe = 0;
    }

    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return 2;
    }

    public void onDestroy() {
        super.onDestroy();
        Log.i("OS_TEST", "on destroy iradiomusicservice");
        if (this.receiver != null) {
            this.unregisterReceiver(this.receiver);
        }

        if (this.notificationStateReceiver != null) {
            this.unregisterReceiver(this.notificationStateReceiver);
        }

        // onCreate always registers requestReceiver and mReceiver, so they are unregistered
        // without a null check.
        this.unregisterReceiver(this.requestReceiver);
        this.unregisterReceiver(this.mReceiver);
        // Stops call-state callbacks. The listener exists only after a PHONE_STATE broadcast has
        // arrived.
        if (this.phoneStateListener != null) {
            ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // After this, mediaPlayer is null; onStateRequested and MyPhoneStateListener check for
        // null before using it.
        this.mediaPlayer.destroyPlayer();
        this.mediaPlayer = null;
    }

    /**
     * Initialises the video-ad SDK with the "Video-Case" ad unit and prefetches an ad.
     * bYuMeSDKInitialized is set only on success, so a failed init is tried again on the next
     * call.
     */
    public void initSDKAndPrefetchAd() {
        if (!this.bYuMeSDKInitialized) {
            this.yumeInterface = YuMeInterface.getYuMeInterface();
            this.yumeInterface.setHomeView(this);
            String adUnitID = AdUnitsManager.retrieveAdUnit("Video-Case").getAdUnit();
            if (this.yumeInterface.initYuMeSDK(adUnitID)) {
                this.bYuMeSDKInitialized = true;
                this.yumeInterface.prefetchAd();
            }
        }

    }

    /**
     * Records the player state in currentStateBeforeCall, then dispatches on the action. When the
     * player has no state object, PAUSE is recorded, so a later call end will not resume playback.
     */
    private void handleBroadcastReceiver(Intent intent) {
        String action = intent.getAction();
        if (this.getMediaPlayerState() != null) {
            this.currentStateBeforeCall = this.getMediaPlayerState().getState();
        } else {
            this.currentStateBeforeCall = PlayerState.PAUSE;
        }

        // When audio becomes noisy, for example when headphones are unplugged, playback is toggled
        // only while it is playing, which amounts to a pause.
        if ("android.media.AUDIO_BECOMING_NOISY".equals(action) && this.mediaPlayer.playerState != null && this.mediaPlayer.playerState.getState().equals(PlayerState.PLAYING)) {
            this.playPause();
        } else if ("android.intent.action.PHONE_STATE".equals(action)) {
            // The phone listener is registered on the first PHONE_STATE broadcast and kept until
            // onDestroy.
            if (this.phoneStateListener == null) {
                this.phoneStateListener = new MyPhoneStateListener();
                ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            Log.i("OS_TEST", "IRadioApplication.getInstance().isPausedAndMinimize() " + IRadioApplication.getInstance().isPausedAndMinimize() + " MINIMZE() " + !IRadioApplication.getInstance().getMinimize().booleanValue());
            // A PHONE_STATE broadcast only pauses music that still plays as a call rings or starts;
            // the other call states are left to MyPhoneStateListener.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)) || this.getMediaPlayerState() == null || !PlayerState.PLAYING.equals(this.getMediaPlayerState().getState())) {
                return;
            }
            // When not paused-and-minimized, the broadcast toggles playback to pause. When
            // paused-and-minimized, it toggles only if the last toggle came from the user and the
            // player is playing.
            if (IRadioApplication.getInstance() != null && !IRadioApplication.getInstance().isPausedAndMinimize()) {
                Log.i("OS_TEST", "playpause phone call state if");
                this.playPause();
            } else if (IRadioApplication.getInstance() != null && IRadioApplication.getInstance().isPausedAndMinimize() && IRadioApplication.getInstance().getMinimize().booleanValue()) {
                Log.i("OS_TEST", "playpause phone call state else");
                if (!IRadioApplication.getInstance().isClickByUser() || this.mediaPlayer == null || !this.mediaPlayer.player.getPlayerControl().isPlaying()) {
                    Log.i("OS_TEST", "playpause phone playPause()");
                    return;
                }

                Log.i("OS_TEST", "playpause phone playPause() playing");
                this.playPause();
            }
        } else {
            if ("android.intent.action.MEDIA_BUTTON".equals(action)) {
                KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                if (keyEvent == null) {
                    return;
                }

                // Only a STOP key press (ACTION_DOWN) with an event time above 2000 ms toggles
                // playback; other keys and key-up events are ignored here.
                int keyCode = keyEvent.getKeyCode();
                long chngTime = keyEvent.getEventTime();
                if (2000L < chngTime && keyCode == KeyEvent.KEYCODE_MEDIA_STOP && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    this.playPause();
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // Connectivity changes only ever report a loss; see verifyConnectivity.
                this.verifyConnectivity();
            }

        }
    }

    /**
     * Broadcasts CONNECTION_LOST when there is no active network or the active one is neither
     * connected nor connecting. Regaining a network sends nothing.
     */
    private void verifyConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            Intent intent = new Intent("com.Garremex.App.action.CONNECTION_LOST");
            this.sendBroadcast(intent);
        }

    }

    /**
     * Stores the login on both the service and the application and resets skipsRemaining from it.
     * With getPlaylistFlag it also starts a PLAYLIST GetPlaylistTask, which reads this login in
     * the background.
     */
    public void setGarremexLogin(GarremexLogin mLogin, boolean getPlaylistFlag) {
        if (mLogin == null) {
            Log.i("OS_TEST", "mLogin IS null");
        }
        this.login = mLogin;
        this.app.mLogin = mLogin;
        this.skipsRemaining = this.login.getSkips();
        if (getPlaylistFlag) {
            (new GetPlaylistTask(GetPlaylistType.PLAYLIST)).execute(new Integer[0]);
        }

    }

    /**
     * Logs in through doLoginPromo when no login is stored. That call runs on the calling thread
     * and may still leave login null if it fails.
     */
    public GarremexLogin getLogin() {
        if (this.login == null) {
            this.doLoginPromo(true, true);
        }
        return this.login;
    }

    /**
     * Returns null rather than an empty string when there is no login or no session, so callers
     * test a single value.
     */
    public String getSession() {
        return this.login != null && this.login.getSession() != null && !this.login.getSession().equals("") ? this.login.getSession() : null;
    }

    /**
     * Skipping is blocked only when all three hold: no skips left, free service, and a carrier
     * with premium. Example: skipsRemaining 0, free service and a premium carrier give false;
     * changing any one of these gives true.
     */
    public boolean canSkip() {
        return this.skipsRemaining != 0 || !this.login.isFreeService() || !this.login.getCarrier().hasPremium();
    }

    public int getSkipsRemaining() {
        return this.skipsRemaining;
    }

    public boolean isMobzllilaLoginSet() {
        return this.login != null;
    }

    public IRadioPlayerState getMediaPlayerState() {
        return this.mediaPlayer.getPlayerState();
    }

    public GarremexPlaylist getPlaylist() {
        return this.mediaPlayer.getPlaylist();
    }

    public void setTrackRating(UserRating rating) {
        this.mediaPlayer.setTrackRating(rating);
    }

    /**
     * Records the type for ChangeChannelTask. When a channel id is stored in the "OS_TEST"
     * preferences and the app was opened from a notification, it switches to that channel;
     * otherwise it starts a GetPlaylistTask directly. Both branches reset isFromNotification and
     * clear the whole preferences file, so a saved channel is used at most once.
     */
    public void getPlaylistTask(GetPlaylistType getPlaylistType) {
        this.thisPlayListType = getPlaylistType;
        SharedPreferences prefs = this.getSharedPreferences("OS_TEST", 0);
        prefs.getInt("id_channel", -1);
        Log.i("OS_TEST", "canal " + prefs.getInt("id_channel", -1) + " notification" + IRadioApplication.isFromNotification);
        if (prefs.getInt("id_channel", -1) != -1 && IRadioApplication.isFromNotification) {
            // changeChannel loads the playlist afterwards in ChangeChannelTask.onPostExecute,
            // using thisPlayListType set above.
            this.changeChannel(prefs.getInt("id_channel", -1));
            IRadioApplication.isFromNotification = false;
            Editor editor = this.getSharedPreferences("OS_TEST", 0).edit();
            editor.clear();
            editor.commit();
        } else {
            (new GetPlaylistTask(getPlaylistType)).execute(new Integer[0]);
            IRadioApplication.isFromNotification = false;
            Editor editor = this.getSharedPreferences("OS_TEST", 0).edit();
            editor.clear();
            editor.commit();
        }

    }

    /**
     * Same as the one-argument form, except that a non-null darStation is passed to
     * GetPlaylistTask, which then prepares playback from that station.
     */
    public void getPlaylistTask(GetPlaylistType getPlaylistType, DarStation darStation) {
        this.thisPlayListType = getPlaylistType;
        SharedPreferences prefs = this.getSharedPreferences("OS_TEST", 0);
        prefs.getInt("id_channel", -1);
        Log.i("OS_TEST", "canal " + prefs.getInt("id_channel", -1) + " notification" + IRadioApplication.isFromNotification);
        if (prefs.getInt("id_channel", -1) != -1 && IRadioApplication.isFromNotification) {
            this.changeChannel(prefs.getInt("id_channel", -1));
            IRadioApplication.isFromNotification = false;
            Editor editor = this.getSharedPreferences("OS_TEST", 0).edit();
            editor.clear();
            editor.commit();
        } else {
            if (darStation == null) {
                (new GetPlaylistTask(getPlaylistType)).execute(new Integer[0]);
            } else {
                Log.i("OS_TEST", "FOLLOW getPlaylistTask ");
                (new GetPlaylistTask(getPlaylistType, darStation)).execute(new Integer[0]);
            }

            IRadioApplication.isFromNotification = false;
            Editor editor = this.getSharedPreferences("OS_TEST", 0).edit();
            editor.clear();
            editor.commit();
        }

    }

    /**
     * Interstitials are allowed whenever the application's login is on the free service, so
     * app.mLogin must already be set.
     */
    public void setInterstitialContext(Context intstitialContext) {
        Log.i("OS_TEST", "setInterstitialContext");
        this.interstitialContext = intstitialContext;
        this.showInterstitial = this.app.mLogin.isFreeService();
    }

    /**
     * The flags are set before delegating because GetPlaylistTask.onPostExecute reads them when
     * the playlist arrives.
     */
    public void getPlaylistTask(GetPlaylistType getPlaylistType, boolean showInterstitial, Context context) {
        this.showInterstitial = showInterstitial && this.app.mLogin.isFreeService();
        this.interstitialContext = context;
        this.getPlaylistTask(getPlaylistType, (DarStation) null);
    }

    /**
     * Also stores the activity, so displayInterstitial can add the medium-rectangle dialog to it.
     */
    public void getPlaylistTask(GetPlaylistType getPlaylistType, boolean showInterstitial, FragmentActivity context) {
        this.showInterstitial = showInterstitial && this.app.mLogin.isFreeService();
        this.interstitialContext = context;
        this.activityIntestitial = context;
        this.getPlaylistTask(getPlaylistType, (DarStation) null);
    }

    /**
     * Sends playback statistics for one track on a background SetTrackInfoTask.
     */
    public void setTrackInfoTask(int trackId, int playedTime, int playedLength, int skipped, int bitrate, int rating, int userPlayHistoryId) {
        (new SetTrackInfoTask(trackId, playedTime, playedLength, skipped, bitrate, rating, userPlayHistoryId)).execute(new Integer[0]);
    }

    /**
     * Skips to the next Garremex track after leaving genre mode. Without network or a playlist,
     * the player is stopped and PAUSE is broadcast. An empty playlist or an audio ad returns false
     * and changes nothing. A refused skip shows a toast. Only a real skip returns true.
     */
    public boolean playNext() {
        this.app.clearArrayOfStationsOfLatinamericanGenre();
        this.isFromGenre = "";
        Log.d("NEXT", "playNext service");
        if (IRadioApplication.isNetworkOnline(this) && this.mediaPlayer.getPlaylist() != null) {
            if (this.mediaPlayer.getPlaylist().size() > 0) {
                if (this.mediaPlayer.getPlayerState().getCurrentTrack().isAudioAd()) {
                    return false;
                } else if (this.canSkip()) {
                    IRadioApplication.googleAnalyticsEvent(this.getString(R.string.system_event), this.getString(R.string.song_played_with_skip), "", 1L, this);
                    this.mediaPlayer.playNext();
                    int remaining = this.skipsRemaining;
                    // Only a positive count is decremented: 3 becomes 2 and 0 stays 0. A negative
                    // count also stays as it is, and canSkip still allows skips for it because it
                    // is not zero.
                    this.skipsRemaining = remaining > 0 ? remaining - 1 : remaining;
                    return true;
                } else {
                    Toast.makeText(this, this.getString(R.string.skips_limit_reached), Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                Log.d("NEXT", "playNext mediaPlayer IF RETURN FALSE");
                return false;
            }
        } else {
            Log.d("NEXT", "playNext mediaPlayer.getPlaylist() = null");
            this.mediaPlayer.stopMusic();
            this.mediaPlayer.sendBroadcast(PlayerState.PAUSE);
            return false;
        }
    }

    public void playPause() {
        this.mediaPlayer.onPlayPause();
    }

    public void pause() {
        this.mediaPlayer.pauseMusic();
    }

    /**
     * Clears the Latin American genre list, keeps the genre for later next-song choices, pauses,
     * and plays the station. The switch then counts toward an interstitial.
     */
    public void switchToRadioFromGenre(DarStation darStation, String genre) {
        this.app.clearArrayOfStationsOfLatinamericanGenre();
        this.isFromGenre = genre;
        this.mediaPlayer.pauseMusic();
        this.mediaPlayer.playDarStation(darStation);
        if (this.showInterstitial && this.interstitialContext != null && this.app.mLogin.isFreeService()) {
            this.displayInterstitial(this.interstitialContext);
        }

    }

    /**
     * Unlike switchToRadioFromGenre, this keeps the application's Latin American station list, so
     * playWithTopSongs can draw from it through requestRandomStationFromList.
     */
    public void switchToRadioFromGenreLatam(DarStation darStation, String genre) {
        Log.i("EDDER", "switchToRadioFromGenreLatam - " + genre);
        this.isFromGenre = genre;
        this.mediaPlayer.pauseMusic();
        this.mediaPlayer.playDarStation(darStation);
        if (this.showInterstitial && this.interstitialContext != null && this.app.mLogin.isFreeService()) {
            this.displayInterstitial(this.interstitialContext);
        }

    }

    /**
     * Leaves genre mode entirely, so next-song choices then go through recommendations.
     */
    public void switchToRadio(DarStation darStation) {
        this.app.clearArrayOfStationsOfLatinamericanGenre();
        this.isFromGenre = "";
        this.mediaPlayer.pauseMusic();
        this.mediaPlayer.playDarStation(darStation);
        if (this.showInterstitial && this.interstitialContext != null && this.app.mLogin.isFreeService()) {
            this.displayInterstitial(this.interstitialContext);
        }

    }

    /**
     * Talk stations skip the genre reset and the interstitial counting that switchToRadio does.
     */
    public void switchToRadioTalkShow(DarStation darStation) {
        this.mediaPlayer.pauseMusic();
        this.mediaPlayer.playDarTalkStation(darStation);
    }

    /**
     * Unlike switchToRadio, the player is not paused first and the genre state is kept. Every
     * next-song path in this class ends here.
     */
    public void playToRadio(DarStation darStation) {
        this.mediaPlayer.playDarStation(darStation);
        if (this.showInterstitial && this.interstitialContext != null && this.app.mLogin.isFreeService()) {
            this.displayInterstitial(this.interstitialContext);
        }

    }

    /**
     * Only pauses; no station is started.
     */
    public void switchToRadioNoFeaturedStation(DarStation darStation) {
        this.mediaPlayer.pauseMusic();
    }

    /**
     * The shorter overloads fill title, description and image from the station and default
     * startFromBegining to true, ending in the five-argument form.
     */
    public void playDarStation(DarStation darStation) {
        this.playDarStation(darStation, darStation.getComposedTitle(), darStation.description, darStation.imageurl);
    }

    public void playDarStation(DarStation darStation, String title, String description, String imgUrl) {
        this.playDarStation(darStation, title, description, imgUrl, true);
    }

    public void playDarStation(DarStation darStation, boolean startFromBegining) {
        this.playDarStation(darStation, darStation.getComposedTitle(), darStation.description, darStation.imageurl, startFromBegining);
    }

    /**
     * Ignored while the player is loading. New lookups start only when there is no current
     * station, the station id is empty, or the id differs from the current one; requesting station
     * "123" while "123" is current does nothing. Art and stream URLs are fetched in parallel and
     * come back to onArtUrlLoaded and onStationUrlsLoaded.
     */
    public void playDarStation(DarStation darStation, String title, String description, String imgUrl, boolean startFromBegining) {
        if (PlayerState.LOADING.equals(this.mediaPlayer.playerState.getState())) {
            return;
        }

        if (this.mediaPlayer.currentStation == null || darStation.station_id.equals("") || !darStation.station_id.equals(this.mediaPlayer.currentStation.station_id)) {
            // currentStation is replaced before the tasks start, because both requests and their
            // callbacks read it. The stream lookup uses station_id when it is non-empty and
            // callsign otherwise, and the boolean tells the request which of the two it received.
            this.mediaPlayer.currentStation = darStation;
            (new GetArtTask(new GetArtRequest(this.mediaPlayer.currentStation.artist), new DarTaskResponseListener() {
                public void handleTaskReponse(DarModel model) {
                    IRadioMusicService.this.onArtUrlLoaded(model);
                }
            }
            )).execute(new String[0]);
            (new GetStationUrlsTask(new GetStationUrlsRequest(this.mediaPlayer.currentStation.station_id != null && !this.mediaPlayer.currentStation.station_id.equals("") ? this.mediaPlayer.currentStation.station_id : this.mediaPlayer.currentStation.callsign, this.mediaPlayer.currentStation.station_id != null && !this.mediaPlayer.currentStation.station_id.equals("")), new DarTaskResponseListener() {
                public void handleTaskReponse(DarModel model) {
                    IRadioMusicService.this.onStationUrlsLoaded(model);
                }
            }
            )).execute(new String[0]);
        }

    }

    /**
     * Stores the first result's art URL on the current station. When the result is null or empty,
     * it starts a station lookup by callsign instead, and that result is only logged.
     */
    private void onArtUrlLoaded(DarModel model) {
        Log.i("OS_TEST", "onArtUrlLoaded");
        if (model != null) {
            DarSongList artList = (DarSongList) model;
            if (!artList.isEmpty()) {
                DarSong song = (DarSong) artList.get(0);
                this.mediaPlayer.currentStation.imageurl = song.arturl;
                return;
            }
        }

        Log.i("OS_TEST", "onArtUrlLoaded model == null");
        (new GetStationsTask(new GetStationsRequest("callsign", this.mediaPlayer.currentStation.callsign), new DarTaskResponseListener() {
            public void handleTaskReponse(DarModel model) {
                IRadioMusicService.this.onArtStationUrlLoaded(model);
            }
        }
        )).execute(new String[0]);
    }

    private void onArtStationUrlLoaded(DarModel model) {
        Log.i("OS_TEST", "METADATA " + model);
    }

    /**
     * Shows an error toast when no stream URLs came back.
     */
    private void onStationUrlsLoaded(DarModel model) {
        Log.i("OS_TEST", "model " + model);
        if (model == null) {
            Toast.makeText(this.getApplicationContext(), "ERROR AL REPRODUCIR", Toast.LENGTH_LONG).show();
        } else {
            DarStationUrl url = (DarStationUrl) model;
        }

    }

    /**
     * Leaves genre mode, tells the player to change station, and drops its track list.
     */
    public void changeStation(Context context) {
        this.app.clearArrayOfStationsOfLatinamericanGenre();
        this.isFromGenre = "";
        this.mediaPlayer.changeStation();
        this.mediaPlayer.setTrackList((GarremexPlaylist) null);
    }

    /**
     * On the free service, every fourth call resets the counter and, if the "show_obderen_wall"
     * preference is on, turns it off.
     */
    private void displayObderenWall() {
        if (this.login.isFreeService()) {
            ++this.skipsCounterForWall;
            if (this.skipsCounterForWall >= 4) {
                this.skipsCounterForWall = 0;
                boolean isObderenActive = iRadioPreferences.getBoolean("show_obderen_wall", false);
                if (isObderenActive && this.login.isFreeService()) {
                    iRadioPreferences.saveBoolean("show_obderen_wall", false);
                }

            }
        }
    }

    /**
     * Counts calls from free-service users and acts on every fifth. Calls one to four only raise
     * the counter to 4; the fifth reaches 5, resets it to 0, loads an interstitial and adds the
     * medium-rectangle dialog.
     */
    private void displayInterstitial(final Context context) {
        if (this.login.isFreeService()) {
            ++this.skipsCounterForInterstitial;
            if (this.skipsCounterForInterstitial >= 5) {
                this.skipsCounterForInterstitial = 0;
                final InterstitialAd interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                interstitial.loadAd(new AdRequest.Builder().build());
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The interstitial is shown only after it has loaded, and only if the
                        // track playing at that moment is not an audio ad.
                        if (getMediaPlayerState().getCurrentTrack() != null && !getMediaPlayerState().getCurrentTrack().isAudioAd()) {
                            interstitial.show();
                        }
                    }

                });
                DialogMediumRectangleAdFragment fm = DialogMediumRectangleAdFragment.newInstance();
                if (this.activityIntestitial != null) {
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state; any exception from the transaction is ignored.
                    try {
                        this.activityIntestitial.getSupportFragmentManager().beginTransaction().add(fm, "").commitAllowingStateLoss();
                    } catch (Exception e) {
                    }
                }

            }
        }
    }

    private void displayVideo(Context context) {
    }

    public void finishYuMeSDK() {
    }

    public void setTrackInfo() {
        this.mediaPlayer.setTrackInfo();
    }

    public void createStation() {
        this.mediaPlayer.createStation();
    }

    public void resumePlay() {
        this.mediaPlayer.resumePlay();
    }

    /**
     * Restores skipsRemaining from the login's skip allowance.
     */
    public void resetSkips() {
        this.skipsRemaining = this.login.getSkips();
    }

    /**
     * Builds the custom foreground notification. Its texts come from the current DAR station when
     * there is one, otherwise from the given track. Each button broadcasts one of the four actions
     * handled in onNotificationStateChanged, and tapping the body opens SplashActivity through a
     * back stack. The notification is posted and the service promoted to foreground under the same
     * id, so later calls replace it.
     */
    public void setNotification(GarremexTrack currentTrack) {
        String songName = "";
        String songArtisName = "";
        Log.i("OS_LOG", "setNotification");
        RemoteViews mRemoteView = new RemoteViews(this.getPackageName(), R.layout.notification_layout);
        if (this.getMediaPlayerState().getCurrentStation() != null) {
            songName = this.getMediaPlayerState().getCurrentStation().title;
            songArtisName = this.getMediaPlayerState().getCurrentStation().artist;
        } else {
            songName = currentTrack.getTitle();
            songArtisName = currentTrack.getArtistName();
        }

        Intent resultIntent = new Intent(this, SplashActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        stackBuilder.addParentStack(SplashActivity.class);
        // The extras of an existing PendingIntent are replaced.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        if (VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(this);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setStyle((new android.support.v7.app.NotificationCompat.MediaStyle()).setShowActionsInCompactView(0).setMediaSession(this.mediaSession.getSessionToken())).setSmallIcon(R.drawable.ic_action_notification).setAutoCancel(true).setOngoing(true).setContentIntent(resultPendingIntent).setContent(mRemoteView);
        mRemoteView.setImageViewResource(R.id.imagenotileft, R.drawable.ic_action_notification);
        Intent mIntent = new Intent("com.Garremex.App.action.NOTIFICATION_STATUS_CHANGE");
        // The close-button intent carries the player state under PLAYER_STATUS.
        mIntent.putExtra("playerStatus", this.mediaPlayer.getPlayerState());
        // All four broadcasts use request code 0, but their actions differ, so each one gets its
        // own PendingIntent.
        PendingIntent pendingIntentRight = PendingIntent.getBroadcast(this, 0, mIntent, 2);
        mRemoteView.setOnClickPendingIntent(R.id.imagenotiright, pendingIntentRight);
        mRemoteView.setOnClickPendingIntent(R.id.imagenotiplaypause, PendingIntent.getBroadcast(this, 0, new Intent(NOTIFICATION_PLAY_PAUSE), 2));
        mRemoteView.setOnClickPendingIntent(R.id.imagenotiskip, PendingIntent.getBroadcast(this, 0, new Intent(NOTIFICATION_SKIP), 2));
        mRemoteView.setOnClickPendingIntent(R.id.imagenotiback, PendingIntent.getBroadcast(this, 0, new Intent(NOTIFICATION_BACK), 2));
        mRemoteView.setTextViewText(android.support.v4.R.id.title, songName);
        mRemoteView.setTextViewText(android.support.v4.R.id.text, songArtisName);
        Notification mNotification = mBuilder.build();
        // The compat builder used here takes no channel, so on Android O and later the built
        // notification is rebuilt with the channel id set.
        if (VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotification = Notification.Builder.recoverBuilder(this, mNotification).setChannelId("media_playback_channel_iradion").build();
        }
        NotificationManager mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.notify(1, mNotification);
        this.startForeground(1, mNotification);
    }

    /**
     * Recreating an existing channel keeps it and only updates its name and description, so this
     * can run on every notification update.
     */
    private static void createChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence name = "Media playback iRadio";
        String description = "iRadio media playback controls";
        int importance = 2;
        NotificationChannel channel = new NotificationChannel("media_playback_channel_iradion", name, importance);
        channel.setDescription(description);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(1);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Removes the notification posted by setNotification, which uses the same id.
     */
    public void cancelNotification() {
        NotificationManager mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.cancel(1);
    }

    /**
     * Logs in synchronously on the caller's thread with credentials from preferences;
     * GetPlaylistTask calls it from background work. On success it installs the login, saves the
     * header name and user id, broadcasts LOGIN_BANNERS_INTENT and loads the carrier store list.
     * Exceptions are logged and swallowed. The result is the raw response, or null when the
     * failure happened before parsing, so callers check null and isError.
     */
    public GarremexResponse doLoginPromo(boolean sendAdvertising, boolean loadPlaylist) {
        Log.i("OS_TEST", "DOLOGINPROMO");
        GarremexBaseParser parser = null;
        GarremexResponse res = null;

        try {
            int carrierId;
            int countryId;
            String user;
            // older installs may have stored these ids as strings
            try {
                carrierId = iRadioPreferences.getInt("carrier_id", -1);
            } catch (Exception e) {
                carrierId = Integer.parseInt(iRadioPreferences.getString("carrier_id", "-1"));
                iRadioPreferences.saveInt("carrier_id", carrierId);
            }

            try {
                countryId = iRadioPreferences.getInt("country_id", -1);
            } catch (Exception e) {
                countryId = Integer.parseInt(iRadioPreferences.getString("country_id", "-1"));
                iRadioPreferences.saveInt("country_id", countryId);
            }

            // The stored credentials type picks the login form: email with password, Facebook id,
            // or by default the phone number. The location fields fall back to "Mexico city" and
            // "MX" when nothing is stored.
            switch (LoginActivity.CredentialsType.fromInteger(iRadioPreferences.getInt("credentials_type", -1))) {
                case EMAIL:
                    user = iRadioPreferences.getString("user_identifier", "");
                    String password = iRadioPreferences.getString("user_password", "");
                    Log.i("OS_TEST", "EMAIL " + LoginActivity.LoginType.EMAIL.getValue());
                    parser = new LoginPromoParser(LoginActivity.LoginType.EMAIL.getValue(), password, user, carrierId, Build.DEVICE, Build.MODEL, Build.MANUFACTURER, this.getString(R.string.app_version), true, this.getString(R.string.os), VERSION.RELEASE, Build.TAGS, Build.HOST, Build.PRODUCT, Build.USER, this.getString(R.string.app_source), countryId, sendAdvertising, null, false, iRadioPreferences.getString("cloudRegId", ""), iRadioPreferences.getString("notifApp", ""), IRadioApplication.notifQueueMsgId, DarPreferences.getString("local_city_name", "Mexico city"), DarPreferences.getString("local_country_code", "MX"), DarPreferences.getString("local_region_name", ""));
                    break;
                case FACEBOOK:
                    final String fbId = iRadioPreferences.getString("user_identifier", "");
                    Log.i("OS_TEST", "SOCIAL_NETWORK " + LoginActivity.LoginType.SOCIAL_NETWORK.getValue());
                    parser = new LoginPromoParser(LoginActivity.LoginType.SOCIAL_NETWORK.getValue(), SocialNetworkAlias.FACEBOOK.toString(), fbId, carrierId, Build.DEVICE, Build.MODEL, Build.MANUFACTURER, this.getString(R.string.app_version), true, this.getString(R.string.os), VERSION.RELEASE, Build.TAGS, Build.HOST, Build.PRODUCT, Build.USER, this.getString(R.string.app_source), countryId, sendAdvertising, null, iRadioPreferences.getString("cloudRegId", ""), iRadioPreferences.getString("notifApp", ""), IRadioApplication.notifQueueMsgId, DarPreferences.getString("local_city_name", "Mexico city"), DarPreferences.getString("local_country_code", "MX"), DarPreferences.getString("local_region_name", ""));
                    break;
                case GOOGLE_PLUS:
                    break;
                default:
                    user = iRadioPreferences.getString("phone_number", (String) null);
                    Log.i("OS_TEST", "msisdn " + user);
                    parser = new LoginPromoParser(user, carrierId, Build.DEVICE, Build.MODEL, Build.MANUFACTURER, this.getString(R.string.app_version), true, this.getString(R.string.os), VERSION.RELEASE, Build.TAGS, Build.HOST, Build.PRODUCT, Build.USER, this.getString(R.string.app_source), countryId, sendAdvertising, null, iRadioPreferences.getString("cloudRegId", ""), iRadioPreferences.getString("notifApp", ""), IRadioApplication.notifQueueMsgId, DarPreferences.getString("local_city_name", "Mexico city"), DarPreferences.getString("local_country_code", "MX"), DarPreferences.getString("local_region_name", ""));
                    break;
            }

            ModelFactory modelFactory = (new FactoryDispatcher(FactoryType.GARREMEX)).getModelFactory();
            res = parser.parse();
            if (!res.isError()) {
                GarremexLogin resultModel = (GarremexLogin) modelFactory.getModel(GarremexModelKey.GARREMEX_LOGIN, res.getResponse(), SourceType.XML);
                iRadioPreferences.saveString("header_name", resultModel.getCarrier().getHeaderName());
                // With loadPlaylist, setGarremexLogin also starts a playlist load.
                this.setGarremexLogin(resultModel, loadPlaylist);
                iRadioPreferences.saveBoolean("demo_mode", false);
                // getLogin now returns the login just set, so it does not log in a second time.
                iRadioPreferences.saveInt("uid", this.getLogin().getUserId());
                Intent intent = new Intent("com.Garremex.App.action.LOGIN_BANNERS_INTENT");
                this.sendBroadcast(intent);
                GarremexBaseParser storesParser = new GetStoreDataParser();
                storesParser.addSession(this.getLogin().getSession());
                Log.i("OS_TEST", "LOGIN SESSION" + this.getLogin().getSession());
                GarremexResponse storesResponse = storesParser.parse();
                // A failed store request sets storesList to null, so no old list is kept.
                if (!storesResponse.isError()) {
                    this.storesList = (GarremexCarrierStoresList) modelFactory.getModel(GarremexModelKey.GARREMEX_CARRIER_STORES_LIST, storesResponse.getResponse(), SourceType.XML);
                } else {
                    this.storesList = null;
                }

                this.app.mLogin = resultModel;
            }
        } catch (Exception e) {
            Log.i("OS_TEST", "Exception login " + e.toString());
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Setting a channel also leaves genre mode.
     */
    public void setChannelIRadio(GarremexChannel channel) {
        this.channelIRadio = channel;
        this.app.clearArrayOfStationsOfLatinamericanGenre();
        this.isFromGenre = "";
    }

    public GarremexChannel getChannelIRadio() {
        return this.channelIRadio;
    }

    /**
     * Runs a two-step genre lookup and acts on a response only when exactly one of
     * requestingGenres and requestingStationsFromGenres is set. In the genre step, the first
     * genre's id starts a featured-stations request back to this method and flips the flags. In
     * the station step, the first station is kept in latinGenreFirstDarStation. Empty lists end
     * the chain, and other model types are ignored.
     */
    public void handleTaskReponse(DarModel model) {
        Log.i("EDDER:::", "handleTaskReponse - IRadioMusicService");
        if (model instanceof FeaturedStationList) {
            if (this.requestingGenres && !this.requestingStationsFromGenres) {
                Log.i("EDDER:::", "handleTaskReponse - FeaturedStationList - Genres");
                FeaturedStationList genreList = (FeaturedStationList) model;
                int size = genreList.size();
                Object[] genres = new Object[size];
                for (int i = 0; i < genreList.size(); ++i) {
                    genres[i] = new iRadioFMStation((FeaturedStation) genreList.get(i));
                }

                // With three genres, only genres[0] is used; the others are built but not
                // requested.
                if (size > 0) {
                    Log.i("EDDER:::", "handleTaskReponse valid array of latin Genres");
                    if (genres[0] instanceof iRadioFMStation) {
                        Log.i("EDDER:::", "handleTaskReponse the first element is of type iRadioFMStation");
                        FeaturedStation genreStation = (FeaturedStation) ((iRadioFMStation) genres[0]).getDarStation();
                        this.requestingGenres = false;
                        this.requestingStationsFromGenres = true;
                        // second step: load the stations of the first genre
                        (new GetFeaturedStationsTask(new GetFeaturedStationsRequest(genreStation.id), this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else {
                        Log.i("EDDER:::", "handleTaskReponse latin genres station NOT iRadioFMStation");
                    }
                }
            } else if (!this.requestingGenres && this.requestingStationsFromGenres) {
                Log.i("EDDER:::", "handleTaskReponse - FeaturedStationList - Genres' stations");
                FeaturedStationList stationList = (FeaturedStationList) model;
                int size = stationList.size();
                iRadioFMStation[] stations = new iRadioFMStation[size];
                for (int i = 0; i < stationList.size(); ++i) {
                    stations[i] = new iRadioFMStation((FeaturedStation) stationList.get(i));
                    Log.i("EDDER:::", "Dar station found: " + stations[i].getDarStation().station_id);
                }

                if (size > 0) {
                    this.latinGenreFirstDarStation = stations[0].getDarStation();
                } else {
                    Log.i("EDDER:::", "handleTaskReponse - array of stations of latin genre is empty");
                }
            }
        }
    }

    /**
     * Returns true on SUCCESS. On NOT_LOGGED_IN or LOGGED_IN_AT_OTHER_LOCATION it logs in again,
     * puts the new session on the same parser, parses again and validates recursively. Any other
     * status, or a failed login, returns false.
     */
    private boolean validateSetTrackInfoResponse(GarremexResponse response, ModelFactory modelFactory, SetTrackInfoParser parser) throws Exception {
        boolean success = false;
        ErrorPool statusCode = ErrorPool.getStatusCode(response.getStatusCode());
        switch (statusCode) {
            case SUCCESS:
                success = true;
                break;
            case NOT_LOGGED_IN:
            case LOGGED_IN_AT_OTHER_LOCATION:
                GarremexResponse loginRes = this.doLoginPromo(true, true);
                if (loginRes != null && !loginRes.isError()) {
                    parser.addSession(this.getSession());
                    success = this.validateSetTrackInfoResponse(parser.parse(), modelFactory, parser);
                }
                break;
            default:
                break;
        }

        return success;
    }

    /**
     * Shares only when the auto-share preference is on. The language id comes from the language_id
     * string resource, which must parse as an integer.
     */
    public void autoShare(SNMessageElement elementType, int id, String imgUrl) {
        boolean autoShare = iRadioPreferences.getBoolean("pref_key_auto_share", false);
        if (autoShare) {
            int languageId = Integer.parseInt(this.getString(R.string.language_id));
            (new ShareTrackTask(elementType, id, languageId, imgUrl)).execute(new Integer[0]);
        }

    }

    /**
     * Actions are compared case-insensitively. The close action removes the notification,
     * announces the end of the audio ad, stops the music and stops the activity.
     */
    public void onNotificationStateChanged(Intent intent) {
        Log.i("OS_TEST", "onNotificationStateChanged " + intent.getAction());
        if (intent.getAction().equalsIgnoreCase("com.Garremex.App.action.NOTIFICATION_STATUS_CHANGE")) {
            this.cancelNotification();
            this.mediaPlayer.sendAudioAdBroadcast("com.Garremex.App.action.AUDIO_AD_ENDED");
            this.mediaPlayer.stopMusicFromNotif();
            IRadioApplication.getInstance().stopActivity();
        }

        if (intent.getAction().equalsIgnoreCase("com.Garremex.App.action.NOTIFICATION_PLAY_PAUSE")) {
            // Marks the toggle as not made by the user and, when minimized, records
            // paused-and-minimized; handleBroadcastReceiver reads both flags during phone calls.
            IRadioApplication.getInstance().setClickByUser(false);
            if (IRadioApplication.getInstance().getMinimize().booleanValue()) {
                IRadioApplication.getInstance().setPausedAndMinimize(true);
            }

            this.playPause();
        }

        if (intent.getAction().equalsIgnoreCase("com.Garremex.App.action.NOTIFICATION_SKIP")) {
            this.playNextSongFromNotification();
        }

        if (intent.getAction().equalsIgnoreCase("com.Garremex.App.action.NOTIFICATION_BACK")) {
            this.playBackSongFromNotification();
        }

    }

    /**
     * Treats the application's station list as a history stack: the last entry is played and then
     * removed, so repeated presses walk backwards. The index is read before removal. Nothing
     * happens when the list is empty.
     */
    public void playBackSongFromNotification() {
        Log.i("OS_TEST", "BACK FROM NOTIF");
        if (IRadioApplication.getInstance().stations.size() > 0) {
            IRadioApplication.googleAnalyticsEvent(this.getResources().getString(R.string.player_category), this.getResources().getString(R.string.back_radio), "", 1L, this);
            this.playToRadio(IRadioApplication.getInstance().stations.get(IRadioApplication.getInstance().stations.size() - 1));
            IRadioApplication.getInstance().stations.remove(IRadioApplication.getInstance().stations.size() - 1);
        }

    }

    /**
     * Three paths. With no DAR station, it skips within the Garremex playlist, but only if the
     * track is not an audio ad and a skip is left. With a station and no genre origin, it uses
     * recommendations. Otherwise it uses the genre's top songs.
     */
    public void playNextSongFromNotification() {
        if (this.mediaPlayer.currentStation == null) {
            Log.d("NEXT_NSPF", "mediaPlayer.currentStation==null");
            GarremexTrack track = this.getMediaPlayerState().getCurrentTrack();
            if (!track.isAudioAd() && this.canSkip()) {
                this.playNext();
            }
        } else if (this.isFromGenre.equalsIgnoreCase("")) {
            this.playWithRecoTwo();
        } else {
            this.playWithTopSongs();
        }

    }

    /**
     * Picks the next station. With no artist on the current station, it goes straight to the genre
     * fallback. With an artist, it asks for recommendations and plays a random one, using the
     * genre fallback only when that list is null or empty. The fallback takes the first top song
     * of the genre and plays the first station that a search returns for it.
     */
    public void playWithRecoTwo() {
        if (this.mediaPlayer.currentStation.artist == null || this.mediaPlayer.currentStation.artist.isEmpty()) {
            Log.d("NSPF_GENRE", "Current station genre: " + this.mediaPlayer.currentStation.genre);
            String genre = "";
            // first genre of the station that is not the generic "Music"
            if (this.mediaPlayer.currentStation.genre != null && !this.mediaPlayer.currentStation.genre.isEmpty()) {
                // Example: "Music, Rock, Pop" splits into "Music", " Rock" and " Pop"; after
                // trimming, "Music" is skipped and "Rock" is chosen. If every entry is "Music", or
                // the genre is empty, an empty genre is requested.
                String[] genres = this.mediaPlayer.currentStation.genre.split(",");
                for (int i = 0; i < genres.length; ++i) {
                    String originalGenre = genres[i].trim();
                    if (!originalGenre.equalsIgnoreCase("Music")) {
                        genre = originalGenre;
                        break;
                    }
                }
            }

            Log.d("NSPF_GENRE", "Genre to use: " + genre);
            (new GetTopSongsJSONTask(new GetTopSongsJSONRequest(genre, "20"), new DarTaskResponseListener() {
                public void handleTaskReponse(DarModel model) {
                    if (model != null) {
                        DarTopSongsList artList = (DarTopSongsList) model;
                        if (!artList.isEmpty()) {
                            // Only the first of the top 20 songs is used here.
                            DarTopSong song = (DarTopSong) artList.get(0);
                            Log.i("NSPF_GENRE", "DAR TOP SONG " + song.songtitle);
                            (new SearchTask(new PlaylistRequest(song.station_id, false, false), null, new SearchTaskResponseListener() {
                                public void handleSearchTaskReponse(DarModel stations, DarModel artistStations, DarModel songsStations, DarModel genres) {
                                    Log.i("NSPF_GENRE_SEARCH_TSK", String.valueOf(stations));
                                    // A null or empty search result plays nothing, and no further
                                    // fallback is tried.
                                    DarStationsList stationList = (DarStationsList) stations;
                                    if (stationList != null && stationList.size() > 0) {
                                        Log.i("NSPF_GENRE_SEARCH_TSK", "playfirsttation darmodel " + ((DarStation) stationList.get(0)).toString());
                                        IRadioMusicService.this.playToRadio((DarStation) stationList.get(0));
                                    }

                                }
                            })).execute(new String[0]);
                            return;
                        }
                    }

                }
            })).execute(new String[0]);
        } else {
            (new RecoTwoTask(new RecoDosRequest(this.mediaPlayer.currentStation.artist), new DarTaskResponseListener() {
                public void handleTaskReponse(DarModel model) {
                    if (model != null) {
                        DarSongRecoTwoList recoList = (DarSongRecoTwoList) model;
                        if (!recoList.isEmpty()) {
                            // nextInt(size) yields 0 to size-1, so any recommendation may be
                            // chosen; with 4 entries the index is 0, 1, 2 or 3.
                            DarSongRecoTwo song = (DarSongRecoTwo) recoList.get((new Random()).nextInt(recoList.size()));
                            Log.i("OS_TEST", "RECO2 SONG " + song.toString());
                            DarStation station = DarStation.getFrom(song);
                            IRadioMusicService.this.playToRadio(station);
                            return;
                        }
                    }

                    // Reached when the recommendation list is null or empty; this repeats the
                    // genre fallback of the no-artist branch.
                    String genre = "";
                    if (IRadioMusicService.this.mediaPlayer.currentStation.genre != null && !IRadioMusicService.this.mediaPlayer.currentStation.genre.isEmpty()) {
                        String[] genres = IRadioMusicService.this.mediaPlayer.currentStation.genre.split(",");
                        if (genres.length > 0) {
                            for (int i = 0; i < genres.length; ++i) {
                                String originalGenre = genres[i].trim();
                                if (!originalGenre.equalsIgnoreCase("Music")) {
                                    genre = originalGenre;
                                    break;
                                }
                            }
                        }
                    }

                    Log.d("NSPF_GENRE", "Genre to use: " + genre);
                    (new GetTopSongsJSONTask(new GetTopSongsJSONRequest(genre, "20"), new DarTaskResponseListener() {
                        public void handleTaskReponse(DarModel model) {
                            if (model != null) {
                                DarTopSongsList artList = (DarTopSongsList) model;
                                if (!artList.isEmpty()) {
                                    DarTopSong song = (DarTopSong) artList.get(0);
                                    Log.i("NSPF_GENRE", "DAR TOP SONG " + song.songtitle);
                                    (new SearchTask(new PlaylistRequest(song.station_id, false, false), null, new SearchTaskResponseListener() {
                                        public void handleSearchTaskReponse(DarModel stations, DarModel artistStations, DarModel songsStations, DarModel genres) {
                                            Log.i("NSPF_GENRE_SEARCH_TSK", String.valueOf(stations));
                                            DarStationsList stationList = (DarStationsList) stations;
                                            if (stationList != null && stationList.size() > 0) {
                                                Log.i("NSPF_GENRE_SEARCH_TSK", "playfirsttation darmodel " + ((DarStation) stationList.get(0)).toString());
                                                IRadioMusicService.this.playToRadio((DarStation) stationList.get(0));
                                            }

                                        }
                                    })).execute(new String[0]);
                                }
                            }

                        }
                    })).execute(new String[0]);
                }
            })).execute(new String[0]);
        }

    }

    /**
     * For a station chosen from a genre: if the application holds a valid Latin American station
     * list, it asks the application for a random station from it. Otherwise it fetches the genre's
     * top 20 songs, takes a random one and plays the first station that a search returns. A null
     * or empty top-song list, or an empty genre, falls back to playWithRecoTwo.
     */
    public void playWithTopSongs() {
        final String genre = this.isFromGenre;
        if (!genre.equalsIgnoreCase("")) {
            if (this.app.isStationsOfLatinamericanGenreArrayValid()) {
                this.app.requestRandomStationFromList();
            } else {
                (new GetTopSongsJSONTask(new GetTopSongsJSONRequest(genre, "20"), new DarTaskResponseListener() {
                    public void handleTaskReponse(DarModel model) {
                        if (model != null) {
                            DarTopSongsList artList = (DarTopSongsList) model;
                            if (!artList.isEmpty()) {
                                // A random top song is used, unlike playWithRecoTwo, which always
                                // takes the first.
                                DarTopSong song = (DarTopSong) artList.get((new Random()).nextInt(artList.size()));
                                Log.i("SONGS_PLAYED", "SONGS PLAYED " + IRadioMusicService.this.recentStations);
                                Log.i("TOP_GENRE", "NSMF DAR TOP SONG " + song.songtitle + " indexGenre " + IRadioMusicService.this.indexGenre + " size " + artList.size());
                                (new SearchTask(new PlaylistRequest(song.station_id, false, false), null, new SearchTaskResponseListener() {
                                    public void handleSearchTaskReponse(DarModel stations, DarModel artistStations, DarModel songsStations, DarModel genres) {
                                        Log.i("NSPF_GENRE_SEARCH_TSK", String.valueOf(stations));
                                        DarStationsList stationList = (DarStationsList) stations;
                                        if (stationList != null && stationList.size() > 0) {
                                            Log.i("NSPF_GENRE_SEARCH_TSK", "playfirsttation darmodel " + ((DarStation) stationList.get(0)).toString());
                                            IRadioMusicService.this.playToRadio((DarStation) stationList.get(0));
                                        }

                                    }
                                })).execute(new String[0]);
                                return;
                            }
                        }

                        IRadioMusicService.this.playWithRecoTwo();
                    }
                })).execute(new String[0]);
            }
        } else {
            this.playWithRecoTwo();
        }

    }

    /**
     * Answers a state request by broadcasting the current state again; after onDestroy mediaPlayer
     * is null and nothing is sent.
     */
    public void onStateRequested(Intent receivedIntent) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.sendBroadcast(this.mediaPlayer.getPlayerState().getState());
        }

    }

    /**
     * Uses the current session, which getSession returns as null when there is no login.
     */
    public void changeChannel(int idChannel) {
        ChangeChannelTask changeChannel = new ChangeChannelTask(this.getSession(), idChannel);
        changeChannel.execute(new Integer[0]);
    }

    public Boolean isDarStationPlaying() {
        return this.mediaPlayer.isDarStationPlaying();
    }

    /**
     * Builds the share text. Radio with title "X" and artist "Y" formats share_radio_def_message
     * with X, Y and the channel; a Garremex track with both values formats
     * share_garremex_def_message with title and artist. Radio missing either value uses the
     * no-metadata message with the channel only, and a track missing either keeps
     * share_def_message. The download-link text is always appended after a space.
     */
    public String getShareMessage() {
        String message = this.getResources().getString(R.string.share_def_message);
        IRadioPlayerState state = this.getMediaPlayerState();
        boolean isRadio = this.isDarStationPlaying();
        String artistName;
        String songTitle;
        GarremexTrack track;
        if (isRadio) {
            DarStation station = state.getCurrentStation();
            artistName = "";
            if (station != null) {
                artistName = station.artist;
                songTitle = station.title;
            } else {
                // With no station, both values are empty, which selects the no-metadata message.
                songTitle = artistName;
            }
        } else {
            track = state.getCurrentTrack();
            songTitle = track.getTitle();
            artistName = track.getArtistName();
        }

        String channelName = state.getChannel();
        boolean songHasMetadata = !StringUtils.isEmpty(songTitle) && !StringUtils.isEmpty(artistName);
        String radioMessage;
        if (songHasMetadata) {
            radioMessage = this.getResources().getString(R.string.share_radio_def_message);
            if (isRadio) {
                message = String.format(radioMessage, songTitle, artistName, channelName);
            } else {
                String songsDefMessage = this.getResources().getString(R.string.share_garremex_def_message);
                message = String.format(songsDefMessage, songTitle, artistName);
            }
        } else if (isRadio) {
            radioMessage = this.getResources().getString(R.string.share_radio_def_message_no_metadata);
            message = String.format(radioMessage, channelName);
        }

        message = message + " " + String.format(this.getResources().getString(R.string.share_def_dnld_link));
        return message;
    }

    public void muteMediaPlayer() {
        this.mediaPlayer.mute();
    }

    public void unMuteMediaPlayer() {
        this.mediaPlayer.unMute();
    }

    /**
     * SONG fetches 2 tracks and appends them to the current playlist; PLAYLIST and CUSTOM_PLAYLIST
     * fetch IRadioConfig.MAX_TRACKS and replace it.
     */
    public enum GetPlaylistType {
        SONG,
        PLAYLIST,
        CUSTOM_PLAYLIST;

        private GetPlaylistType() {
        }
    }

    /**
     * Sets the active playlist on the server with the given session, in the background.
     * doInBackground returns 0 on success and null on an error response or an exception. Only 0
     * makes onPostExecute load the playlist of thisPlayListType.
     */
    public class ChangeChannelTask extends AsyncTask<Integer, Integer, Integer> {
        private String session;
        private int playlistId;

        public ChangeChannelTask(String session, int playlistId) {
            this.session = session;
            this.playlistId = playlistId;
        }

        protected Integer doInBackground(Integer... params) {
            boolean isError = false;

            try {
                GarremexBaseParser parser = new SetActivePlaylistParser(this.playlistId);
                parser.addSession(this.session);
                GarremexResponse response = parser.parse();
                isError = response.isError();
                if (isError) {
                    ErrorPool statusCode = ErrorPool.getStatusCode(response.getStatusCode());
                    switch (statusCode) {
                        case NOT_LOGGED_IN:
                        case LOGGED_IN_AT_OTHER_LOCATION:
                            Log.i("OS_TEST", "NOT_LOGGED_IN");
                            break;
                        default:
                            break;
                    }
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Integer result) {
            if (result != null) {
                // The playlist type is read at completion, so a getPlaylistTask call made in
                // between changes which type loads.
                GetPlaylistTask getPlaylist = new IRadioMusicService.GetPlaylistTask(IRadioMusicService.this.thisPlayListType);
                getPlaylist.execute(new Integer[0]);
            } else {
                Log.i("OS_TEST", "2131492960");
            }

        }
    }

    /**
     * Loads a Garremex playlist. onPreExecute stops the music and broadcasts LOADING on the main
     * thread. doInBackground fetches the playlist and validates it, logging in again and falling
     * back when needed. onPostExecute hands the tracks to the player; stationFromBegin, when set,
     * is where playback starts.
     */
    public class GetPlaylistTask extends AsyncTask<Integer, Integer, Integer> {
        private ModelFactory factory;
        private GarremexPlaylist playlist;
        private GetPlaylistType getPlaylistType;
        private DarStation stationFromBegin = null;

        public GetPlaylistTask(GetPlaylistType getPlaylistType) {
            this.getPlaylistType = getPlaylistType;
        }

        public GetPlaylistTask(GetPlaylistType getPlaylistType, DarStation stationFromBegin) {
            this.getPlaylistType = getPlaylistType;
            this.stationFromBegin = stationFromBegin;
            Log.i("OS_TEST", "FOLLOW GetPlaylistTask ");
        }

        protected void onPreExecute() {
            this.factory = (new FactoryDispatcher(FactoryType.GARREMEX)).getModelFactory();
            // Stopping on the main thread before the fetch keeps the old stream from playing while
            // the new playlist loads.
            IRadioMusicService.this.mediaPlayer.stopMusic();
            IRadioMusicService.this.mediaPlayer.sendBroadcast(PlayerState.LOADING);
        }

        /**
         * Result codes: 0 on success, 1000 when validation fails, and -1 when an exception is
         * thrown. onPostExecute treats all non-zero codes alike.
         */
        protected Integer doInBackground(Integer... params) {
            boolean success = false;
            int result = -1;

            try {
                // Example: SONG gives maxTracks 2; PLAYLIST and CUSTOM_PLAYLIST give
                // IRadioConfig.MAX_TRACKS.
                int maxTracks = !this.getPlaylistType.equals(IRadioMusicService.GetPlaylistType.PLAYLIST) && !this.getPlaylistType.equals(IRadioMusicService.GetPlaylistType.CUSTOM_PLAYLIST) ? 2 : IRadioConfig.MAX_TRACKS;
                int encodingType = IRadioMusicService.this.login.getLowEncoding();
                GarremexResponse response;
                // The high encoding is used unless encoding_pref is stored as false; the
                // preference defaults to true.
                if (iRadioPreferences.getBoolean("encoding_pref", true)) {
                    encodingType = IRadioMusicService.this.login.getHighEncoding();
                }

                GetPlaylistParser getPlaylistParser = new GetPlaylistParser(encodingType, maxTracks);
                // The session comes from the service's login, so login must be set before the task
                // runs.
                getPlaylistParser.addSession(IRadioMusicService.this.login.getSession());
                response = getPlaylistParser.parse();
                success = this.validatePlaylistResponse(response, this.factory, getPlaylistParser);
                if (success) {
                    result = 0;
                } else {
                    result = 1000;
                }
            } catch (Exception e) {
                Log.d("ex", e.getStackTrace().toString());
            }

            return result;
        }

        /**
         * On SUCCESS the playlist is parsed and kept. On a login error it calls doLoginPromo, puts
         * the new session on the same parser and checks a fresh response recursively. On a DMCA or
         * not-enough-music error it switches the active playlist to the login's default mix and
         * checks again. Any other status fails.
         */
        private boolean validatePlaylistResponse(GarremexResponse response, ModelFactory factory, GetPlaylistParser parser) throws Exception {
            boolean success = false;
            ErrorPool statusCode = ErrorPool.getStatusCode(response.getStatusCode());
            Log.i("OS_TEST", "ValidatePlayListResponse " + statusCode);
            switch (statusCode) {
                case SUCCESS:
                    this.playlist = (GarremexPlaylist) factory.getModel(GarremexModelKey.GARREMEX_PLAYLIST, response.getResponse(), SourceType.XML);
                    success = true;
                    break;
                case NOT_LOGGED_IN:
                case LOGGED_IN_AT_OTHER_LOCATION:
                    // This login runs on the task's background thread.
                    GarremexResponse loginResponse = IRadioMusicService.this.doLoginPromo(true, true);
                    if (loginResponse != null && !loginResponse.isError()) {
                        parser.addSession(IRadioMusicService.this.getSession());
                        success = this.validatePlaylistResponse(parser.parse(), factory, parser);
                    }
                    break;
                case DMCA_ERROR:
                case NOT_ENOUGH_MUSIC_ERROR:
                    Log.i("EDDER:::", "DMCA_ERROR, Before requesting requestDefaultStation");
                    iRadioPreferences.getString("LATIN_DAR_ID", "");
                    iRadioPreferences.getString("LATIN_DAR_CALLSIGN", "");
                    Log.i("EDDER:::", "DMCA_ERROR, Not info available for default latin station, we use YouMix");
                    // fall back to the user's default mix and request the playlist again
                    GarremexBaseParser setActivePlaylist = new SetActivePlaylistParser(IRadioMusicService.this.getLogin().getDefaultMixId());
                    setActivePlaylist.addSession(IRadioMusicService.this.getSession());
                    setActivePlaylist.parse();
                    // The nested call's return value decides success.
                    // this.playlist is filled only if the retried response reaches SUCCESS.
                    success = this.validatePlaylistResponse(parser.parse(), factory, parser);
                    break;
                default:
                    success = false;
            }

            return success;
        }

        /**
         * result == 0 unboxes the Integer; doInBackground always returns a value, so it is never
         * null. On failure, prepareRemoteMusic is still called with stationFromBegin, which may be
         * null.
         */
        protected void onPostExecute(Integer result) {
            if (result == 0) {
                switch (this.getPlaylistType) {
                    case SONG:
                        // A fetched track is appended only when the player already holds a
                        // playlist, and PLAYING is broadcast once for each appended track.
                        Iterator iterator = this.playlist.iterator();

                        while (iterator.hasNext()) {
                            ModelSupport model = (ModelSupport) iterator.next();
                            if (IRadioMusicService.this.mediaPlayer.getPlaylist() != null) {
                                IRadioMusicService.this.mediaPlayer.getPlaylist().add(model);
                                Log.i("OS_TEST", "GETSTATE " + IRadioMusicService.this.mediaPlayer.getPlayerState().getState());
                                IRadioMusicService.this.mediaPlayer.sendBroadcast(PlayerState.PLAYING);
                            }
                        }
                        break;
                    case PLAYLIST:
                    case CUSTOM_PLAYLIST:
                        // The track list is replaced before playback is prepared, so the player
                        // starts from the new playlist or from stationFromBegin.
                        IRadioMusicService.this.mediaPlayer.setTrackList(this.playlist);
                        if (this.stationFromBegin != null) {
                            IRadioMusicService.this.mediaPlayer.prepareRemoteMusic(this.stationFromBegin);
                        } else {
                            IRadioMusicService.this.mediaPlayer.prepareRemoteMusic();
                        }

                        // A successful playlist load counts toward the interstitial in the same
                        // way as a station switch.
                        if (IRadioMusicService.this.showInterstitial && IRadioMusicService.this.interstitialContext != null && IRadioMusicService.this.app.mLogin.isFreeService()) {
                            IRadioMusicService.this.displayInterstitial(IRadioMusicService.this.interstitialContext);
                        }
                }
            } else {
                Log.i("OS_TEST", "ERROR. 1000 -");
                IRadioMusicService.this.mediaPlayer.prepareRemoteMusic(this.stationFromBegin);
            }

        }
    }

    /**
     * Holds the service weakly, so clients that keep the binder do not keep the service object
     * reachable. getService returns null once the service has been collected.
     */
    public class IRadioServiceBinder extends Binder {
        private WeakReference<IRadioMusicService> mService;

        public IRadioServiceBinder(IRadioMusicService service) {
            this.mService = new WeakReference(service);
        }

        public IRadioMusicService getService() {
            return (IRadioMusicService) this.mService.get();
        }

        public void close() {
            this.mService = null;
        }
    }

    /**
     * Reacts to call-state changes once the first PHONE_STATE broadcast has registered it. Every
     * change first announces the end of an audio ad. State 0 resumes playback only if the player
     * was playing when the last broadcast arrived; states 1 and 2 pause.
     */
    public class MyPhoneStateListener extends PhoneStateListener {
        public MyPhoneStateListener() {
        }

        public void onCallStateChanged(int state, String incomingNumber) {
            if (IRadioMusicService.this.mediaPlayer != null) {
                IRadioMusicService.this.mediaPlayer.sendAudioAdBroadcast("com.Garremex.App.action.AUDIO_AD_ENDED");
                switch (state) {
                    case 0:
                        // currentStateBeforeCall is set before this listener is created, so it is
                        // not null here.
                        if (IRadioMusicService.this.currentStateBeforeCall.equals(PlayerState.PLAYING)) {
                            IRadioMusicService.this.mediaPlayer.playMusic();
                        }
                        break;
                    case 1:
                        IRadioMusicService.this.mediaPlayer.pauseMusic();
                        break;
                    case 2:
                        IRadioMusicService.this.mediaPlayer.pauseMusic();
                }

            }
        }
    }

    /**
     * Reports playback statistics for one track in the background. On login errors it logs in
     * again and retries through validateSetTrackInfoResponse. doInBackground returns null in every
     * case, so onPostExecute gets no result to act on.
     */
    public class SetTrackInfoTask extends AsyncTask<Integer, Integer, Integer> {
        private ModelFactory factory;
        private int trackId;
        private int playedTime;
        private int playedLength;
        private int skipped;
        private int bitrate;
        private int rating;
        private int userPlayHistoryId;

        public SetTrackInfoTask(int trackId, int playedTime, int playedLength, int skipped, int bitrate, int rating, int userPlayHistoryId) {
            this.trackId = trackId;
            this.playedTime = playedTime;
            this.playedLength = playedLength;
            this.skipped = skipped;
            this.bitrate = bitrate;
            this.rating = rating;
            this.userPlayHistoryId = userPlayHistoryId;
        }

        protected void onPreExecute() {
            this.factory = (new FactoryDispatcher(FactoryType.GARREMEX)).getModelFactory();
        }

        protected Integer doInBackground(Integer... params) {
            boolean success = false;

            try {
                SetTrackInfoParser setTrackInfoParser = new SetTrackInfoParser(this.trackId, this.playedTime, this.playedLength, this.skipped, this.rating, this.bitrate, this.userPlayHistoryId);
                // login must be set, since its session is read without a check.
                setTrackInfoParser.addSession(IRadioMusicService.this.login.getSession());
                GarremexResponse response = setTrackInfoParser.parse();
                success = IRadioMusicService.this.validateSetTrackInfoResponse(response, this.factory, setTrackInfoParser);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the share message for a track from the server and builds Facebook post parameters
     * from it and the carrier's social network data. On a login error it logs in again but does
     * not retry. The result is true only when the message was fetched.
     */
    public class ShareTrackTask extends AsyncTask<Integer, Integer, Boolean> {
        private int trackId;
        private int languageId;
        private Bundle fbParams;
        private GetSocialNetworkAppMessageParser.SNMessageElement elementType;
        private ModelFactory modelFactory;
        private String imageUrl = null;

        public ShareTrackTask(SNMessageElement elementType, int trackId, int languageId, String imageUrl) {
            this.elementType = elementType;
            this.languageId = languageId;
            this.trackId = trackId;
            this.imageUrl = imageUrl;
        }

        protected void onPreExecute() {
            this.modelFactory = (new FactoryDispatcher(FactoryType.GARREMEX)).getModelFactory();
        }

        protected Boolean doInBackground(Integer... params) {
            boolean success = false;
            GetSocialNetworkAppMessageParser messageParser = new GetSocialNetworkAppMessageParser(SocialNetworkAlias.FACEBOOK, this.languageId, this.elementType, this.trackId, SNMessageType.SHARE);
            messageParser.addSession(IRadioMusicService.this.getSession());

            try {
                GarremexResponse response = messageParser.parse();
                success = !response.isError();
                ErrorPool statusCode;
                if (success) {
                    GarremexSocialNetworkMessage network = (GarremexSocialNetworkMessage) this.modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_SOCIAL_NETWORK_MESSAGE, response.getResponse(), SourceType.XML);
                    GarremexSocialNetwork socialNetwork = null;
                    // The loop stops at the first network whose name is "facebook" in any case; if
                    // none matches, socialNetwork is the last one visited.
                    Iterator iterator = IRadioMusicService.this.login.getCarrier().getSocialNetworks().iterator();

                    while (iterator.hasNext()) {
                        ModelSupport modelSocialNetwork = (ModelSupport) iterator.next();
                        socialNetwork = (GarremexSocialNetwork) modelSocialNetwork;
                        if (socialNetwork.getName().toLowerCase().equals("facebook")) {
                            break;
                        }
                    }

                    this.fbParams = new Bundle();
                    this.fbParams.putString("name", IRadioMusicService.this.login.getCarrier().getServiceName());
                    this.fbParams.putString("caption", socialNetwork.getDescription());
                    this.fbParams.putString("description", network.getMessage());
                    this.fbParams.putString("link", socialNetwork.getPageUrl());
                    // The picture parameter is added only when an image path was given.
                    if (this.imageUrl != null) {
                        this.fbParams.putString("picture", "http://albumart.example/o2/album_art/300/" + this.imageUrl);
                    }

                    return true;
                }

                statusCode = ErrorPool.getStatusCode(response.getStatusCode());
                switch (statusCode) {
                    case NOT_LOGGED_IN:
                    case LOGGED_IN_AT_OTHER_LOCATION:
                        IRadioMusicService.this.doLoginPromo(true, true);
                    default:
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        protected void onPostExecute(Boolean result) {
            result.booleanValue();
        }
    }
}

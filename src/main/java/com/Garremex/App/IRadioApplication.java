/*
 * Sets up the app process at startup (service endpoints, preferences, image cache, ads, analytics)
 * and then acts as a shared hub that other code reaches through getInstance(). Once the music
 * service is attached, it loads the user's favorite songs from the server and merges in songs
 * saved locally in SharedPreferences; rating a track reloads that list. For a genre, it asks for
 * featured stations, keeps the resulting array, and tells the service to switch to the first or a
 * random station. Play time is measured between calls to the two setDurationOfStation methods and
 * sent to the server for the previously playing station. setIradioService must be called before
 * the favorites, rating or genre methods, because they pass or dereference that service.
 */
package com.Garremex.App;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStationList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetFeaturedStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetFeaturedStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;
import com.Garremex.App.ToolsOJG.GetRatedContentTask;
import com.Garremex.App.ToolsOJG.SetTrackRatingTask;
import com.Garremex.App.VO.iRadioFMList;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.activities.LoginActivity;
import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.App.util.AdUnitsManager;
import com.Garremex.App.util.IRadioConfig;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.seldarel.adnetwork.GarremexAdNetworkManager;
import com.seldarel.client.apicalls.SMIServiceConfig;
import com.seldarel.client.model.mobzillaservice.GarremexArtist;
import com.seldarel.client.model.mobzillaservice.GarremexFavoriteSongsList;
import com.seldarel.client.model.mobzillaservice.GarremexLogin;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;
import com.seldarel.dar.model.DarParser;
import com.seldarel.dar.request.DarServiceConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the listener interfaces of the three tasks it starts, so each task calls back into
 * this same instance: favorites in didGetRatedContentResult, ratings in didGetTrackRatedResult,
 * featured stations in handleTaskReponse.
 */
public class IRadioApplication extends MultiDexApplication implements GetRatedContentTask.GetRatedContentListener, SetTrackRatingTask.SetTrackRatedListener, DarTask.DarTaskResponseListener{

    /**
     * Assigned at the end of onCreate, so it is null before the application has been created.
     */
    public static Context context;
    public static final String TAG = IRadioApplication.class
            .getSimpleName();
    public boolean showAskDialog_yet = false;

    public boolean isPausedAndMinimize = false;

    public ArrayList<DarStation> stations = new ArrayList<>();

    public Bitmap image = null;
    public static Bitmap imageStatic = null;
    /**
     * Assigned first thing in onCreate; getInstance() and the static analytics helpers depend on
     * it being set.
     */
    private static IRadioApplication sInstance;

    public GarremexLogin mLogin;
    /**
     * Raw list that can hold two kinds of entries: tracks from the server and station objects
     * built from locally saved songs, which didGetRatedContentResult appends.
     * isCurrentSongInFavorites checks for both kinds.
     */
    public ArrayList garremexFavoriteSongsList;

    private GetRatedContentTask getRatedContentTask;
    private SetTrackRatingTask setTrackRatingTask;

    /**
     * Null until setIradioService is called.
     */
    private IRadioMusicService iradioService;

    Boolean minimize = false;
    public GarremexTrack currentTrack;

    private SurfaceView surfaceView;

    public static String notifQueueMsgId = "";

    public static String showYUME = "true";

    public static boolean isFromNotification = false;
    public static boolean isFromNotificationWake = false;
    public static boolean isWakeUpNotification = false;

    /**
     * Filled by handleTaskReponse and set to null by clearArrayOfStationsOfLatinamericanGenre;
     * null or empty means there is no genre list to pick from.
     */
    private iRadioFMStation[] stationsOfLatinamericanGenreArray;
    /**
     * Genre name saved when the request is made and passed to the service on every switch to a
     * station from the list.
     */
    private String latamGenreToBeUsed;

    iRadioFMStation currentStation;

    boolean clickByUser = false;

    public static Activity currentActivity;

    /**
     * Created lazily by getRequestQueue.
     */
    private RequestQueue mRequestQueue;

    private String URL_LATIN_GENRES = "http://radio-api.example/api/FeaturedStationsGroups?callback=json&partner_token=YOUR_PARTNER_TOKEN";

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public GarremexTrack getCurrentTrack() {
        return currentTrack;
    }

    public void setCurrentTrack(GarremexTrack currentTrack) {
        this.currentTrack = currentTrack;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Installs multidex support before onCreate runs, so classes in secondary dex files can be
     * loaded from the start.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static IRadioApplication getInstance() {
        return sInstance;
    }

    public boolean isPausedAndMinimize() {
        return isPausedAndMinimize;
    }

    public void setPausedAndMinimize(boolean pausedAndMinimize) {
        isPausedAndMinimize = pausedAndMinimize;
    }


    public static final int CLOSE_DIALOG = 0;
    public static final int EXIT = 1;

    public String getUserAgent(){
        return System.getProperty("http.agent");
    }

    /** Launch your application and initialize a static Context */

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup, so code reached from onCreate can already call
        // getInstance().
        sInstance = this;
        showAskDialog_yet = false;
        stations = new ArrayList<>();

        // API calls use the configured server and a 50000 ms timeout.
        SMIServiceConfig.setServerUrl(IRadioConfig.SERVER);
        SMIServiceConfig.setRequestsTimeout(50000);

        // Request logging is on; the production server, the token from resources and JSON parsing
        // are selected before any request is made.
        DarServiceConfig.setLogRequests(true);

        DarServiceConfig.setServerUrl(DarServiceConfig.DarServer.PROD_SMI);

        DarServiceConfig.setToken(getString(R.string.dar_token));
        DarServiceConfig.setResponseType(DarParser.ParserType.JSON);

        // Preferences must be initialized before initImageLoader, because it reads "cache_size"
        // through iRadioPreferences.
        iRadioPreferences.init(this);
        DarPreferences.init(this);

        // The image loader uses 5 threads below normal priority, a weak memory cache and MD5-named
        // disc files. The disc cache size comes from "cache_size", defaulting to 2*1024*1024 =
        // 2097152 bytes. LIFO order means the newest image requests load first.
        initImageLoader(getApplicationContext());

        GarremexAdNetworkManager.initManager(getApplicationContext());
        AdUnitsManager.getFreshInfo(getApplicationContext());

        context = getApplicationContext();
        // getDefaultTracker depends on this being set, so analytics calls made before onCreate
        // would fail.
        sAnalytics = GoogleAnalytics.getInstance(this);
    }

    /** Get Tracker To Google Analytics*/
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    /**
     * Creates the tracker once and reuses it. The method is synchronized so that two concurrent
     * first calls cannot create two trackers.
     */
    synchronized public Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker("UA-XXXXXXXX-X");
        }
        return sTracker;
    }

    /** Method To Track Events in GA*/
    public static void googleAnalyticsEvent(String category, String action, String label, Long value, Context c) {
        // The Answers call is wrapped in try so that a failure there does not stop the Analytics
        // hit below. The value goes only into the Answers event; the Analytics event carries only
        // category, action and label.
        try {
            // Track with CLS Answers
            Answers.getInstance().logCustom(new CustomEvent(category)
                    .putCustomAttribute("action", action)
                    .putCustomAttribute("label", label)
                    .putCustomAttribute("value", value));
        } catch (Exception e) {
            // Log Exception
            e.printStackTrace();
        }
        // getInstance() must already be set, so this works only after onCreate.
        Tracker tracker = IRadioApplication.getInstance()
                .getDefaultTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /** Method To Track Screens in GA*/
    public static void googleAnalyticsScreen(String screenName, Context c) {
        // As with events, an Answers failure is caught so that the screen view is still sent to
        // Analytics.
        try {
            // Track with CLS Answers
            Answers.getInstance().logCustom(new CustomEvent("Screen")
                    .putCustomAttribute("action", "Showing Screen")
                    .putCustomAttribute("label", screenName));
        } catch (Exception e) {
            // Log Exception
            e.printStackTrace();
        }
        Tracker tracker = IRadioApplication.getInstance()
                .getDefaultTracker();
        Log.i(TAG, "Setting screen name: " + screenName);
        // The screen name is set on the shared tracker before sending, so this screen view, and
        // later hits from the same tracker, carry that name.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // Active Cache RELATED
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheSize(iRadioPreferences.getInt("cache_size", 2 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

    }

    // CHeck If network is available
    public static boolean isNetworkOnline(Context context) {
        boolean status = false;
        try {
            // getNetworkInfo(0) and getNetworkInfo(1) are the mobile and Wi-Fi network types.
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Mobile network first, then Wi-Fi
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            // Returns true if mobile data is connected; otherwise it checks Wi-Fi. Other network
            // types are not checked, so a device that is connected only through one of them gets
            // false.
            if (netInfo != null
                    && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(1);
                if (netInfo != null
                        && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, such as a null context, gives false.
            return false;
        }

        return status;
    }

    // Display an alert dialog
    public void showAlertDialog(final Context context, String title,
                                String message, String button, boolean isCancelable, final int dialogAction) {
        // The dialog uses a custom theme and layout. Only the button runs dialogAction, so closing
        // the dialog with Back when it is cancelable does not run it.
        final Dialog dialog = new Dialog(context, R.style.Theme_iRadio_Dialog);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setTitle(title);
        dialog.setCancelable(isCancelable);

        TextView messageTV = (TextView) dialog.findViewById(R.id.custom_alert_message);
        messageTV.setText(message);

        Button btn = (Button) dialog.findViewById(R.id.custom_alert_button);
        btn.setText(button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the action runs, so EXIT finishes the activity
                // with the dialog already closed.
                dialog.cancel();
                performDialogAction(dialogAction, context);
            }
        });

        dialog.show();
    }

    // Define the method each dialog should perform when dismissed
    public void performDialogAction(int dialogAction, Context context) {
        // Values other than CLOSE_DIALOG and EXIT do nothing.
        switch (dialogAction) {
            case CLOSE_DIALOG:
                break;
            // Casts the context to Activity, so EXIT must only be used with an Activity context.
            case EXIT:
                ((Activity) context).finish();
                break;
        }
    }

    public void saveCredentials(LoginActivity.CredentialsType credentialsType, String userIdentifier,
                                String password) {
        // Stores the credentials type and identifier through the two-argument overload, then
        // stores the password under "user_password".
        saveCredentials(credentialsType, userIdentifier);
        iRadioPreferences.saveString("user_password", password);
    }

    // Save User credentials in Preferences
    public void saveCredentials(LoginActivity.CredentialsType credentialsType, String userIdentifier) {
        // The type is saved as its ordinal, so reordering the enum constants would change the
        // meaning of values already saved.
        iRadioPreferences.saveInt("credentials_type", credentialsType.ordinal());
        iRadioPreferences.saveString("user_identifier", userIdentifier);
    }

    // Show or hide the banner ad
    public static void handleBanners(Activity activity, boolean showAd) {
        // If the layout has no ad_view, nothing happens. Hiding uses GONE, so the banner's space
        // is also removed from the layout.
        AdView mAdView = (AdView) activity.findViewById(R.id.ad_view);
        if (showAd) {
            if (mAdView != null) {
                mAdView.setVisibility(View.VISIBLE);
            }
        } else if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }

    // Check Connection Type
    public static int connectionType(Activity activity) {
        // Returns the ConnectivityManager type constant of the active network, or -1 when there is
        // no active network.
        int connType = -1;
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            connType = info.getType();
            return connType;
        }

        return connType;

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears both the disc and the memory image caches, so images are fetched again the next
        // time they are shown.
        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void setBitmap(Bitmap image) {
        this.image = image;

    }

    public Bitmap getBitmapImage() {
        return image;
    }

    public static Bitmap getBitmapImageStatic() {
        return imageStatic;
    }

    public void setIradioService(IRadioMusicService iradioService) {
        this.iradioService = iradioService;
        // Attaching the service starts a favorites fetch every time this setter is called.
        requestFreshInfoFavoriteSongs();
    }

    public IRadioMusicService getIradioService() {
        return iradioService;
    }

    public void requestFreshInfoFavoriteSongs() {
        // The task gets the service and this instance as listener; its result arrives in
        // didGetRatedContentResult.
        getRatedContentTask = new GetRatedContentTask(iradioService, this);
        getRatedContentTask.execute();
    }

    public void setGarremexFavoriteSongsList(ArrayList garremexFavoriteSongsList) {
        Log.i("DEBUG_TAG","setGarremexFavoriteSongsList");
        this.garremexFavoriteSongsList = garremexFavoriteSongsList;
    }

    /**
     * Returns false for an empty song or artist, or when favorites have not loaded yet. Song and
     * artist must be non-null. Matching ignores case.
     */
    public Boolean isCurrentSongInFavorites(String song, String artist, String station_id) {
        Boolean isFavorite = false;
        if (song.equalsIgnoreCase("") || artist.equalsIgnoreCase(""))
            return isFavorite;

        if ( garremexFavoriteSongsList == null )
            return isFavorite;

        for( int i = 0; i < garremexFavoriteSongsList.size(); i++ ) {

            // Server track entries match when both artist name and title are equal.
            if ( garremexFavoriteSongsList.get(i) instanceof GarremexTrack ) {
                GarremexTrack favoriteTrack = (GarremexTrack)garremexFavoriteSongsList.get(i);
                if ( favoriteTrack.getArtistName().equalsIgnoreCase(artist) && favoriteTrack.getTitle().equalsIgnoreCase(song) ) {
                    isFavorite = true;
                    return isFavorite;
                }
            } else if ( garremexFavoriteSongsList.get(i) instanceof iRadioFMStation ) {
                iRadioFMStation favoriteTrack = (iRadioFMStation) garremexFavoriteSongsList.get(i);
                if (favoriteTrack.getArtistSupport().getName().equalsIgnoreCase(artist) && favoriteTrack.getArtistSupport().songaux.equalsIgnoreCase(song)) {

                    if ( station_id != null  && !station_id.equalsIgnoreCase("")) {
                        setRatingToTrack(5, station_id);
                    }

                    isFavorite = true;
                    return isFavorite;
                }

            }

        }

        return isFavorite;
    }

    public void setRatingToTrack ( int rating, String station_id ) {
        // station_id must be numeric; Integer.parseInt throws NumberFormatException otherwise. The
        // result arrives in didGetTrackRatedResult.
        setTrackRatingTask = new SetTrackRatingTask(iradioService, this, Integer.parseInt(station_id), rating);
        setTrackRatingTask.execute();
    }

    @Override
    public void didGetRatedContentResult(GarremexFavoriteSongsList favoriteSongsList) {
        // Replaces the list with the server result, then merges locally saved songs into it.
        garremexFavoriteSongsList = favoriteSongsList;


        /**
         * Adding +IPH Songs
         * */
        SharedPreferences prefs = getSharedPreferences("iRadioFavorites", 0);
        // "Songs" holds entries separated by "/-/"; each entry is either "title,-,artist" or just
        // an artist. For example, "Song A,-,Artist X/-/Artist Y" gives title "Song A" with artist
        // "Artist X", and artist-only "Artist Y".
        String songs  = prefs.getString("Songs", "");
        Log.i("DEBUG_TAG","didGetRatedContentResult" );
        // Splitting an empty string gives one empty element, so the length check below is always
        // true and blank entries are skipped inside the loop.
        String[] songsSeparated = songs.split("/-/");
        iRadioFMList dbPlaylistStationAdd = new iRadioFMList();

        if ( songsSeparated.length > 0 ) {
            for ( int i=0; i < songsSeparated.length; i++ ) {
                GarremexArtist artist = new GarremexArtist();
                String aux = songsSeparated[i];
                // With ",-," present, part 0 is the title and part 1 is the artist; without it,
                // the whole entry is the artist name.
                String splitTest[] = aux.split(",-,");
                if ( splitTest.length > 1 ) {
                    artist.songaux = songsSeparated[i].split(",-,")[0];
                    artist.name = songsSeparated[i].split(",-,")[1];
                } else {
                    artist.name = songsSeparated[i];
                }


                Log.i("OS_TEST", artist.toString());
                // The "empty" marker and blank entries are skipped, but only after the artist
                // object has been built.
                if ( songsSeparated[i].equalsIgnoreCase("empty") || songsSeparated[i].equalsIgnoreCase("") )
                    continue;

                // Removes duplicates within the local list. An entry with no title compares only
                // artist names; an entry with a title compares both title and artist.
                Boolean founded = false;
                for ( int o = 0; o < dbPlaylistStationAdd.size(); o++) {

                    if ( artist.songaux.equalsIgnoreCase("") ) {
                        if ( dbPlaylistStationAdd.get(o).getArtistSupport().name.equalsIgnoreCase(artist.name) ) {
                            founded = true;
                            break;
                        }
                    } else {
                        // Songs with a title are duplicates when title and artist match
                        if ( dbPlaylistStationAdd.get(o).getArtistSupport().songaux.equalsIgnoreCase(artist.songaux)
                                && dbPlaylistStationAdd.get(o).getArtistSupport().name.equalsIgnoreCase(artist.name) ) {
                            founded = true;
                            break;
                        }
                    }

                }

                if ( !founded )
                    dbPlaylistStationAdd.add( new iRadioFMStation( artist ) );

            }
        }

        /**
         * Checking duplicated songs from Delete List
         * */
        iRadioFMList dbPlaylistStationAddCheckedDuplicates = new iRadioFMList();
        // Second pass: drops local entries that already appear on the server list with the same
        // title and artist, ignoring case.
        for( int i = 0; i < dbPlaylistStationAdd.size(); i++ ) {
             boolean founded = false;

            GarremexArtist songsAux = dbPlaylistStationAdd.get(i).getArtistSupport();

            for ( int e = 0; e < garremexFavoriteSongsList.size(); e++ ) {
                // Each server entry is cast to a track, so this pass expects the server result to
                // hold only tracks.
                GarremexTrack station = (GarremexTrack)garremexFavoriteSongsList.get(e);
                if ( songsAux.songaux.equalsIgnoreCase(station.getTitle()) && songsAux.getName().equalsIgnoreCase(station.getArtistName()) ) {
                    founded = true;
                    Log.i("RFSF", "Duplicated " + songsAux.songaux + " - " + songsAux.getName());
                    break;
                }

             }

            if ( !founded ) {
                dbPlaylistStationAddCheckedDuplicates.add(new iRadioFMStation(songsAux));
            }

        }

        SharedPreferences.Editor editor = prefs.edit();

        // Rebuilds "Songs" in the same format from the entries that remain, so saved songs already
        // on the server are removed. For example, with local "A,-,X/-/Y" and a server track titled
        // A by X, the stored value becomes "Y".
        String songsDelete = "";
        for ( int i = 0; i < dbPlaylistStationAddCheckedDuplicates.size(); i++ ) {
            GarremexArtist artist = dbPlaylistStationAddCheckedDuplicates.get(i).getArtistSupport();
            String separatorZ = "";
            // The separator goes only between entries, so the string never starts with "/-/".
            if ( !songsDelete.equalsIgnoreCase("") )
                separatorZ = "/-/";

            if(!artist.songaux.equalsIgnoreCase(""))
                songsDelete = songsDelete.concat(separatorZ + artist.songaux + ",-," + artist.name);
            else
                songsDelete = songsDelete.concat(separatorZ + artist.name);
        }

        editor.putString("Songs", songsDelete);
        // apply() writes the preferences asynchronously.
        editor.apply();

        // Appends the remaining local entries, so from here on the list mixes tracks and station
        // objects.
        garremexFavoriteSongsList.addAll(dbPlaylistStationAddCheckedDuplicates);
    }

    @Override
    public void didGetTrackRatedResult(Boolean saved) {
        // After a rating is saved, favorites are fetched again so that the list reflects the new
        // rating.
        getRatedContentTask = new GetRatedContentTask(iradioService, this);
        getRatedContentTask.execute();
    }

    public NewHomeActivity getActivityHome() {
        return activityHome;
    }

    public void setActivityHome(NewHomeActivity activityHome) {
        this.activityHome = activityHome;
    }

    NewHomeActivity activityHome;

    /**
     * activityHome must have been set through setActivityHome. finish() is only queued and
     * killProcess ends the process right away, so later lifecycle callbacks may not run.
     */
    public void stopActivity() {
        activityHome.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void setMinimize(boolean minimize) {
        this.minimize = minimize;
    }

    public Boolean getMinimize() {
        return minimize;
    }


    /**
     * Saves the genre name, then fetches the genre's featured stations. The task runs on the
     * thread-pool executor, so it does not wait behind serial AsyncTasks. The result arrives in
     * handleTaskReponse.
     */
    public void requestListOfStationsPlayingLatinamericanGenre ( int latinGenreId, String latamGenreName) {
        this.latamGenreToBeUsed = latamGenreName;
        Log.i("DEBUG_TAG:::","requestListOfStationsPlayingLatinamericanGenre " + latinGenreId + ", " + latamGenreName);
        GetFeaturedStationsRequest getFeaturedStationsRequest;
        getFeaturedStationsRequest = new GetFeaturedStationsRequest(latinGenreId);

        GetFeaturedStationsTask getFeaturedStationsTaskTask = new GetFeaturedStationsTask(getFeaturedStationsRequest, this);

        getFeaturedStationsTaskTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void handleTaskReponse(DarModel model) {
        // Model types other than a featured-station list are ignored.
        if (model instanceof FeaturedStationList) {

            FeaturedStationList featuredStationList = (FeaturedStationList) model;

            // Wraps each featured station in a station object, keeps the array, and immediately
            // switches to the first one. A genre request therefore both loads the list and starts
            // playback.
            iRadioFMStation stationsArray[] = new iRadioFMStation[featuredStationList.size()];

            for (int i = 0; i < featuredStationList.size(); i++) {
                stationsArray[i] = new iRadioFMStation((FeaturedStation) (featuredStationList.get(i)));
                Log.i("DEBUG_TAG","Dar station found: " + stationsArray[i].getDarStation().station_id);
            }

            stationsOfLatinamericanGenreArray = stationsArray;
            requestFirstStationFromList();
        }
    }

    public void clearArrayOfStationsOfLatinamericanGenre () {
        stationsOfLatinamericanGenreArray = null;
        // Also resets the service's isFromGenre to an empty string, so the service must already be
        // set.
        iradioService.isFromGenre = "";
    }

    public Boolean isStationsOfLatinamericanGenreArrayValid () {
        Boolean validSea = false;
        // Valid only when the list is non-null and non-empty.
        if ( stationsOfLatinamericanGenreArray != null && stationsOfLatinamericanGenreArray.length > 0 ) {
            validSea = true;
        }

        return validSea;
    }

    public void requestFirstStationFromList () {
        // Does nothing when the list is null or empty.
        if ( stationsOfLatinamericanGenreArray != null  && stationsOfLatinamericanGenreArray.length != 0)
             iradioService.switchToRadioFromGenreLatam(stationsOfLatinamericanGenreArray[0].getDarStation(), latamGenreToBeUsed);
    }

    public void requestRandomStationFromList () {
        if ( stationsOfLatinamericanGenreArray != null && stationsOfLatinamericanGenreArray.length != 0) {
            // nextInt(length) picks an index from 0 to length-1 (for example 0 to 3 for 4
            // stations) and may pick the station already playing.
            int index = new Random().nextInt(stationsOfLatinamericanGenreArray.length);
            iradioService.switchToRadioFromGenreLatam(stationsOfLatinamericanGenreArray[index].getDarStation(), latamGenreToBeUsed);
        }
    }

    public void setClickByUser(boolean clickByUser) {
        this.clickByUser = clickByUser;
    }

    public boolean isClickByUser() {
        return clickByUser;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the application context, so the queue lasts as long as the process rather
            // than any one activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing if no request has created the queue yet.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }


    public void setCurrentStation(iRadioFMStation currentStation) {
        // currentStation must be non-null, because isDarStation() is called on it.
        Log.i("DEBUG_TAG:::","Current station called, isDarStation: " + currentStation.isDarStation());
        if ( currentStation.isDarStation() )
            Log.i("DEBUG_TAG:::","Current callsign: " + currentStation.getDarStation().callsign);
        this.currentStation = currentStation;

        // old_currentStation is set only on the first call; after that, reportTime moves it
        // forward once each report finishes.
        if( old_currentStation == null )
            old_currentStation = currentStation;
    }

    public iRadioFMStation getCurrentStation() {
        return currentStation;
    }

    Object[] latinGenres;

    public void setLatinGenres(Object[] latinGenres) {
        this.latinGenres = latinGenres;
    }

    public Object[] getLatinGenres() {
        return  latinGenres;
    }

    public boolean isArrayOfLatinGenresValid () {
        Boolean validSea = false;
        // Valid only when the array is non-null and non-empty.
        if ( latinGenres != null && latinGenres.length > 0 ) {
            validSea = true;
        }

        return validSea;
    }

    /**
     * The station whose play time is being reported. Both request callbacks in reportTime replace
     * it with currentStation, so the next report covers the station that has been playing since.
     */
    iRadioFMStation old_currentStation;

    /**
     * 0 means no play-time measurement is in progress.
     */
    long startTime = 0;
    /**
     * replace() swaps only *SESSION*, so the parentheses around it stay in the URL.
     */
    private String URL_REPORT_TIME = "http://api.example/(*SESSION*)/index.aspx?a=GarremexSetAirRadioPlaybackData";

    public void reportTime(long totalPlayed) {

        // Sends a report only for stations where isDarStation() is true; mLogin and
        // old_currentStation must be non-null.
        if ( old_currentStation.isDarStation() ) {
            String callsign = old_currentStation.getDarStation().callsign;
            try {
                // If encoding fails, the callsign is sent unencoded.
                callsign = URLEncoder.encode(old_currentStation.getDarStation().callsign, "utf-8");
            } catch (Exception e) {
            }

            // The query carries the callsign, a fixed dial value, the SDK level, the whole seconds
            // played and the user id.
            String addURL = URL_REPORT_TIME.replace("*SESSION*", mLogin.getSession()) + "&callsign=" + callsign + "&dial=undefined&notifApp=iRadio_Android&osVer=Android_" + Build.VERSION.SDK_INT + "&timeplayed=" + totalPlayed + "&uid=" + mLogin.getUserId();

            Log.i("DEBUG_TAG:::", "URL_REPORT_TIME: callsign=" + callsign + " timeplayed=" + totalPlayed);

            StringRequest request = new StringRequest(StringRequest.Method.GET, addURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String darResponse) {
                    Log.i("DEBUG_TAG:::", "URL RESPONSE URL_REPORT_TIME: " + darResponse);
                    old_currentStation = currentStation;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    old_currentStation = currentStation;
                }
            }) {

            };

            // The request is not cached and uses a 10000 ms timeout with 0 retries, so a failed
            // report is not sent again.
            request.setShouldCache(false);

            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    (float) 1.0));

            IRadioApplication.getInstance().addToRequestQueue(request);
        }

    }

    public void setDurationOfStation () {

        Log.i("DEBUG_TAG:::","setDurationOfStation " + startTime) ;
        // The first call, with startTime 0, only starts timing and records the station; nothing is
        // reported.
        if (startTime == 0) {
            old_currentStation = currentStation;
            startTime = System.currentTimeMillis();
            return;
        }

        long endTime = System.currentTimeMillis();

        long timeSpent = endTime - startTime;
        // The timer restarts at the current time, so the next call reports only the time since
        // this one. For example, start 1000000 ms and end 1095500 ms give 95500 ms, reported as 95
        // s because integer division truncates.
        startTime = endTime;

        IRadioApplication.getInstance().reportTime(timeSpent/1000);
    }

    public void setDurationOfStationForPause () {

        Log.i("DEBUG_TAG:::","setDurationOfStationForPause " + startTime) ;
        // Unlike setDurationOfStation, starting a measurement here does not change
        // old_currentStation.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            return;
        }

        long endTime = System.currentTimeMillis();

        long timeSpent = endTime - startTime;
        // Resets to 0, so the next call to either method starts a new measurement instead of
        // reporting the paused time.
        startTime = 0;

        IRadioApplication.getInstance().reportTime(timeSpent/1000);

    }

    public void initMoca () {
    }

    private void setupMediaSession() {
    }

}

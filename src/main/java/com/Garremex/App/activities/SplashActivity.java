/*
 * Runs the launch screen: it starts a featured-station request, logs a launch analytics event,
 * registers video-ad broadcast receivers and, when Google Play Services is present, reuses or
 * requests a cloud-messaging registration id. init() starts and binds the music service, and
 * onServiceConnected either goes home at once, when the service already holds a login, or runs
 * StartingTask to find the country and phone number and log in. goHome records premium flags and
 * then either starts the video-ad SDK, whose ready or error broadcast ends the screen, or opens
 * the home activity. On first use, doGetPlayListEvent, requestDefaultStation and handleTaskReponse
 * pick a default station in two phases, tracked by the requestingGenres and
 * requestingStationsFromGenres fields.
 */
package com.Garremex.App.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.MSISDNMonitorService;
import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStationList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.IPLocation;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetFeaturedStationsGroupsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetFeaturedStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetFeaturedStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetLocationTask;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;
import com.Garremex.App.ToolsOJG.AddCloudRegisterTask;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.fragment.CountriesFragment;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.receivers.VideoAdErrorBroadcastReceiver;
import com.Garremex.App.receivers.VideoAdReadyBroadcastReceiver;
import com.Garremex.App.util.AdUnitsManager;
import com.Garremex.App.util.IRadioConfig;
import com.Garremex.App.util.YuMeInterface;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.LoginPromoParser;
import com.seldarel.client.apicalls.parsers.MergeUsersParser;
import com.seldarel.client.apicalls.parsers.GarremexLoginParser;
import com.seldarel.client.apicalls.parsers.UpdateProfileParser;
import com.seldarel.client.apicalls.parsers.ValidateMSISDNFormatParser;
import com.seldarel.client.apicalls.parsers.getters.GetCountriesParser;
import com.seldarel.client.apicalls.parsers.getters.GetStoreDataParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexCarrierStoresList;
import com.seldarel.client.model.mobzillaservice.GarremexCountriesList;
import com.seldarel.client.model.mobzillaservice.GarremexCountry;
import com.seldarel.client.model.mobzillaservice.GarremexLogin;
import com.seldarel.client.model.mobzillaservice.GarremexLoginDemo;
import com.seldarel.client.model.mobzillaservice.GarremexMSISDN;
import com.seldarel.client.model.mobzillaservice.GarremexUserProfile;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Collator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Acts as the music service's connection callback, the target of both ad receivers, the
 * IP-location listener and the DarTask listener; handleTaskReponse receives the
 * GetFeaturedStationsTask results.
 */
public class SplashActivity extends AppCompatActivity implements ServiceConnection,
		VideoAdReadyBroadcastReceiver.VideoAdReadyReceiver, VideoAdErrorBroadcastReceiver.VideoAdErrorReceiver,
		GetLocationTask.IPLocationListener, DarTask.DarTaskResponseListener {
	/**
	 * Set only in onServiceConnected and null before it; goHome, doGetPlayListEvent, the ad
	 * callbacks and the login steps all dereference it.
	 */
	private IRadioMusicService musicService;
	private DarMusicService musicServiceDar = null;
	/**
	 * Kept so onDestroy can cancel a login still running in the background.
	 */
	private StartingTask startingTask;
	/**
	 * Set by init right after bindService; onDestroy unbinds only when it is true.
	 */
	private boolean serviceBound = false;
	/**
	 * Filled from the "emailChoose" preference; an empty string makes doLoginPromo skip the
	 * profile update and account merge.
	 */
	private String userEmail = "";
	/**
	 * Created by initSDKAndPrefetchAd; onPause (when finishing) and finishYuMeSDK tear it down.
	 */
	private YuMeInterface yumeInterface;
	/**
	 * Both receivers are registered in onCreate and removed by unregisterAdReceivers once an ad
	 * outcome is known or the SDK fails to start.
	 */
	private VideoAdErrorBroadcastReceiver videoAdErrorReceiver;
	private VideoAdReadyBroadcastReceiver videoAdReadyReceiver;
	/**
	 * Request code that onActivityResult compares against to go home after the ad activity
	 * returns.
	 */
	private int SHOW_VIDEO_AD_REQUEST = 10984;
	/**
	 * Guards initSDKAndPrefetchAd so the SDK is started at most once until finishYuMeSDK clears
	 * it.
	 */
	private boolean bYuMeSDKInitialized = false;
	/**
	 * Set by goHome when it takes the ad path, so onResume retries the SDK start if it has not
	 * succeeded yet.
	 */
	private boolean initYuMe = false;


	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Key of the stored registration id inside the "GCM_info" preferences.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * The registration is stored alongside this versionCode; getRegistrationId discards it once
	 * the app version differs.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code passed to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	static final String TAG = "iRadioTest1";
	/**
	 * Set to this in onCreate; RegisterTask uses it from its background thread.
	 */
	Context context;
	SharedPreferences prefs;
	/**
	 * Obtained in onCreate when Play Services is available; RegisterTask creates it lazily when
	 * still null.
	 */
	GoogleCloudMessaging gcm;
	/**
	 * Comes from preferences or from RegisterTask; sendRegistrationIdToBackend reads this field,
	 * so it must be set before that call.
	 */
	private String regId;
	/**
	 * Sender id passed to gcm.register in RegisterTask.
	 */
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	static final String MY_TAG = "SPLASH_ACTIVITY";
	AtomicInteger msgId = new AtomicInteger();

	/**
	 * Shows a big-text notification titled "iRadio" with the given message.
	 */
	public void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_action_notification;

		String title = "iRadio";

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message);
		// The id is the same on every call, so a new notification replaces the previous one
		// instead of adding another.
		notificationManager.notify(4, mBuilder.build());

	}

	/**
	 * Order matters: the email is read before any login can use it, the genre request starts early
	 * so genres may be ready for requestDefaultStation, and receivers are registered before the
	 * service start that can lead to the ad SDK.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash reporting is started first so failures in the rest of startup are reported.
		Fabric.with(this, new Crashlytics());
		getSupportActionBar().hide();	
		setContentView(R.layout.activity_splash);
		
		context = this;
		// doLoginPromo in StartingTask reads userEmail, so it must be loaded before init can lead
		// to that task.
		getUserEmailChoose();

		// Set before the request so handleTaskReponse reads its first FeaturedStationList as the
		// genre list.
		requestingGenres = true;
		// The thread-pool executor lets this run alongside StartingTask and RegisterTask, which
		// use execute() and so share the default serial executor.
		new GetFeaturedStationsTask(new GetFeaturedStationsGroupsRequest(), this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		Log.i(MY_TAG, "Boolean notif " + IRadioApplication.isFromNotification);

		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		Log.i(MY_TAG,"Provider" +android_id);
		Log.i(MY_TAG,"BASE URL " + IRadioConfig.SERVER.url);

		// The wake-up flag takes precedence over isFromNotification and is cleared so the wake-up
		// event is counted once per wake-up.
		if (IRadioApplication.isWakeUpNotification){
			Log.i(MY_TAG,"APP_L_isWakeUp");
			IRadioApplication.isWakeUpNotification = false;
			IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.notification_category),
					getResources().getString(R.string.wake_up), "", 1l,this);


		}else{
			if (IRadioApplication.isFromNotification){
				Log.i(MY_TAG,"APP_L_isFromNotification");
				IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.notification_category),
						getResources().getString(R.string.notification_change_station_applaunched), "", 1l,this);

			}else{
				Log.i(MY_TAG,"APP_L_else_app_launched");
				IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.system_event),
						getResources().getString(R.string.app_launched), "", 1l,this);

			}

		}

		videoAdReadyReceiver = new VideoAdReadyBroadcastReceiver(this);
		videoAdErrorReceiver = new VideoAdErrorBroadcastReceiver(this);

		registerReceiver(videoAdReadyReceiver,videoAdReadyReceiver.getBroadcastIntent());
		registerReceiver(videoAdErrorReceiver, videoAdErrorReceiver.getBroadcastIntent());

		// With Play Services, a valid stored id goes straight to init and an empty one triggers
		// background registration; without Play Services, init runs directly.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regId = getRegistrationId(context);
			if (regId.isEmpty()) {
				registerInBackground();
			} else {
				init();
			}
		} else {
			Log.i(MY_TAG, "PLAY SERVICES NOT FOUND");
			init();
		}

	}

	/**
	 * On failure the ad receivers are dropped and the home screen opens at once; on success
	 * nothing more happens here, since onVideoAdReady or onVideoAdError continues the flow.
	 */
	private void initYuMe() {

		if (!initSDKAndPrefetchAd()) {
			// SDK could not be initialized: go on to the home screen without the ad.
			unregisterAdReceivers();
			Log.i(MY_TAG,"***************initYuMe***initYuMe START ACTIVITY");

			doGetPlayListEvent();
			startActivity(new Intent(SplashActivity.this, NewHomeActivity.class));
			finish();

		}


	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Keeps getIntent() returning the latest intent, since this activity may be reused instead
		// of recreated.
		setIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The SDK is torn down only when the activity is finishing; an ordinary pause leaves it
		// running.
		if(isFinishing()) {
			if(yumeInterface != null) {
				yumeInterface.deInitYuMeSDK();
				yumeInterface.cleanUp();
			}
		}
		// Cleared here and set again in onResume, so the application only points at this activity
		// while it is in the foreground.
		IRadioApplication.currentActivity = null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Retries the SDK start only after goHome chose the ad path and an earlier attempt did not
		// succeed.
		if(!bYuMeSDKInitialized){
			if (initYuMe){
				initSDKAndPrefetchAd();
			}
			}

		IRadioApplication.currentActivity = this;

	}

	/**
	 * Starting the music service keeps it alive beyond this binding; bindService with
	 * BIND_AUTO_CREATE leads to onServiceConnected, where the rest of the flow continues. The
	 * MSISDN monitor is only started, not bound.
	 */
	public void init() {

		
		Intent i = new Intent(this, IRadioMusicService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startService(i);
		}else{
			startService(i);
		}

		bindService(i, this, Context.BIND_AUTO_CREATE);
		serviceBound = true;
		
		i = new Intent(this, MSISDNMonitorService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startService(i);
		}else{
			startService(i);
		}
				
	}

	/**
	 * Reads the account name that onActivityResult saved under "emailChoose"; an empty string
	 * means no account was chosen.
	 */
	private void getUserEmailChoose(){
		userEmail = iRadioPreferences.getString("emailChoose", "");
		Log.i("OS_TEST","getUserEmail "+ userEmail);

	}

	private void getUserEmail() {
		Log.i("OS_TEST","getUserEmail");
		AccountManager manager = AccountManager.get(this); 
		Account[] accounts = manager.getAccountsByType("com.google"); 
		
		Log.i("OS_TEST","getUserEmail" + accounts .length);
		if(accounts != null && accounts.length > 0 ){
			userEmail = accounts[0].name;
			Log.i("OS_TEST",userEmail);
		}else{
			Log.i("OS_TEST","else getUserEmail");
		}
	}

	/**
	 * Stores "isPremium" (false only for a free-service login) and "useMuchoMove", then takes one
	 * of three routes: the ad path, a playlist request followed by the home screen, or the home
	 * screen alone when playback is already under way.
	 */
	private void goHome() {
		Log.i(MY_TAG, "showYUME " + IRadioApplication.showYUME + " __");
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Asynchronous: the location lands in DarPreferences later through onIPLocationReceived,
		// and nothing here waits for it.
		getLocation();
		// A null network info, meaning no active network, counts as not on Wi-Fi.
		boolean isConnectedToWiFi = activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;

		if (musicService!= null && musicService.getLogin()!= null && musicService.getLogin().isFreeService()){

			// An empty "GPS-case" ad unit stores false, and any non-empty unit stores true.
			if (AdUnitsManager.retrieveAdUnit("GPS-case").getAdUnit().equalsIgnoreCase("")){
				iRadioPreferences.saveBoolean("useMuchoMove", false);
			}else{
				iRadioPreferences.saveBoolean("useMuchoMove", true);
			}

			iRadioPreferences.saveBoolean("isPremium", false);
		}else {
			iRadioPreferences.saveBoolean("isPremium", true);
		}

		// The ad path needs all four: Wi-Fi, a free-service login, a player in STOP or PAUSE, and
		// showYUME equal to "true" ignoring case.
		if (isConnectedToWiFi && musicService.getLogin().isFreeService() && (musicService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.STOP) || musicService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) && IRadioApplication.showYUME.equalsIgnoreCase("true")){
			initYuMe = true;
			initYuMe();
			}else if (!musicService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING) && !musicService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.LOADING)){
				Log.i(MY_TAG,"******************START ACTIVITY FIRST GETPLAYLIST");

				doGetPlayListEvent();
				startActivity(new Intent(this, NewHomeActivity.class));
				finish();

			}else {
				// Playback is already running or loading, so no new playlist is requested and the
				// current one continues.
				Log.i(MY_TAG,"******************START ACTIVITY");

				startActivity(new Intent(this, NewHomeActivity.class));
				finish();
			}
			
		
	}


	public void getLocation(){
		new GetLocationTask(this).execute();
	}

	@Override
	public void onIPLocationReceived(IPLocation iPLocation) {
		// A null location is ignored, which leaves whatever values were saved earlier in place.
		if(iPLocation == null)
			return;
		DarPreferences.saveString("local_country_code", iPLocation.countryCode);
		DarPreferences.saveString("local_country_name", iPLocation.countryName);
		DarPreferences.saveString("local_city_name",    iPLocation.cityName);
		DarPreferences.saveString("local_region_name",  iPLocation.regionName);
		DarPreferences.saveString("local_region_code",  iPLocation.regionCode);
		DarPreferences.saveString("local_ip",        	iPLocation.ipAddress);
		Log.i("SPLASH_ACTIVITY", "SplashActivity.onIPLocationReceived, ipLocation: " + iPLocation.countryCode);
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		// Only the music service's component is handled, matched by class name ignoring case.
		if (name.getClassName().equalsIgnoreCase(IRadioMusicService.class.getName())) {
			musicService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
			// A service that already holds a login skips StartingTask and goes straight home.
			if (musicService.isMobzllilaLoginSet()){
				Log.i("HOME","GOHOME onServiceConnected");

				goHome();
			}
			else {
				startingTask = new StartingTask();
				startingTask.execute();
			}
		}
		
	}

	/**
	 * Nothing is reset here, so musicService keeps pointing at the disconnected service.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// init binds the service; the registration path may end before it runs.
		if (serviceBound)
			unbindService(this);

		// cancel(true) interrupts the background login; a cancelled AsyncTask does not run
		// onPostExecute, so no navigation follows.
		if (startingTask != null)
			startingTask.cancel(true);
		
	}
	
	/**
	 * Logs the user in off the main thread; doInBackground returns LOGGED, COUNTRIES or ERROR, and
	 * NO_MUSIC_SUBSCRIPTION is only ever stored in loginResponseStatus.
	 */
	private class StartingTask extends AsyncTask<Integer, Integer, Integer> {

		final private static int LOGGED = 1;
		final private static int COUNTRIES = 2;
		final private static int ERROR = 3;
		final private static int NO_MUSIC_SUBSCRIPTION = 4;
		
		private ModelFactory modelFactory;
		GarremexLoginDemo loginDemo;
		private GarremexCountriesList countriesList;
		/**
		 * Starts at ERROR; doLoginPromo and mergeUsers change it to NO_MUSIC_SUBSCRIPTION when the
		 * server reports INVALID_LOGIN_NO_MUSIC, and onPostExecute reads it after an ERROR result.
		 */
		private int loginResponseStatus = ERROR;

		/**
		 * Endpoint queried by getMyIpCountry; its JSON reply has to carry a "countryName" field.
		 */
		private String ipServiceUrl = 
				"http://api.ipinfodb.com/v3/ip-country/?key=YOUR_IPINFODB_API_KEY&format=json";
		
		/**
		 * Runs on the main thread before doInBackground, so the model factory is ready for every
		 * parse that follows.
		 */
		protected void onPreExecute() {

			FactoryDispatcher dispatcher = new FactoryDispatcher(
					FactoryDispatcher.FactoryType.GARREMEX);
			modelFactory = dispatcher.getModelFactory();

		}

		/**
		 * Without a country id it returns COUNTRIES so the user can choose one. Saved credentials
		 * are then used through the service; with no phone number a device login runs first,
		 * followed by the promo login, and a known number goes straight to the promo login.
		 */
		protected Integer doInBackground(Integer... args) {

			int countryId = getCountryId();
			if (countryId < 0) 
				return COUNTRIES;
			
			// Stored so doGarremexLogin and doLoginPromo, which read it from preferences, see the
			// same id.
			iRadioPreferences.saveInt("country_id", countryId);
			
			// getPhoneNumber can store an MSISDN credentials type after a successful validation,
			// so reading credentials_type after it sends a freshly validated number through the
			// first branch.
			String phoneNumber = getPhoneNumber(countryId);		
			int credentials_type = iRadioPreferences.getInt("credentials_type", -1);
			boolean logged = false;
			if (credentials_type>=0){

				// On INVALID_LOGIN_NO_MUSIC the subscription screen opens here and ERROR is
				// returned with loginResponseStatus unchanged, so onPostExecute does not open that
				// screen a second time.
				GarremexResponse response=musicService.doLoginPromo(true,false);
				if(response==null || response.isError())
				{
					if(response!= null && response.isError() && ErrorPool.getStatusCode(response.getStatusCode()).equals(ErrorPool.INVALID_LOGIN_NO_MUSIC) ){
						//in case the user has credentials but no music service he will go to the subscription activity
						Intent intent = new Intent(SplashActivity.this, SubscriptionsActivity.class);
						startActivity(intent);
						SplashActivity.this.finish();
					}
				}else{
					logged=true;					
					iRadioPreferences.saveBoolean("demo_mode", false);
				}
			} else if (phoneNumber == null){
				// The device login stores phone_number and carrier_id, which the promo login then
				// reads; the promo login runs only if the device login succeeded.
				logged = doGarremexLogin();
				if (logged)
					logged = doLoginPromo();
				
			} else{
				logged = doLoginPromo();	
			}
			
			if (!logged){
				return ERROR;
			}
			
			return LOGGED;
		}

		/**
		 * Runs on the main thread and routes on the result: LOGGED goes home, COUNTRIES opens the
		 * country picker, and ERROR opens subscriptions only after a no-music response.
		 */
		protected void onPostExecute(Integer result) {
			if (result == LOGGED){
				Log.i("HOME","GOHOME onPostExecute");

				goHome();
			} else if (result == COUNTRIES){
				Intent intent = new Intent(SplashActivity.this, CountriesActivity.class);
				// Handed over through a static field; it is the list fetched in getCountryId and
				// stays null when that fetch threw before the assignment.
				CountriesFragment.countries = countriesList;
				startActivity(intent);
				SplashActivity.this.finish();
			
			} else if (result == ERROR){
				if (loginResponseStatus == NO_MUSIC_SUBSCRIPTION){
					
					Intent intent = new Intent(SplashActivity.this, SubscriptionsActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();				
					
				} else {
					IRadioApplication app = (IRadioApplication) getApplication();
				}
			}
		}
		
		/**
		 * Sends the device details with the stored carrier and country ids (-1 when absent).
		 * SUCCESS stores the profile's default number and, when present, the carrier;
		 * INVALID_LOGIN_NO_MUSIC opens subscriptions; any other status or an exception returns
		 * false.
		 */
		private boolean doGarremexLogin(){
			boolean logged = false;

			try {
				int carrierId = iRadioPreferences.getInt("carrier_id", -1);
				int countryId = iRadioPreferences.getInt("country_id", -1);
				
				
				GarremexLoginParser loginParser = new GarremexLoginParser(Integer.toString(carrierId), 
						Build.DEVICE, 
						Build.MODEL, 
						Build.MANUFACTURER,  
						getResources().getString(R.string.app_version), 
						false, 
						getResources().getString(R.string.os), 
						Build.VERSION.RELEASE, 
						Build.TAGS, 
						Build.HOST, 
						Build.PRODUCT, 
						Build.USER,
						getResources().getString(R.string.app_source),
						Integer.toString(countryId),false);
				GarremexResponse response = loginParser.parse();
				
				// Status codes not listed in the switch leave logged false.
				ErrorPool statusCode = ErrorPool.getStatusCode(response.getStatusCode());
				switch (statusCode){
					case SUCCESS:
						loginDemo = (GarremexLoginDemo) new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX)
								.getModelFactory().getModel(
								GarremexModelFactory.GarremexModelKey.GARREMEX_LOGIN_DEMO, response.getResponse(), 
								ModelFactory.SourceType.XML);
						//add to shared preference
						GarremexUserProfile userProfile = loginDemo.getUserProfile();
						String defaultMobileNumber=  userProfile.getDefaultMobileNumber();
						

						Log.i(MY_TAG,"defaultMobileNumber " + defaultMobileNumber);
						// doLoginPromo reads "phone_number" next, so this number is the one the
						// promo login sends.
						iRadioPreferences.saveString("phone_number",defaultMobileNumber );
						
						if (loginDemo.getCarrier()!= null){
							iRadioPreferences.saveInt("carrier_id", loginDemo.getCarrier().getId());;
						}
						logged = true;
						
					break;
					case INVALID_LOGIN_NO_MUSIC:

						Intent intent = new Intent(SplashActivity.this, SubscriptionsActivity.class);
						startActivity(intent);
						SplashActivity.this.finish();						
					break;
				}
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return logged;
		}
		
		/**
		 * Returns true after the login is handed to the service and the store data is fetched. The
		 * location values come from DarPreferences with fixed defaults, and at this point they
		 * hold what an earlier run saved, because goHome requests the location only after login.
		 */
		private boolean doLoginPromo (){
			try {
				String phoneNumber = iRadioPreferences.getString ("phone_number", null);
				int carrierId = iRadioPreferences.getInt("carrier_id", -1);
				int countryId = iRadioPreferences.getInt("country_id", -1);
				
				LoginPromoParser loginPromoParser = new LoginPromoParser(
						phoneNumber, 
						carrierId, 
						Build.DEVICE,
						Build.MODEL, 
						Build.MANUFACTURER, 
						getString(R.string.app_version), 
						false,
						getString(R.string.os), 
						Build.VERSION.RELEASE, 
						Build.TAGS, 
						Build.HOST, 
						Build.PRODUCT, 
						Build.USER, 
						getString(R.string.app_source),
						countryId
						, true
						, null
						, iRadioPreferences.getString("cloudRegId", "")
						, iRadioPreferences.getString("notifApp", "")
						, IRadioApplication.notifQueueMsgId
						, DarPreferences.getString("local_city_name", "Mexico city" )
						, DarPreferences.getString("local_country_code", "MX" )
						, DarPreferences.getString("region_name", "" ));
				GarremexResponse response = loginPromoParser.parse();
				// An error response returns false; the no-music code additionally marks
				// loginResponseStatus so onPostExecute opens the subscription screen.
				if (response.isError()){
					ErrorPool statusCode = ErrorPool.getStatusCode(response.getStatusCode());
					if (statusCode.equals(ErrorPool.INVALID_LOGIN_NO_MUSIC)){
						loginResponseStatus = NO_MUSIC_SUBSCRIPTION;
					}
					return false;
				}
				
				GarremexLogin garremexLogin = (GarremexLogin) modelFactory.getModel(
						GarremexModelFactory.GarremexModelKey.GARREMEX_LOGIN, 
						response.getResponse(), 
						ModelFactory.SourceType.XML);
				
				// Runs only when an account email was chosen. If the username is taken, a non-null
				// merge result replaces this login; a null merge returns false only when it
				// flagged a missing subscription, and otherwise the original login is kept.
				if (!userEmail.equals("")){
					GarremexResponse responseUpdateP = updateProfile(garremexLogin.getSession());
					ErrorPool statusCode = ErrorPool.getStatusCode(responseUpdateP.getStatusCode());
					if (statusCode.equals(ErrorPool.USERNAME_NOT_AVAILABLE)){
						//User has already account, so we merge them
						try {
							GarremexLogin mobLog = mergeUsers(garremexLogin.getSession());
							if(mobLog != null){
								 garremexLogin = mobLog;
							}else{
								
								//failed to merge users
								if( mobLog == null && loginResponseStatus == NO_MUSIC_SUBSCRIPTION){
									return false;
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();

						}

					}
						
				}

				// The service must hold the login first, because the store request below takes its
				// session from musicService.getLogin().
				musicService.setGarremexLogin(garremexLogin,false);
				GarremexBaseParser parser = new GetStoreDataParser();
				
				parser.addSession(musicService.getLogin().getSession());
				GarremexResponse responseSto = parser.parse();
				
				// A failed store request sets storesList to null but does not fail the login.
				if (!responseSto.isError()){
					musicService.storesList = (GarremexCarrierStoresList) modelFactory.getModel(
							GarremexModelFactory.GarremexModelKey.GARREMEX_CARRIER_STORES_LIST, 
							responseSto.getResponse(), 
							ModelFactory.SourceType.XML);
				}else{
					musicService.storesList = null;
				}
				iRadioPreferences.saveInt("uid", musicService.getLogin().getUserId());
				

				return true;
	
			}catch (Exception e) {
				Log.i("OS_TEST","Exception iRadio "+ e.toString());
				e.printStackTrace();
			
				return false;
			}
		}

		/**
		 * Sends the chosen email with the current session. On SUCCESS it saves the merged
		 * profile's credentials and logs in again through the service, returning that login; any
		 * other outcome returns null.
		 */
		private GarremexLogin mergeUsers(String session) throws Exception {
			GarremexResponse mergeResponse = null;
			MergeUsersParser mergeUserParse = new MergeUsersParser(userEmail);
			mergeUserParse.addSession(session);
			mergeResponse = mergeUserParse.parse();
			
			if (ErrorPool.getStatusCode(mergeResponse.getStatusCode()).equals(ErrorPool.SUCCESS)){
				
				IRadioApplication.googleAnalyticsEvent(getString(R.string.system_event), getString(R.string.merged_user_account), "", 1l, SplashActivity.this);
				GarremexUserProfile profile = (GarremexUserProfile) modelFactory.getModel(
						GarremexModelFactory.GarremexModelKey.GARREMEX_USER_PROFILE, 
						mergeResponse.getResponse(), ModelFactory.SourceType.XML);
				
				Log.i(MY_TAG,"mergeResponse.getResponse()" + mergeResponse.getResponse());
				// Maps the profile's login type to stored credentials: EMAIL saves identifier,
				// type and password; MSISDN saves number, type and carrier; SOCIAL_NETWORK is
				// stored as the FACEBOOK credentials type; other types store nothing.
				LoginActivity.LoginType loginType = LoginActivity.LoginType.fromInteger(profile.getLoginType());
				switch (loginType) {

				case EMAIL:
					iRadioPreferences.saveString("user_identifier", profile.getEmail());
					iRadioPreferences.saveInt("credentials_type", LoginActivity.CredentialsType.EMAIL.ordinal());
					iRadioPreferences.saveString("user_password", profile.getPassword());
					
					break;
				
				case MSISDN:
					Log.i(MY_TAG,"profile.getDefaultMobileNumber() " + profile.getDefaultMobileNumber());
					iRadioPreferences.saveString("phone_number",profile.getDefaultMobileNumber() );
					iRadioPreferences.saveInt("credentials_type", LoginActivity.CredentialsType.MSISDN.ordinal());
					iRadioPreferences.saveInt("carrier_id", profile.getCarrierId());
					break;
				case SOCIAL_NETWORK:
					iRadioPreferences.saveString("user_identifier", profile.getEmail());
					iRadioPreferences.saveInt("credentials_type", LoginActivity.CredentialsType.FACEBOOK.ordinal());
					break;
					
				default:
					break;
				}
				
				// Log in again with the merged account's credentials
				GarremexResponse response=musicService.doLoginPromo(true,false);

				if(response.isError())
				{
					if(response!= null && response.isError() && ErrorPool.getStatusCode(response.getStatusCode()).equals(ErrorPool.INVALID_LOGIN_NO_MUSIC) ){
						//in case the user has credentials but no music service he will go to the subscription activity
						loginResponseStatus = NO_MUSIC_SUBSCRIPTION;
					}
				}else{

					// This login, built from the re-login response, replaces the one doLoginPromo
					// started with.
					GarremexLogin mobLog =  (GarremexLogin) modelFactory.getModel(
							GarremexModelFactory.GarremexModelKey.GARREMEX_LOGIN, 
							response.getResponse(), 
							ModelFactory.SourceType.XML);
					return mobLog;
				}
			
				
		}
			return null;
		}
		

		
		/**
		 * Configured MSISDN and carrier values overwrite stored ones first. The stored number is
		 * then validated, using the country-only parser form when none is stored; a server error
		 * returns the stored number unchanged (possibly null), success saves and returns the
		 * server's number, and an exception returns null.
		 */
		private String getPhoneNumber (int countryId) {

			if (IRadioConfig.MSISDN != null) {
				Log.i(MY_TAG,"IRadioConfig.MSISDN " + IRadioConfig.MSISDN);
				iRadioPreferences.saveString("phone_number",IRadioConfig.MSISDN );
				
			}
			
			if (IRadioConfig.CARRIER_ID != null){
				iRadioPreferences.saveInt("carrier_id", IRadioConfig.CARRIER_ID);
			}
			
			try {
				String phoneNumber = iRadioPreferences.getString ("phone_number", null);
				
				ValidateMSISDNFormatParser validateParser;
				if (phoneNumber == null ){

					validateParser = new ValidateMSISDNFormatParser(countryId);
				}else{
					validateParser = new ValidateMSISDNFormatParser(countryId,phoneNumber,false);
				}


				GarremexResponse response = validateParser.parse();
				
				if (response.isError()) {
					return phoneNumber;
				}
				
				GarremexMSISDN mobMsisdn = (GarremexMSISDN) modelFactory.getModel(
						GarremexModelFactory.GarremexModelKey.GARREMEX_MSISDN, response.getResponse(), 
						ModelFactory.SourceType.XML);
				
				// The carrier is overwritten only when the response names one; otherwise the
				// earlier carrier_id stays.
				if (mobMsisdn.getCarrier() != null){
					iRadioPreferences.saveInt("carrier_id", mobMsisdn.getCarrier().getId());
				}
				Log.i(MY_TAG,"mobMsisdn.getMsisdn() " + mobMsisdn.getMsisdn());
				iRadioPreferences.saveString("phone_number",mobMsisdn.getMsisdn() );
				// Saved credentials of another kind (e-mail, Facebook) stay the ones the login uses.
				if (iRadioPreferences.getInt("credentials_type", -1) < 0)
					iRadioPreferences.saveInt("credentials_type", LoginActivity.CredentialsType.MSISDN.ordinal());
				
				return mobMsisdn.getMsisdn();
				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
				
		/**
		 * A configured id wins. If the stored value is held as a string, reading it as an int
		 * throws and the string is parsed and saved back as an int, so "12" becomes 12 and ""
		 * stays -1. A still-negative id is looked up from the country list and the IP country.
		 */
		private int getCountryId(){
			
			
			if (IRadioConfig.COUNTRY_ID!= null){
				iRadioPreferences.saveInt("country_id", IRadioConfig.COUNTRY_ID);
			}
			int countryId = -1;
			try {
				countryId = iRadioPreferences.getInt("country_id", -1);
				
			} catch (Exception e) {
				
				String countryIdString = iRadioPreferences.getString("country_id", "-1");
				if (!countryIdString.equals("")){
					countryId = Integer.parseInt(countryIdString);
				} 
				
				iRadioPreferences.saveInt("country_id", countryId);
			}
			
			// Both network calls run only when no usable id is known; any exception keeps -1,
			// which makes doInBackground return COUNTRIES.
			if (countryId < 0){
			
				try {
					GetCountriesParser countries = new GetCountriesParser();
					GarremexResponse response = countries.parse();
					countriesList = (GarremexCountriesList) modelFactory.getModel(
							GarremexModelFactory.GarremexModelKey.GARREMEX_COUNTRIES_LIST, response.getResponse(), 
							ModelFactory.SourceType.XML);				
					
	
					String myIpCountry = getMyIpCountry();
					countryId = getCountryIdFromService(countriesList, myIpCountry);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return countryId;
		}
		
		/**
		 * Returns the id of the first country whose name matches the IP country and stores its
		 * carrier, or the list's default carrier when the country's own is negative; with no match
		 * it returns -1 and stores nothing.
		 */
		private int getCountryIdFromService(GarremexCountriesList countries, String myIpCountry) {

			Collator comparator = Collator.getInstance();
			// PRIMARY strength ignores accents and case, so "mexico" matches "México". A null
			// myIpCountry throws here, and getCountryId catches it and keeps -1.
			comparator.setStrength(Collator.PRIMARY);
			
			for (ModelSupport  model : countries) {
				GarremexCountry country = (GarremexCountry) model;
				if (comparator.compare(country.getName().toLowerCase(), myIpCountry.toLowerCase()) == 0) {
					if (country.getCarrierId() < 0){
						iRadioPreferences.saveInt("carrier_id", countries.getDefaultCarrierId());
					} else {
						iRadioPreferences.saveInt("carrier_id", country.getCarrierId());
					}
					return country.getId();
				} 
			}
			
			return -1;
		}


		/**
		 * Makes a blocking GET request, so it must run on the background thread. It returns the
		 * reply's "countryName" in lower case, or null on any network or JSON failure; the finally
		 * block closes the reader and disconnects on every path.
		 */
		private String getMyIpCountry(){
			HttpURLConnection urlCon = null;
			BufferedReader in = null;
			
			try {
	           
	            URL url;
					url = new URL(ipServiceUrl);
	
	            urlCon = (HttpURLConnection) url.openConnection();
	            urlCon.setRequestMethod("GET");
	
	            in = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
	            StringBuffer sb = new StringBuffer();
	            String inputLine;
	            while ((inputLine = in.readLine()) != null)
	                    sb.append(inputLine);
	            in.close();
	            String result = sb.toString();
	            JSONObject service = new JSONObject(result);
	            // Lower-casing with Locale.ENGLISH keeps the result independent of the device
	            // locale, for example the Turkish dotless i.
	            return service.getString("countryName").toLowerCase(Locale.ENGLISH);
	           
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
				if (urlCon != null) {
					urlCon.disconnect();
				}
			}
			
			return null;
		}
		
		private String streamToString (InputStream inputStream) {
			StringBuilder buf = new StringBuilder();
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				while ((line = in.readLine()) != null)
					buf.append(line);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return buf.toString();	
		}
	
	}
	
	/**
	 * Sends the chosen email as both email and login name. Only on success does it put a new local
	 * profile holding just those two fields into the service's login. It returns the response, or
	 * null if the request threw.
	 */
	private GarremexResponse updateProfile( String session){

		GarremexUserProfile profile = new GarremexUserProfile();
	
		profile.setEmail(this.userEmail);
		profile.setLoginName(this.userEmail);
		
		UpdateProfileParser updateProfileParser = new UpdateProfileParser(UpdateProfileParser.Gender.MALE, "", "", "", userEmail, 0, userEmail, 0,"");
		updateProfileParser.addSession(session);
		
		GarremexResponse updateProfileResponse = null;

		try {

			updateProfileResponse = updateProfileParser.parse();
			if (!updateProfileResponse.isError()) {
				musicService.getLogin().setUserProfile(profile);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateProfileResponse;
	}

	/**
	 * Does nothing once initialized and otherwise returns the current flag. It clears the
	 * service's ad-ready flag, starts the SDK with the "Video-Case" ad unit and prefetches only on
	 * success; readiness is reported later through the broadcast receivers.
	 */
	public boolean initSDKAndPrefetchAd() {
		if(!bYuMeSDKInitialized) {
			musicService.isYuMeAdReadyToBeShown = false;
			yumeInterface = YuMeInterface.getYuMeInterface();
			yumeInterface.setHomeView(this);
			bYuMeSDKInitialized = yumeInterface.initYuMeSDK(AdUnitsManager.retrieveAdUnit("Video-Case").getAdUnit());
			if (bYuMeSDKInitialized){
				Log.i("OS_TEST","SI _YUME");

					yumeInterface.prefetchAd();

			}else{
				Log.i("OS_TEST","NO _YUME");
			}
		}
		return bYuMeSDKInitialized;
	}

	/**
	 * After the ad activity returns, the playlist is requested and the home screen opens; the
	 * other request code saves the account name from the "authAccount" extra for
	 * getUserEmailChoose.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if(requestCode == SHOW_VIDEO_AD_REQUEST){
			doGetPlayListEvent();
			Log.i(MY_TAG,"******************SHOW_VIDEO_AD_REQUEST START ACTIVITY");
			startActivity(new Intent(this, NewHomeActivity.class));
			finish();
		}
		if (requestCode == 1001 ) {
			iRadioPreferences.saveString("emailChoose", (String) data.getExtras().getString("authAccount"));

		}

	}

	/**
	 * Clearing the flag lets a later initSDKAndPrefetchAd start the SDK again.
	 */
	public void finishYuMeSDK() {
		if(yumeInterface != null) {
			bYuMeSDKInitialized = false;
			yumeInterface.deInitYuMeSDK();
			yumeInterface.cleanUp();
		}
	}

	/**
	 * Marks the ad as ready on the service before leaving, so it can be shown later, then requests
	 * the playlist and opens the home screen.
	 */
	@Override
	public void onVideoAdReady(Intent viewAdIntent) {
		unregisterAdReceivers();
		musicService.isYuMeAdReadyToBeShown = true;
		doGetPlayListEvent();
		startActivity(new Intent(this, NewHomeActivity.class));
		finish();

	}

	/**
	 * The receivers are always dropped, but the screen moves on only when a connected service
	 * holds a login.
	 */
	@Override
	public void onVideoAdError(Intent errorIntent) {
			unregisterAdReceivers();
			if (musicService !=null && musicService.isMobzllilaLoginSet()){
				doGetPlayListEvent();
				Log.i(MY_TAG,"******************onVideoAdError START ACTIVITY");
				startActivity(new Intent(this, NewHomeActivity.class));
				finish();
		}

	}

	/**
	 * On first use (HAS_USED_APP_BEFORE empty) it starts the default-station search. Otherwise it
	 * uses the saved DAR_ID and DAR_CALLSIGN: a plain playlist request when both are empty, and a
	 * station-specific one when either is set, so an empty id with a callsign still takes the
	 * station route.
	 */
	public void doGetPlayListEvent(){
		if (iRadioPreferences.getString("HAS_USED_APP_BEFORE", "").equalsIgnoreCase("")){
			try {
				requestDefaultStation();
			} catch (Exception e) {
				Log.i("STATION_LOG:::","Exception catched in doGetPlayListEvent from requestDefaultStation");
			}
		}else{
			Log.i("OS_TEST","doGetPlayListEvent");
			String darID = iRadioPreferences.getString("DAR_ID", "");
			String callsignn = iRadioPreferences.getString("DAR_CALLSIGN", "");
			if (callsignn.equalsIgnoreCase("") && darID.equalsIgnoreCase("")){
				musicService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST);
			}else{
				DarStation station	= new DarStation();
				station.station_id = darID;
				station.callsign = callsignn;
				Log.i("OS_TEST","FOLLOW doGetPlayListEvent " );
				musicService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST, station );
			}
		}
	}

	/**
	 * Polls for the genre list. With defaultLapse 1000 and maxDefaultAttempt 4, four failed checks
	 * about a second apart mark the app as used and fall back to the normal branch of
	 * doGetPlayListEvent. Once genres are valid, the first genre's stations are requested, but
	 * only if that entry is an iRadioFMStation.
	 */
	private void requestDefaultStation () throws Exception {
		Log.i("STATION_LOG:::","requestDefaultStation Splash Activity attempt: " + currentDefaultAttempt);
		if (currentDefaultAttempt >= maxDefaultAttempt){
			iRadioPreferences.saveString("HAS_USED_APP_BEFORE", "YES");
			doGetPlayListEvent();
		}else{
			if (IRadioApplication.getInstance().isArrayOfLatinGenresValid()){
				currentDefaultAttempt = 0;
				Object[] latinGenres = IRadioApplication.getInstance().getLatinGenres();

				if(latinGenres[0] instanceof iRadioFMStation){
					iRadioFMStation fmStation = (iRadioFMStation)latinGenres[0];
					FeaturedStation foundStation = (FeaturedStation) fmStation.getDarStation();

					// Request the Featured Stations related to this Genre/LatinGroup
					new GetFeaturedStationsTask(new GetFeaturedStationsRequest(foundStation.id), this)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					// Switching phases makes handleTaskReponse read the next list as the genre's
					// stations rather than as genres.
					requestingGenres = false;
					requestingStationsFromGenres = true;
				}
			}else{
				// Genres are not loaded yet: retry after a short delay
				currentDefaultAttempt++;
				// Each retry uses a new Timer, so the next check, and any request it starts, runs
				// on that timer's thread instead of the main thread.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							requestDefaultStation();
						} catch (Exception e) {
							Log.i("STATION_LOG:::","Exception cathced coming from Splash activity requestDefaultStation");
						}
					}
				}, defaultLapse);

			}

		}
	}

	/**
	 * Counts consecutive genre checks; reset to 0 once genres are found.
	 */
	int currentDefaultAttempt = 0;
	int maxDefaultAttempt = 4;
	/**
	 * Together with requestingStationsFromGenres this marks the phase: true/false expects the
	 * genre list, false/true expects a genre's stations; other combinations ignore responses.
	 */
	boolean requestingGenres = false;
	boolean requestingStationsFromGenres = false;
	/**
	 * Delay in milliseconds between genre checks.
	 */
	int defaultLapse = 1000;

	/**
	 * On first use the genre phase only stores the genres in the application, where
	 * requestDefaultStation polls for them, and the station phase saves the first station, marks
	 * the app as used and requests its playlist. Later launches chain both phases here and only
	 * refresh LATIN_DAR_ID and LATIN_DAR_CALLSIGN, without a playlist request.
	 */
	@Override
	public void handleTaskReponse(DarModel response) {
		if(iRadioPreferences.getString("HAS_USED_APP_BEFORE", "").equalsIgnoreCase("")){
			Log.i("STATION_LOG:::","handleTaskReponse - FIRST TIME USING APP");
			if (response instanceof FeaturedStationList){
				if (requestingGenres && !requestingStationsFromGenres){
					Log.i("STATION_LOG:::","handleTaskReponse - FeaturedStationList - Genres");

					FeaturedStationList list = (FeaturedStationList) response;
					// Each FeaturedStation is wrapped in an iRadioFMStation, the type
					// requestDefaultStation checks for in element 0.
					Object[] internalList = new Object[list.size()];

					for (int i = 0; i < list.size(); i ++){
						internalList[i] = new iRadioFMStation((FeaturedStation)list.get(i));
					}

					IRadioApplication.getInstance().setLatinGenres(internalList);

				}else if (!requestingGenres && requestingStationsFromGenres){
					Log.i("STATION_LOG:::","handleTaskReponse - FeaturedStationList - Genres' stations");
					FeaturedStationList list = (FeaturedStationList) response;
					iRadioFMStation[] foundDarStations = new iRadioFMStation[list.size()];

					for (int i = 0; i < list.size(); i ++){
						foundDarStations[i] = new iRadioFMStation((FeaturedStation)list.get(i));
						Log.i("STATION_LOG:::","Dar station found: " + foundDarStations[i].getDarStation().station_id);
					}

					// An empty station list still marks the app as used, so the fallback call
					// takes the saved-station branch of doGetPlayListEvent instead of searching
					// again.
					if(foundDarStations.length > 0){
						iRadioPreferences.saveString("LATIN_DAR_ID",foundDarStations[0].getDarStation().station_id);
						iRadioPreferences.saveString("LATIN_DAR_CALLSIGN",foundDarStations[0].getDarStation().callsign);
						iRadioPreferences.saveString("HAS_USED_APP_BEFORE", "YES");
						musicService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST, foundDarStations[0].getDarStation());
					}else{
						//In this situation the foundDarStation list doesn't contain any station
						//so we consider the filtering to be done, now we keep the next time with
						//the correct getPlaylist request
						iRadioPreferences.saveString("HAS_USED_APP_BEFORE", "YES");
						doGetPlayListEvent();
					}

				}

			}
		}else{
			Log.i("STATION_LOG:::","handleTaskReponse - NOT FIRST TIME");
			//In this case the response must be the stations needed to update the data of Latin and Spanish filtering
			if (response instanceof FeaturedStationList){

				if (requestingGenres && !requestingStationsFromGenres) {
					Log.i("STATION_LOG:::", "handleTaskReponse - FeaturedStationList - Genres");
					FeaturedStationList list = (FeaturedStationList) response;
					iRadioFMStation[] foundDarStations = new iRadioFMStation[list.size()];

					for (int i = 0; i < list.size(); i++) {
						foundDarStations[i] = new iRadioFMStation((FeaturedStation) list.get(i));
					}

					// Request the Featured Stations related to this Station, which is the first of that list of Latin Stations
					if (foundDarStations.length > 0 && foundDarStations[0] instanceof iRadioFMStation){
						iRadioFMStation firstGenre = (iRadioFMStation) foundDarStations[0];
						FeaturedStation foundStation = (FeaturedStation) firstGenre.getDarStation();

						requestingGenres = false;
						requestingStationsFromGenres = true;
						new GetFeaturedStationsTask(new GetFeaturedStationsRequest(foundStation.id), this)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}

				} else if (!requestingGenres && requestingStationsFromGenres) {
					Log.i("STATION_LOG:::", "handleTaskReponse - FeaturedStationList - Genres' stations");
					FeaturedStationList list = (FeaturedStationList) response;
					iRadioFMStation[] foundDarStations = new iRadioFMStation[list.size()];

					for (int i = 0; i < list.size(); i++) {
						foundDarStations[i] = new iRadioFMStation((FeaturedStation) list.get(i));
						Log.i("STATION_LOG:::","Dar station found: " + foundDarStations[i].getDarStation().station_id);
					}

					// With no stations the previously saved values are kept.
					if(foundDarStations.length > 0) {
						iRadioPreferences.saveString("LATIN_DAR_ID",foundDarStations[0].getDarStation().station_id);
						iRadioPreferences.saveString("LATIN_DAR_CALLSIGN",foundDarStations[0].getDarStation().callsign);
					}
				}
			}
		}
	}

	private void unregisterAdReceivers(){
		try{
			// Several paths call this method, and unregisterReceiver throws for a receiver that is
			// not registered; the empty catch keeps a second call harmless.
			unregisterReceiver(videoAdReadyReceiver);
			unregisterReceiver(videoAdErrorReceiver);
		}catch(Exception e){

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	// Google Cloud Messaging Implementation

	private boolean checkPlayServices() {
		// A user-recoverable problem shows the Play Services dialog; any other failure finishes
		// the activity. Both return false.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}
	private void registerInBackground() {
		// Registration blocks on the network, so it runs in an AsyncTask off the main thread.
		new RegisterTask().execute();
	}
	/**
	 * Returns "" when no id is stored or when it was saved under another versionCode, for example
	 * saved under 7 and now running 8, which forces a new registration.
	 */
	private String getRegistrationId(Context context) {
		SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// A missing version reads as Integer.MIN_VALUE, which does not match an ordinary
		// versionCode.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}
	private SharedPreferences getGCMPreferences(Context context) {
		
		return getSharedPreferences("GCM_info",
				Context.MODE_PRIVATE);
	}
	/**
	 * Reads the versionCode of this app's own package; a NameNotFoundException is rethrown
	 * unchecked.
	 */
	private static int getAppVersion(Context context) {
		Log.i(MY_TAG,"Name: " + context.getPackageName());
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	private void sendRegistrationIdToBackend() {
		Log.i(MY_TAG, "sendRegistrationIdToBackend");
		// Sends the regId field together with the device's ANDROID_ID, so regId must be assigned
		// before this runs.
		AddCloudRegisterTask task = new AddCloudRegisterTask("iRadio_Android",
				regId,
				Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID), "Android", this,
				getApplicationContext(), getString(R.string.app_version));

		task.execute(new String[]{""});

	}
	/**
	 * Saves the id together with the current versionCode, the pair getRegistrationId checks;
	 * commit() writes synchronously, which is acceptable on this background thread.
	 */
	private void storeRegistrationId(Context context, String regId) {
		SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	private class RegisterTask extends AsyncTask<Void, String, String> {


		/**
		 * Registers, sends the id to the backend and then stores it. After an IOException nothing
		 * is stored, so the next launch finds no id and registers again.
		 */
		protected String doInBackground(Void... params) {
			String msg = "";
			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(context);
				}

				// gcm.register makes a blocking network call, which is why it runs in
				// doInBackground.
				regId = gcm.register(SENDER_ID);
				msg = "Device registered, registration ID=" + regId;
				Log.i("SPLASH_ACTIVITY", "MSG" + "Device registered");
				sendRegistrationIdToBackend();

				storeRegistrationId(context, regId);
			} catch (IOException ex) {
				msg = "Error :" + ex.getMessage();
			}

			return msg;
		}

		@Override
		protected void onPostExecute (String result){


		}}}

/*
 * Runs the home screen: binds to the music service, shows four station tabs in a pager, a drawer
 * menu and a search box, and adds overlay fragments (player, expanded player, search or favorites
 * results, custom stations) over the content. The field currentFragment records the overlay on
 * top. onBackPressed, removeFragmentToActivity and updateListSearch branch on its class, and
 * auxCurrentFragment keeps the overlay that a new results fragment covered. Searches and location
 * tasks fill the shared list, which reaches the screen only through a current results fragment.
 * Favorites are rebuilt from "/-/"-joined preference strings, and promo codes and the rating
 * prompt run through dialogs.
 */
package com.Garremex.App.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.adapter.SuggestionAdapter;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarAutocompleteResult;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.IPLocation;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.PlayerStateReceiver;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetLocatedStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetLocatedStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetLocationTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;
import com.Garremex.App.ToolsOJG.ApplyPromoTask;
import com.Garremex.App.VO.iRadioFMList;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.fragment.BannerFragment;
import com.Garremex.App.fragment.DialogAskForPromo;
import com.Garremex.App.fragment.GenreStationsFragment;
import com.Garremex.App.fragment.LocalRadioFragment;
import com.Garremex.App.fragment.NewHomeChannelsFragment;
import com.Garremex.App.fragment.NewHomeCustomStationsFragment;
import com.Garremex.App.fragment.NewHomeFavoritesFragment;
import com.Garremex.App.fragment.NewSmallPlayerFragment;
import com.Garremex.App.fragment.PlayerFragment;
import com.Garremex.App.fragment.PlayerFragmentExpanded;
import com.Garremex.App.fragment.ResultFavoriteSongsFragment;
import com.Garremex.App.fragment.ResultMixedSearchFragment;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.util.ConnectionLostReceiver;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.App.view.SlidingTabLayout;
import com.Garremex.Player.R;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.NewMusicSearchParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexArtist;
import com.seldarel.client.model.mobzillaservice.GarremexChannel;
import com.seldarel.client.model.mobzillaservice.GarremexNewMusicSearchResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the service connection, IP location lookups, station task replies,
 * small-player and player clicks and the video surface, so each of those callbacks below runs on
 * this activity.
 */
public class NewHomeActivity extends AppCompatActivity implements ServiceConnection, PlayerStateReceiver.PlayerStateChangedListener, NewSmallPlayerFragment.NewSmallPlayerFragmentListener, GetLocationTask.IPLocationListener, DarTask.DarTaskResponseListener, PlayerFragment.PlayerFragmentListener, SurfaceHolder.Callback {

	public static final int REQUEST_CODE_GENERAL_SEARCH = 90;
	/**
	 * Set in onCreate before super.onCreate. HomeMenuAdapter and sendPromo read app.mLogin, so
	 * both depend on the login that onCreate checks for.
	 */
	public IRadioApplication app;


	/**
	 * Found in onCreate, handed to the application and registered with this activity as its
	 * SurfaceHolder callback, so the player gets or loses the surface as the view's surface comes
	 * and goes.
	 */
	private SurfaceView surfaceView;

	/**
	 * Null until onServiceConnected runs. Until then the surface callbacks, onPause and onDestroy
	 * check for null and skip their player work.
	 */
	public IRadioMusicService iradioService;
	private PlayerStateReceiver stateReceiver;

	private RelativeLayout drawerContainer;
	/**
	 * Holds the rating dialog built by showAskDialog; its star button's listener dismisses it
	 * through this field.
	 */
	Dialog dialog;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ImageButton menuButton;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Taken from the layout in onCreate, with this activity set as its listener.
	 */
	public NewSmallPlayerFragment smallPlayerFragment;

	private RelativeLayout frame;
	private RelativeLayout frameLevelUp;
	private RelativeLayout bg_black;

	private float lastTranslate = 0.0f;

	/**
	 * Filled by the HomeMenuAdapter constructor. The drawer click listener reads the item at the
	 * clicked row's position from it, so its order is the order of the rows.
	 */
	private List<DrawerMenuItem> menus;


	/**
	 * Built in onCreate; its constructor also sets homeChannels and localRadioStations.
	 */
	HomePagerAdapter mDemoCollectionPagerAdapter;
	private ConnectionLostReceiver connectionLostReceiver;
	ViewPager mPager;
	/**
	 * Hidden while a player overlay is shown. checkForPlayers may make it visible again, and the
	 * sliding tab strip also receives it.
	 */
	TextView titleTab;
	PagerTabStrip pager;

	/**
	 * Set to true just before restartApp when the subscriptions screen returns result 5.
	 */
	Boolean restartAppApply = false;

	/**
	 * Set by onBackPressed just before it lets the activity close. onDestroy uses it to tell
	 * leaving by Back from other destruction, and in that case skips stopping the service and
	 * clearing notifications.
	 */
	Boolean dieForBackEvent=false;

	/**
	 * Gives the player the new surface to draw on. If the service is not bound yet or has no
	 * player, nothing happens, and this callback does not run again for the same surface.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {


		if (iradioService != null && iradioService.mediaPlayer != null && iradioService.mediaPlayer.player != null) {
			iradioService.mediaPlayer.player.setSurface(surfaceHolder.getSurface());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {


	}

	/**
	 * Detaches the surface from the player while the holder's surface still exists; with no bound
	 * service or player it does nothing.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {


		if (iradioService != null && iradioService.mediaPlayer != null && iradioService.mediaPlayer.player != null)  {
			iradioService.mediaPlayer.player.blockingClearSurface();
		}
	}

	/**
	 * Every item gets a type, but the drawer click listener picks its action by comparing names,
	 * not by type.
	 */
	public enum DrawerMenuItemType {
		ACTIVITY,
		DIALOG
	}

	/**
	 * Unless the activity is closing because of Back, it stops and unbinds the service whenever
	 * the player is in any state but PLAYING, except in the paused-and-minimized case, and then
	 * cancels the app's notifications. With PLAYING the service keeps running, but the
	 * notifications are still cancelled. A null service or null state skips only the service step.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(!dieForBackEvent){

			Log.i("OS_TEST", "onDestroy: DIE");

			if(iradioService!=null) {
				// Both the state holder and its state can be null; either one leaves the service
				// untouched here.
				if(iradioService.getMediaPlayerState() !=null && iradioService.getMediaPlayerState().getState() !=null) {
					if (iradioService.getMediaPlayerState().getState() != IRadioPlayerState.PlayerState.PLAYING) {

						Log.i("OS_TEST", "onDestroy: UNBIND " + iradioService.getMediaPlayerState().getState().name() + " bool " + IRadioApplication.getInstance().getMinimize() + " boolispause " + IRadioApplication.getInstance().isPausedAndMinimize());
						// A paused player that was minimized keeps its service alive
						if (iradioService.getMediaPlayerState().getState() == IRadioPlayerState.PlayerState.PAUSE && IRadioApplication.getInstance().getMinimize()) {
							Log.i("OS_TEST", "onDestroy: DONT UNBIND");
						} else {
							Log.i("OS_TEST", "onDestroy: UNBIND");

							// The service is stopped, this connection is unbound, and stopSelf is
							// called on the instance, in that order.
							stopService(new Intent(getBaseContext(),
									IRadioMusicService.class));
							unbindService(this);
							iradioService.stopSelf();
						}
					}
				}
			}

			// NotificationManager.cancelAll removes every notification this app has posted,
			// whether or not the service was stopped above.
			NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nMgr.cancelAll();
		}


	}

	/**
	 * One row of the drawer: icon resource, shown title, target activity class, analytics action
	 * and type. The adapter writes most fields directly instead of through the setters.
	 */
	public class DrawerMenuItem {
		private int icon;
		private String name;
		private Class<? extends Activity> itemClass;
		private String googleAnalyticsEventAction;
		private DrawerMenuItemType type;

		/**
		 * Set to true only on the promo row in this code.
		 */
		boolean promoInputFlag = false;

		public String getGoogleAnalyticsEventAction() {
			return googleAnalyticsEventAction;
		}

		public void setGoogleAnalyticsEventAction(String googleAnalyticsEventAction) {
			this.googleAnalyticsEventAction = googleAnalyticsEventAction;
		}

		public DrawerMenuItemType getType() {
			return type;
		}

		public void setType(DrawerMenuItemType type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		/**
		 * Returns the stored class widened to Class<?>, so callers lose the Activity bound.
		 */
		public Class<?> getItemClass() {
			return itemClass;
		}

		public void setItemClass(Class<? extends Activity> itemClass) {
			this.itemClass = itemClass;
		}

		public void promoInput(boolean promoInputFlag) {
			this.promoInputFlag = promoInputFlag;
		}

		public boolean isPromoInput() {
			return promoInputFlag;
		}
	}

	/**
	 * The ArrayAdapter's own items stay empty, and getCount and getView read the outer menus list
	 * instead. Titles are upper-cased here, which is why the drawer click listener matches them
	 * with equalsIgnoreCase.
	 */
	private class HomeMenuAdapter extends ArrayAdapter<String> {
		public HomeMenuAdapter(Context context) {
			super(context, R.layout.list_item_home_menu);
			// Each construction replaces the outer menus list, so a second adapter would reset the
			// list that the click listener indexes.
			menus = new ArrayList<DrawerMenuItem>();


			// Rows appear in the order they are added: listening, favorites, featured, local
			// radio, genres, radio FM, promo, about.
			DrawerMenuItem listening = new DrawerMenuItem();
			listening.setIcon(R.drawable.btn_seguirescuchando_menu);
			listening.name = getString(R.string.menu_title_listening).toUpperCase();
			listening.itemClass = SettingsActivity.class;
			listening.type = DrawerMenuItemType.ACTIVITY;
			listening.googleAnalyticsEventAction = getString(R.string.menu_title_listening);
			menus.add(listening);

			if (app.mLogin.getCarrier().hasPremium() && app.mLogin.isFreeService()) {
				DrawerMenuItem premium = new DrawerMenuItem();
				premium.setIcon(R.drawable.ic_premium);
				premium.name = getString(R.string.menu_title_premium).toUpperCase();
				premium.itemClass = AboutActivity.class;
				premium.type = DrawerMenuItemType.ACTIVITY;
				premium.googleAnalyticsEventAction = getString(R.string.menu_title_premium);

			}

			DrawerMenuItem favorties = new DrawerMenuItem();
			favorties.setIcon(R.drawable.btn_favoritos_menu);
			favorties.name = getString(R.string.menu_title_favorites).toUpperCase();
			favorties.itemClass = AboutActivity.class;
			favorties.type = DrawerMenuItemType.ACTIVITY;
			favorties.googleAnalyticsEventAction = getString(R.string.menu_title_favorites);
			menus.add(favorties);

			DrawerMenuItem featured = new DrawerMenuItem();
			featured.setIcon(R.drawable.btn_destacado_menu);
			featured.name = getString(R.string.menu_title_featured).toUpperCase();
			featured.itemClass = AboutActivity.class;
			featured.type = DrawerMenuItemType.ACTIVITY;
			featured.googleAnalyticsEventAction = getString(R.string.menu_title_featured);
			menus.add(featured);

			DrawerMenuItem localradio = new DrawerMenuItem();
			localradio.setIcon(R.drawable.ic_local_radio);
			localradio.name = getString(R.string.menu_title_local_radio).toUpperCase();
			localradio.itemClass = AboutActivity.class;
			localradio.type = DrawerMenuItemType.ACTIVITY;
			localradio.googleAnalyticsEventAction = getString(R.string.menu_title_local_radio);
			menus.add(localradio);

			DrawerMenuItem genres = new DrawerMenuItem();
			genres.setIcon(R.drawable.btn_generos_menu);
			genres.name = getString(R.string.menu_title_genre).toUpperCase();
			genres.itemClass = AboutActivity.class;
			genres.type = DrawerMenuItemType.ACTIVITY;
			genres.googleAnalyticsEventAction = getString(R.string.menu_title_genre);
			menus.add(genres);

			DrawerMenuItem radiofm = new DrawerMenuItem();
			radiofm.setIcon(R.drawable.ic_radio_aerea);
			radiofm.name = getString(R.string.menu_title_radio_fm).toUpperCase();
			radiofm.itemClass = AboutActivity.class;
			radiofm.type = DrawerMenuItemType.ACTIVITY;
			radiofm.googleAnalyticsEventAction = getString(R.string.menu_title_radio_fm);
			menus.add(radiofm);

			DrawerMenuItem programs = new DrawerMenuItem();
			programs.setIcon(R.drawable.ic_programas);
			programs.name = getString(R.string.menu_title_channels).toUpperCase();
			programs.itemClass = AboutActivity.class;
			programs.type = DrawerMenuItemType.ACTIVITY;
			programs.googleAnalyticsEventAction = getString(R.string.menu_title_channels);

			// The promo row is the only one with type DIALOG and the promo flag set; its click
			// opens DialogAskForPromo.
			DrawerMenuItem promo = new DrawerMenuItem();
			promo.setIcon(R.drawable.btn_promocode2);
			promo.promoInput(true);
			promo.name = getString(R.string.menu_title_promo).toUpperCase();
			promo.itemClass = AboutActivity.class;
			promo.type = DrawerMenuItemType.DIALOG;
			promo.googleAnalyticsEventAction = getString(R.string.menu_title_promo);
			menus.add(promo);

			DrawerMenuItem about = new DrawerMenuItem();
			about.setIcon(R.drawable.ic_acerca_de);
			about.name = getString(R.string.menu_title_about).toUpperCase();
			about.itemClass = AboutActivity.class;
			about.type = DrawerMenuItemType.ACTIVITY;
			about.googleAnalyticsEventAction = getString(R.string.menu_about);
			menus.add(about);


			DrawerMenuItem facebookSession = new DrawerMenuItem();
			facebookSession.setIcon(R.drawable.ic_sesionfacebook);
			facebookSession.name = getString(R.string.menu_title_facebook_session).toUpperCase();
			facebookSession.itemClass = AboutActivity.class;
			facebookSession.type = DrawerMenuItemType.ACTIVITY;
			facebookSession.googleAnalyticsEventAction = getString(R.string.menu_title_facebook_session);
		}

		/**
		 * Counts the outer menus list because no strings were given to the ArrayAdapter.
		 */
		@Override
		public int getCount() {
			return menus.size();
		}

		/**
		 * Inflates a row only when no recycled view is given, and keeps the looked-up views in a
		 * ViewHolder tag, so recycled rows are rebound without findViewById.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_new_home_menu, parent, false);

				holder = new ViewHolder();
				holder.menuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
				holder.menuTitle = (TextView) convertView.findViewById(R.id.menu_title);
				holder.etPromo = (EditText) convertView.findViewById(R.id.promo_code);
				holder.ibPromo = (ImageButton) convertView.findViewById(R.id.button_promo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			holder.menuIcon.setImageResource(menus.get(position).getIcon());
			holder.menuTitle.setText(menus.get(position).getName());

			// The bold look comes from the font file, and NORMAL adds no synthetic style on top.
			// The face is created from the asset on every bind.
			Typeface myTypeface = Typeface.createFromAsset(getAssets(), "helvetica-neue-bold.ttf");

			holder.menuTitle.setTypeface(myTypeface, Typeface.NORMAL);

			return convertView;
		}

		/**
		 * Caches the four child views of one row; it is stored as the row's tag.
		 */
		private class ViewHolder {
			ImageView menuIcon;
			TextView menuTitle;
			EditText etPromo;
			ImageButton ibPromo;

		}
	}

	/**
	 * Created in onCreate before setupSearchView, which installs it on the autocomplete field and
	 * asks it for suggestions on every text change.
	 */
	private SuggestionAdapter suggestionsAdapter;

	/**
	 * Container whose id the player and expanded player fragments are added to; search and
	 * favorites results go into frame instead.
	 */
	RelativeLayout layout_player;

	/**
	 * Collects the user's carrier, country, login type and identifier from iRadioPreferences and
	 * runs ApplyPromoTask with the given code. The activity is passed to the task twice, as
	 * context and as a second argument. An analytics event logs the code after the task starts.
	 */
	public void sendPromo(String promo){
		int carrierId;
		try {
			carrierId = iRadioPreferences.getInt("carrier_id", -1);
		} catch (Exception e) {
			// Older installs stored the id as a string; migrate it to an int
			carrierId = Integer.parseInt(iRadioPreferences.getString("carrier_id", "-1"));
			iRadioPreferences.saveInt("carrier_id", carrierId);
		}

		// Same read-then-migrate step as for the carrier id. A stored string that is not a number
		// makes parseInt throw out of sendPromo.
		int countryId;
		try {
			countryId = iRadioPreferences.getInt("country_id", -1);
		} catch (Exception e) {
			countryId = Integer.parseInt(iRadioPreferences.getString("country_id", "-1"));
			iRadioPreferences.saveInt("country_id", countryId);
		}

		// The stored credentials type picks what is sent. EMAIL sends the EMAIL login type with
		// the stored user_identifier. FACEBOOK sends SOCIAL_NETWORK with an empty identifier.
		// GOOGLE_PLUS sends empty strings for both. Any other constant falls to default, which
		// sends MSISDN with the stored phone_number, or null when none was saved.
		int credentialsType = iRadioPreferences.getInt("credentials_type", -1);
		String strIdentifier = "";
		String strCredentialsType = "";
		switch (LoginActivity.CredentialsType.fromInteger(credentialsType)) {

			case EMAIL:
				strCredentialsType = String.valueOf(LoginActivity.LoginType.EMAIL.getValue());
				strIdentifier = iRadioPreferences.getString("user_identifier", "");
				iRadioPreferences.getString("user_password", "");
				Log.i("OS_TEST", "EMAIL "+LoginActivity.LoginType.EMAIL.getValue());
				strCredentialsType = String.valueOf(LoginActivity.LoginType.EMAIL.getValue());
				break;
			case FACEBOOK:
				strCredentialsType = String.valueOf(LoginActivity.LoginType.SOCIAL_NETWORK.getValue());
				iRadioPreferences.getString("user_identifier", "");
				Log.i("OS_TEST", "SOCIAL_NETWORK "+LoginActivity.LoginType.SOCIAL_NETWORK.getValue());
				strIdentifier = "";
				break;
			case GOOGLE_PLUS:
				strIdentifier = "";
				strCredentialsType = "";
				break;
			default:
				strCredentialsType = String.valueOf(LoginActivity.LoginType.MSISDN.getValue());
				strIdentifier = iRadioPreferences.getString("phone_number", null);
				Log.i("OS_TEST", "msisdn "+strIdentifier);
				break;
		}

		// When the resource holds a single space, the carrier's language id is used instead; for
		// example, a carrier language id of 2 turns language_id into "2".
		String language_id= getString(R.string.language_id);
		if(language_id.equalsIgnoreCase(" "))
			language_id=""+app.mLogin.getCarrier().getLanguageId();

		// The task takes its arguments in this order: identifier, carrier id, an empty string, app
		// version resource, promo code, OS release, country id, credentials type, then this
		// activity twice and the language id.
		ApplyPromoTask applyPromoTask = new ApplyPromoTask(strIdentifier,""+carrierId,"",getString(R.string.app_version),promo,(Build.VERSION.RELEASE),""+countryId,strCredentialsType,this,this,language_id);
		applyPromoTask.execute();

		IRadioApplication.googleAnalyticsEvent("Promo Code", "Code sent", promo, 1l, context);
	}

	/**
	 * Keys in the IradioInfo preferences. CALIF marks that the star button was pressed, COUNT
	 * holds the rating-prompt countdown, and VERSION holds the versionCode at that moment.
	 */
	private static final String CALIF = "calif";
	private static final String COUNT = "count";
	private static final String VERSION = "version";

	public static final String UPDATE_CUSTOM_CHANNELS_INTENT = "com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS";
	public static final int RESULT_SHOW_RELATED_ARTISTS = 100;

	/**
	 * Clears both minimize flags, so onDestroy while in the foreground treats a paused player like
	 * any other non-playing one.
	 */
	@Override
	public void onResume() {
		super.onResume();

		IRadioApplication.getInstance().setMinimize(false);
		IRadioApplication.getInstance().setPausedAndMinimize(false);


	}

	/**
	 * Sets the minimize flag on every pause, and the paused-and-minimized flag only if the player
	 * is paused at this moment; onResume clears both. onDestroy keeps the service alive for a
	 * paused player when the minimize flag is set.
	 */
	@Override
	public void onPause() {
		super.onPause();

		IRadioApplication.getInstance().setMinimize(true);

		if(iradioService != null && iradioService.getMediaPlayerState() != null && iradioService.getMediaPlayerState().getState()== IRadioPlayerState.PlayerState.PAUSE){
			IRadioApplication.getInstance().setPausedAndMinimize(true);

		}

	}

	/**
	 * Saves each location field under its own DarPreferences key. The local radio tab, SearchTask
	 * and the radio FM menu read these keys with defaults, so a field left unsaved keeps its
	 * previous value or falls back to that default.
	 */
	@Override
	public void onIPLocationReceived(IPLocation pIPLocation) {
		if (pIPLocation == null)
			return;
		else {
			// "-" marks a value the location lookup could not resolve
			if(!pIPLocation.countryCode.equalsIgnoreCase("-")) {

				DarPreferences.saveString("local_country_code", pIPLocation.countryCode);
			}
			if(!pIPLocation.countryName.equalsIgnoreCase("-")) {
				DarPreferences.saveString("local_country_name", pIPLocation.countryName);
			}
			if(!pIPLocation.cityName.equalsIgnoreCase("-")) {
				DarPreferences.saveString("local_city_name", pIPLocation.cityName);
			}
			if(!pIPLocation.regionName.equalsIgnoreCase("-")) {
				DarPreferences.saveString("local_region_name", pIPLocation.regionName);
			}
			if(!pIPLocation.regionCode.equalsIgnoreCase("-")) {
				DarPreferences.saveString("local_region_code", pIPLocation.regionCode);
			}
			if(!pIPLocation.ipAddress.equalsIgnoreCase("-")) {
				DarPreferences.saveString("local_ip", pIPLocation.ipAddress);
			}
		}
	}

	/**
	 * The overlay that a results fragment covered. When onBackPressed closes search results, it
	 * restores this into currentFragment and clears this field.
	 */
	Fragment auxCurrentFragment;
	LocalRadioFragment localRadioStations;
	NewHomeChannelsFragment homeChannels;
	/**
	 * The overlay currently on top of the pager, or null when only the pager shows. Navigation
	 * branches on its exact class, so subclasses are not matched.
	 */
	Fragment currentFragment;
	Fragment firstFragment;
	/**
	 * Set by clickOnMetada to the new PlayerFragment; removeFragmentToActivity removes it together
	 * with an expanded player on top.
	 */
	Fragment playerFragment;
	Fragment playerExpandedFragment;




	/**
	 * Receives the GetLocatedStationsTask reply started from the radio FM menu. A non-null reply
	 * is cast to DarStationsList, replaces the shared list, and is shown if a results fragment is
	 * current. A null reply is only logged, and the list keeps its old contents.
	 */
	@Override
	public void handleTaskReponse(DarModel response) {
		Log.i("OS_TEST", "RADIO_AERA handleTaskReponse");
		if (response != null) {
			DarStationsList stations = (DarStationsList) response;
			Log.i("OS_TEST", "response != null"+stations.toString());
			list.clear();
			for(int i=0; i< stations.size(); i++){
				list.add(new iRadioFMStation((DarStation) stations.get(i)));
			}

			updateListSearch();

		} else {
			Log.i("OS_TEST", "showNetworkError");
		}
	}

	/**
	 * Last submitted or picked search text; SearchTask reads it on its background thread.
	 */
	String query = "";
	/**
	 * Shared list behind the results fragment. handleTaskReponse and SearchTask replace its
	 * contents, and it is cleared when a search starts.
	 */
	iRadioFMList list = new iRadioFMList();
	/**
	 * Filled by the local radio tab's station task and pushed to localRadioStations through
	 * updateLocalRadio.
	 */
	iRadioFMList listLocalRadio = new iRadioFMList();

	/**
	 * Initialized to this at construction. It serves as the Context for analytics calls, including
	 * from inner classes and the search task's background thread.
	 */
	Context context = this;



	/**
	 * Closes one overlay level per press. A player is removed, an expanded player falls back to
	 * the player under it, search results go back to the saved overlay, and custom stations return
	 * to the pager. Only when currentFragment matches none of these does the activity close.
	 */
	@Override
	public void onBackPressed() {

		getSupportFragmentManager().getFragments().size();
		if (currentFragment != null && currentFragment.getClass().equals(PlayerFragment.class)) {
			Log.i("OS_TEST", "onBackPressed 1");


			// A detached fragment is not removed again, but currentFragment is still cleared.
			if (!currentFragment.isDetached()) {
				getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
			}
			currentFragment = null;
		} else if (currentFragment != null && currentFragment.getClass().equals(PlayerFragmentExpanded.class)) {
			Log.i("OS_TEST", "onBackPressed 2");


			if (!currentFragment.isDetached()) {
				getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
			}

			// Fall back to the player that was open beneath the expanded one
			for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {

				// Stops at the first PlayerFragment in the manager's list. If none is found,
				// currentFragment keeps pointing at the expanded fragment that was just removed.
				if (getSupportFragmentManager().getFragments().get(i) != null && getSupportFragmentManager().getFragments().get(i).getClass().equals(PlayerFragment.class)) {

					currentFragment = getSupportFragmentManager().getFragments().get(i);
					Log.i("OS_TEST", "CLASS " + currentFragment.getClass());
					break;

				}
			}


		} else if (currentFragment != null && currentFragment.getClass().equals(ResultMixedSearchFragment.class)) {
			Log.i("OS_TEST", "onBackPressed 3");
			if (!currentFragment.isDetached()) {
				getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
			}
			// If no previous fragment was saved, currentFragment is cleared.
			currentFragment = auxCurrentFragment;
			auxCurrentFragment = null;
		} else if (currentFragment != null && currentFragment.getClass().equals(NewHomeCustomStationsFragment.class)) {
			Log.i("OS_TEST", "onBackPressed 4");
			if (!currentFragment.isDetached()) {
				getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
			}
			currentFragment = null;

		} else {
			// Set before super.onBackPressed so that onDestroy, which runs after the activity
			// finishes, sees that the exit came from Back.
			dieForBackEvent =true;
			super.onBackPressed();
		}
	}

	/**
	 * An existing PlayerFragment instance is added again if not attached. Otherwise a new one is recorded both as
	 * playerFragment and currentFragment, so removing an expanded player later can also remove it.
	 */
	@Override
	public void clickOnMetada() {
		Log.i("OS_TEST", "CLICK ON METADATA");


		if(currentFragment!=null && currentFragment.getClass().equals(PlayerFragment.class)){

			if (!currentFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().add(layout_player.getId(), currentFragment).commit();
			}
			// The tab title stays hidden while a player overlay is shown.
			titleTab.setVisibility(View.INVISIBLE);
		}else{

			PlayerFragment playerFragment1 = new PlayerFragment();
			playerFragment1.setListener(this);
			playerFragment=playerFragment1;
			currentFragment = playerFragment1;
			getSupportFragmentManager().beginTransaction().add(layout_player.getId(), playerFragment1).commit();
			titleTab.setVisibility(View.INVISIBLE);
		}


	}

	/**
	 * Clears a player, expanded player or search results overlay, as the drawer does before
	 * navigating, and sets currentFragment to null so the pager is on top again.
	 */
	public void removeFragmentToActivity(){

		if(currentFragment!=null && currentFragment!=null && currentFragment.getClass().equals(PlayerFragment.class)){
			Log.i("OS_TEST", "removeFragmentToActivity 1");

			getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
			currentFragment = null;
		}else if(currentFragment!=null && currentFragment!=null && currentFragment.getClass().equals(PlayerFragmentExpanded.class)){
			Log.i("OS_TEST", "removeFragmentToActivity 2");

			getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
			// The expanded player sits over the PlayerFragment opened earlier, so both are
			// removed, each in its own transaction, and both fields are cleared.
			getSupportFragmentManager().beginTransaction().remove(playerFragment).commit();
			playerFragment = null;
			currentFragment = null;
		}else if(currentFragment!=null && currentFragment.getClass().equals(ResultMixedSearchFragment.class)){
			Log.i("OS_TEST", "removeFragmentToActivity 3");

			getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
			currentFragment = null;
		}


	}


	String TAG="OS_TEST";

	/**
	 * Shows the tab title again when no expanded player is in the fragment manager and the last
	 * player's index plus the count of null slots is at most the last index. For example, [A,
	 * PlayerFragment] gives 1 ≤ 1 and shows it. [A, null, PlayerFragment] gives 2 + 1 = 3 > 2 and
	 * keeps it hidden. A list with no player and no nulls gives 0 and shows it.
	 */
	public void checkForPlayers(){
		int k=0;
		int isLastPlayer=0;
		int d=0;
		for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {

			if(getSupportFragmentManager().getFragments().get(i)!=null) {
				Log.i(TAG,"FRAGMENTS "+getSupportFragmentManager().getFragments().get(i).getClass()+" size "+getSupportFragmentManager().getFragments().size()+" i "+i);
			}else{
				d++;
			}

			if(getSupportFragmentManager().getFragments().get(i)!=null && getSupportFragmentManager().getFragments().get(i).getClass().equals(PlayerFragmentExpanded.class)){
				// k only ever takes the values 0 or 2, so the k<=1 test below means that no
				// expanded player was found.
				k=2;
			}

			if(getSupportFragmentManager().getFragments().get(i)!=null && (getSupportFragmentManager().getFragments().get(i).getClass().equals(PlayerFragment.class) || getSupportFragmentManager().getFragments().get(i).getClass().equals(PlayerFragmentExpanded.class)) ){
				isLastPlayer = i;
			}

		}

		isLastPlayer += d;

		Log.i(TAG,"FRAGMENTS K "+k+" isLast "+isLastPlayer+" size "+(getSupportFragmentManager().getFragments().size()-1));
		if(k<=1 && isLastPlayer<=getSupportFragmentManager().getFragments().size()-1 ) {

			titleTab.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Adds the expanded player above whatever is in layout_player and makes it current.
	 * playerFragment is left as it was, so removeFragmentToActivity can remove both.
	 */
	@Override
	public void clickMore() {
		Log.i("OS_TEST", "CLIC MORE");

		PlayerFragmentExpanded fragment = new PlayerFragmentExpanded();
		currentFragment = fragment;
		getSupportFragmentManager().beginTransaction().add(layout_player.getId(), fragment).commit();
		titleTab.setVisibility(View.INVISIBLE);

	}

	/**
	 * A typed submission and a picked suggestion run the same steps: save a non-results overlay to
	 * auxCurrentFragment, replace any current results fragment, add a new one to frame, collapse
	 * the search view and start SearchTask.
	 */
	private void setupSearchView(final SearchView searchView) {
		searchView.setQueryHint(getString(R.string.search_hint));
		final SearchView.SearchAutoComplete searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
		setupAutocomplete(searchTextView, searchView);



		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// onSearch accepts any non-null query, including an empty one.
				final boolean result = onSearch(query);
				if (result) {
					searchView.clearFocus();

					NewHomeActivity.this.query = query;

					Log.i("OS_TEST", "onSearchClick "+NewHomeActivity.this.query    );

					searchView.clearFocus();

					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

					// Only a non-results overlay is saved, so repeated searches keep the overlay
					// that the first search covered.
					if (currentFragment != null && !currentFragment.getClass().equals(ResultMixedSearchFragment.class)) {
						auxCurrentFragment = currentFragment;
					}

					// The old results fragment is removed through the transaction opened above;
					// the new one is added in a separate transaction below.
					if (currentFragment != null && currentFragment.getClass().equals(ResultMixedSearchFragment.class)) {
						fragmentTransaction.remove(currentFragment).commit();
					}


					ResultMixedSearchFragment mResultMixedSearchFragment = new ResultMixedSearchFragment(null);
					mResultMixedSearchFragment.isFromSearch = true;
					// Made current before SearchTask starts, so the task's updateListSearch finds
					// it.
					currentFragment = mResultMixedSearchFragment;
					getSupportFragmentManager().beginTransaction().add(frame.getId(), mResultMixedSearchFragment).commit();

					searchView.onActionViewCollapsed();

					SearchTask performer = new SearchTask();
					performer.execute();

				}
				// Returning true tells SearchView that the submission was handled.
				return result;
			}


			@Override
			public boolean onQueryTextChange(String newText) {
				// Requests suggestions on every change; returning false lets SearchView keep its
				// default handling.
				suggestionsAdapter.getSuggestions(newText);
				return false;
			}
		});


	}

	/**
	 * Styles the autocomplete field and attaches the suggestions adapter, then makes a picked
	 * suggestion run a search for its artist.
	 */
	private void setupAutocomplete(SearchView.SearchAutoComplete searchTextView, final SearchView searchView) {
		searchTextView.setHintTextColor(Color.parseColor("#eeeeee"));
		searchTextView.setTextColor(Color.WHITE);

		searchTextView.setAdapter(suggestionsAdapter);
		searchTextView.setDropDownBackgroundResource(R.drawable.abc_popup_background_mtrl_mult);

		searchTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DarAutocompleteResult suggestion = (DarAutocompleteResult) suggestionsAdapter.getItem(position);
				// The suggestion's artist, not the typed text, becomes the query.
				query = suggestion.artist;

				Log.i("OS_TEST", "onItemClick "+query    );


				searchView.clearFocus();

				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

				if (currentFragment != null && !currentFragment.getClass().equals(ResultMixedSearchFragment.class)) {
					auxCurrentFragment = currentFragment;
				}

				if (currentFragment != null && currentFragment.getClass().equals(ResultMixedSearchFragment.class)) {
					fragmentTransaction.remove(currentFragment).commit();
				}


				ResultMixedSearchFragment mResultMixedSearchFragment = new ResultMixedSearchFragment(null);
				mResultMixedSearchFragment.isFromSearch = true;
				currentFragment = mResultMixedSearchFragment;
				getSupportFragmentManager().beginTransaction().add(frame.getId(), mResultMixedSearchFragment).commit();


				searchView.onActionViewCollapsed();

				SearchTask performer = new SearchTask();
				performer.execute();
			}
		});


	}

	/**
	 * Holds four fixed pages. Indices 0 to 3 are favorites, featured, local radio and genres,
	 * matching getPageTitle and the drawer's setCurrentItem calls. The constructor stores the
	 * channels and local radio fragments in outer fields so updateLocalRadio can reach that tab.
	 */
	public class HomePagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Typed as HomeActivity.HomeFragment and cast back to Fragment in getItem.
		 */
		private List<HomeActivity.HomeFragment> mFragments;

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);

			homeChannels = new NewHomeChannelsFragment();
			localRadioStations = new LocalRadioFragment(null);

			mFragments = new ArrayList<>();
			mFragments.add(new NewHomeFavoritesFragment());
			mFragments.add(homeChannels);
			mFragments.add(localRadioStations);
			mFragments.add(new GenreStationsFragment());

		}

		/**
		 * FragmentStatePagerAdapter calls this when it needs to create a page, so the screen event
		 * and the local radio request fire on each creation, not on each swipe. The same fragment
		 * instances are returned each time.
		 */
		@Override
		public Fragment getItem(int i) {

			switch (i ) {
				case 0:
					IRadioApplication.googleAnalyticsScreen("Favorites Tab", context);
					break;
				case 1:
					IRadioApplication.googleAnalyticsScreen("Featured Tab", context);
					break;
				case 2:
					IRadioApplication.googleAnalyticsScreen("Local Radio Tab", context);
					break;
				case 3:
					IRadioApplication.googleAnalyticsScreen("Genres Tab", context);
					break;
			}

			// The local radio tab loads its stations each time it is created
			if(i ==2) {

				IRadioApplication.googleAnalyticsEvent("Request", "Local Radio Station Request", "", 1l, context);

				// Uses the stored IP, country code and city from onIPLocationReceived. Without
				// them the country defaults to "MX" and the city to null.
				GetStationsRequest _RequestAerea = new GetStationsRequest(
						DarPreferences.getString("local_ip", ""),
						DarPreferences.getString("local_country_code", "MX"),
						true,
						null,
						DarPreferences.getString("local_city_name", null)
				);

				// The reply replaces listLocalRadio and is pushed to the local radio tab. A null
				// reply is only logged, and the tab keeps its list.
				GetStationsTask _TASK = new GetStationsTask(_RequestAerea, new DarTask.DarTaskResponseListener() {

					@Override
					public void handleTaskReponse(DarModel response) {
						Log.i("OS_TEST", "RADIO_AERA handleTaskReponse");
						if (response != null) {
							DarStationsList stations = (DarStationsList) response;
							Log.i("OS_TEST", "response != null" + stations.toString());
							listLocalRadio.clear();
							for (int i = 0; i < stations.size(); i++) {
								listLocalRadio.add(new iRadioFMStation((DarStation) stations.get(i)));
							}
							updateLocalRadio();

						} else {
							Log.i("OS_TEST", "showNetworkError");
						}
					}
				});

				_TASK.execute();
			}
			return (Fragment) mFragments.get(i);

		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		/**
		 * Any position outside 0 to 3 gets an empty title.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position ) {
				case 0:
					title = getString(R.string.new_home_page_title_favorites);
					break;
				case 1:
					title = getString(R.string.new_home_page_title_featured);
					break;
				case 2:
					title = getString(R.string.new_home_local_radio);
					break;
				case 3:
					title = getString(R.string.new_home_page_title_genres);
					break;
			}
			return title;
		}
	}


	/**
	 * Only inflates fragment_new_home; it keeps no state of its own.
	 */
	public static class DemoObjectFragment extends Fragment {
		public static final String ARG_OBJECT = "object";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
		                         Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_new_home, container, false);
			return rootView;
		}
	}

	/**
	 * Runs the search for the activity's query field and collects matches in its own list. Track
	 * stations come first, then artist stations, then station results, then artists. onPostExecute
	 * copies them into the shared list and pushes it to the visible search fragment.
	 */
	private class SearchTask extends AsyncTask<Integer, Integer, GarremexNewMusicSearchResults> {

		/**
		 * Collects matches off the UI thread. The shared list is touched only in onPreExecute and
		 * onPostExecute, which run on the UI thread.
		 */
		private final iRadioFMList results = new iRadioFMList();

		@Override
		protected void onPreExecute() {
			// Clears the shown list as the search starts; doInBackground collects into this task's
			// own list.
			list.clear();
		}

		@Override
		protected GarremexNewMusicSearchResults doInBackground(Integer... integers) {
			// The returned model only signals success or failure: onPostExecute ignores it and
			// shows whatever is in results.
			GarremexNewMusicSearchResults lResponse = null;
			IRadioApplication.googleAnalyticsEvent(
					context.getResources().getString(R.string.subview_category),
					context.getResources().getString(R.string.subview_category_action),
					("Search term: " + query),
					1l,
					context
			);


			// Falls back to "MX" and "Mexico city" when no location was stored.
			GarremexBaseParser _PARSER = new NewMusicSearchParser(query, 30,
					DarPreferences.getString("local_country_code", "MX"),
					DarPreferences.getString("local_city_name", "Mexico city"),
					DarPreferences.getString("local_region_name", ""));

			try {
				// Needs the bound service for its session. Before onServiceConnected this throws,
				// the catch below handles it, and an empty result list is shown.
				_PARSER.addSession(iradioService.getSession());

				GarremexResponse _RESPONSE = _PARSER.parse();

				// On an error status the code is mapped through ErrorPool, the response becomes
				// null, and results stay empty.
				if (_RESPONSE.isError()) {
					ErrorPool lError = ErrorPool.getStatusCode(_RESPONSE.getStatusCode());

					lError.ordinal();
					lResponse = null;
				} else {
					// Builds the search results model from the XML body through the model factory.
					FactoryDispatcher lDispatcher = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
					ModelFactory lModelFactory = lDispatcher.getModelFactory();

					lResponse = (GarremexNewMusicSearchResults) lModelFactory.getModel(
							GarremexModelFactory.GarremexModelKey.GARREMEX_NEW_MUSIC_SEARCH_RESULTS,
							_RESPONSE.getResponse(),
							ModelFactory.SourceType.XML
					);


					// One parser instance, built with "playlist", is reused for all three radio
					// result blocks.
					DarStationsList.Parser _RadioParser = new DarStationsList.Parser("playlist");

					// Podcast and RSS stations are left out of the results
					DarStationsList _StationsTRACK_DAR = (DarStationsList) _RadioParser.parse(lResponse.getRadioResult(GarremexNewMusicSearchResults.ResultType.TRACK_DAR));
					if(!_StationsTRACK_DAR.isEmpty()){
						for(int i=0; i<_StationsTRACK_DAR.size(); i++){
							Log.i("OS_TEST", "DarStation TRACK_DAR" +i+" "+ _StationsTRACK_DAR.get(i).toString());
							DarStation _STATION = (DarStation) _StationsTRACK_DAR.get(i);
							// Stations with a null genre are dropped as well. The genre test is
							// case-insensitive and matches substrings: "Tech Podcasts" is dropped,
							// "Rock" is kept.
							if(_STATION.genre != null){
								if(!_STATION.genre.toLowerCase().contains("podcast") && !_STATION.genre.toLowerCase().contains("rss")){
									results.add(new iRadioFMStation((DarStation) _StationsTRACK_DAR.get(i)));
								}
							}
						}
					}

					// Artist stations go after track stations, with the same filter.
					DarStationsList _StationsARTIST_DAR = (DarStationsList) _RadioParser.parse(lResponse.getRadioResult(GarremexNewMusicSearchResults.ResultType.ARTIST_DAR));
					if(!_StationsARTIST_DAR.isEmpty()){
						for(int i=0; i<_StationsARTIST_DAR.size(); i++){
							Log.i("OS_TEST", "DarStation ARTIST_DAR" +i+" "+ _StationsARTIST_DAR.get(i).toString());
							DarStation _STATION = (DarStation) _StationsARTIST_DAR.get(i);
							if(_STATION.genre != null){
								if(!_STATION.genre.toLowerCase().contains("podcast") && !_STATION.genre.toLowerCase().contains("rss")){
									results.add(new iRadioFMStation((DarStation) _StationsARTIST_DAR.get(i)));
								}
							}
						}
					}

					// Station results follow, with the same filter.
					DarStationsList _StationsSTATION_DAR = (DarStationsList) _RadioParser.parse(lResponse.getRadioResult(GarremexNewMusicSearchResults.ResultType.STATION_DAR));
					if(!_StationsSTATION_DAR.isEmpty()){
						for(int i=0; i<_StationsSTATION_DAR.size(); i++){
							Log.i("OS_TEST", "DarStation STATION_DAR" +i+" "+ _StationsSTATION_DAR.get(i).toString());
							DarStation _STATION = (DarStation) _StationsSTATION_DAR.get(i);
							if(_STATION.genre != null){
								if(!_STATION.genre.toLowerCase().contains("podcast") && !_STATION.genre.toLowerCase().contains("rss")){
									results.add(new iRadioFMStation((DarStation) _StationsSTATION_DAR.get(i)));
								}
							}
						}
					}


					// Artists are appended last and are not filtered.
					List<ModelSupport> lSupports = lResponse.getResultsFromType(GarremexNewMusicSearchResults.ResultType.ARTIST);
					if(!lSupports.isEmpty()){
						for(int i=0; i<lSupports.size(); i++){
							results.add(new iRadioFMStation((GarremexArtist) lSupports.get(i)));
						}
					}


				}
			} catch (Exception e) {
				e.printStackTrace();
				// Stations added before the exception stay in results and are still shown by
				// onPostExecute.
				lResponse = null;
			}

			return lResponse;
		}

		/**
		 * Runs on the UI thread even when the search failed. It replaces the shared list with
		 * results and shows it if a results fragment is still current.
		 */
		@Override
		protected void onPostExecute(GarremexNewMusicSearchResults response) {
			list.clear();
			for (int i = 0; i < results.size(); i++) {
				list.add(results.get(i));
			}


			updateListSearch();
		}
	}


	/**
	 * localRadioStations is set in the pager adapter's constructor, so this depends on onCreate
	 * having built the adapter.
	 */
	public void updateLocalRadio(){
		localRadioStations.updateList(listLocalRadio);
	}
	/**
	 * Results reach the screen only while a ResultMixedSearchFragment is on top. If the user has
	 * moved on, they stay in list without being shown.
	 */
	public void updateListSearch(){

		if(currentFragment != null && currentFragment.getClass().equals(ResultMixedSearchFragment.class))
			((ResultMixedSearchFragment) currentFragment).updateList(list);
	}
	/**
	 * Passes the shared list to the talk-station update of the current results fragment.
	 */
	public void updateListSearchTalkStation(){

		if(currentFragment.getClass().equals(ResultMixedSearchFragment.class))
			((ResultMixedSearchFragment) currentFragment).updateListTalkStation(list);
	}



	/**
	 * Without a login it opens the splash screen and finishes, leaving every view field unset.
	 * Otherwise the order matters: the suggestions adapter exists before setupSearchView, the
	 * drawer adapter before its click listener reads menus, and the pager adapter before the
	 * sliding tabs attach to the pager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		app = (IRadioApplication) getApplication();

		super.onCreate(savedInstanceState);

		Log.i("OS_TEST", "onCreate NEWHOMEACTIVITY");

		// Registers this activity with the application object as its home activity.
		IRadioApplication.getInstance().setActivityHome(this);

		if (app.mLogin == null) {
			Log.i("OS_TEST", "app.mLogin IS null");
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		} else {
			setContentView(R.layout.new_activity_new_home);
			// The action bar is hidden; the layout provides its own menu button and search view.
			getSupportActionBar().hide();

			findViewById(R.id.terms_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
							onTermsClicked();

				}
			});

			findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showPrivacy();
				}
			});

			surfaceView = (SurfaceView) findViewById(R.id.surface_view);
			// If the surface exists before the service connects, surfaceCreated finds no service
			// and skips attaching it.
			surfaceView.getHolder().addCallback(this);

			((IRadioApplication) getApplication()).setSurfaceView(surfaceView);

			// Binding is asynchronous, so iradioService stays null until onServiceConnected.
			bindService(new Intent(this, IRadioMusicService.class), this, Context.BIND_AUTO_CREATE);

			smallPlayerFragment = (NewSmallPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_smallplayer);
			// The small player's callbacks, clickOnMetada and clickMore, land on this activity.
			smallPlayerFragment.setListener(this);

			layout_player =(RelativeLayout) findViewById(R.id.layout_player);

			Log.i("OS_TEST","APP "+app);

			// The banner is only shown to users of the free service
			if (!app.mLogin.isFreeService()) {
				getSupportFragmentManager().findFragmentById(R.id.new_activity_new_home_banner_fragment).getView().setVisibility(View.GONE);
			}else{
				((BannerFragment) getSupportFragmentManager().findFragmentById(R.id.new_activity_new_home_banner_fragment)).setParamBanner("Home");

			}





			// Must exist before setupSearchView attaches it to the autocomplete field.
			suggestionsAdapter = new SuggestionAdapter(this);
			setupSearchView((SearchView) findViewById(R.id.search_edit_text));

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

			// A transparent scrim keeps the sliding content visible while the drawer opens.
			mDrawerLayout.setScrimColor(Color.TRANSPARENT);
			mDrawerList = (ListView) findViewById(R.id.drawer_menu);
			drawerContainer = (RelativeLayout) findViewById(R.id.drawer_menu_relative);
			frame = (RelativeLayout) findViewById(R.id.content_frame);
			frameLevelUp = (RelativeLayout) findViewById(R.id.content_frame_levelup);
			bg_black = (RelativeLayout) findViewById(R.id.contenido);

			titleTab= (TextView) findViewById(R.id.titleTab);


			menuButton = (ImageButton) findViewById(R.id.menu);
			menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDrawerLayout.openDrawer(drawerContainer);
				}
			});

			// The two string resources are passed as the toggle's open and close descriptions.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.invalid_carrier_error, R.string.invalid_login_error) {

				// Slides and shrinks the content along with the opening drawer
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
					Log.i("OS_TEST","SLIDEOFFSET "+slideOffset);

					// slideOffset runs from 0 (closed) to 1 (open). At 0.5 with a 600 px drawer
					// list, the background moves 300 px, and the upper frame shifts 10 px right
					// and 15 px down and is scaled to 1 - 0.5 × 0.15 = 0.925. Fully open gives
					// 0.85.
					float moveFactor = (mDrawerList.getWidth() * slideOffset);

					bg_black.setTranslationX(moveFactor);
					frameLevelUp.setTranslationY(30*slideOffset);
					frameLevelUp.setTranslationX(20*slideOffset);


					final float scale = 1f - (slideOffset * 0.15f);
					frameLevelUp.setScaleY(scale);
					frameLevelUp.setScaleX(scale);

				}


			};
			// Registers the toggle so onDrawerSlide runs as the drawer moves.
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			// The adapter's constructor fills menus, so it runs before any click can read it.
			mDrawerList.setAdapter(new HomeMenuAdapter(this));
			mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {





					// Picks the action by comparing the row's upper-cased name with the title
					// resources, ignoring case. A name that matches no branch does nothing.
					DrawerMenuItem item = menus.get(position);
					Log.i("OS_TEST","NAME "+item.getName());


					if (item.getName().equalsIgnoreCase(getString(R.string.menu_title_listening))) {
						IRadioApplication.googleAnalyticsEvent("Left Menu", "Keep On Listening Click", "", 1l, context);

						mDrawerLayout.closeDrawer(drawerContainer);
						// Each tab choice first clears the overlay so the selected tab is visible.
						removeFragmentToActivity();

					} else if (item.getName().equalsIgnoreCase(getString(R.string.menu_title_favorites))) {
						Log.i("OS_TEST", "click favoritos");
						IRadioApplication.googleAnalyticsEvent("Left Menu", "Favorites Click", "", 1l, context);
						mDrawerLayout.closeDrawer(drawerContainer);
						removeFragmentToActivity();
						mPager.setCurrentItem(0);

					} else if (item.getName().equalsIgnoreCase(getString(R.string.menu_title_featured))) {
						IRadioApplication.googleAnalyticsEvent("Left Menu", "Featured Click", "", 1l, context);
						mDrawerLayout.closeDrawer(drawerContainer);
						removeFragmentToActivity();
						mPager.setCurrentItem(1);

					} else if (item.getName().equalsIgnoreCase(getString(R.string.menu_title_genre))) {
						IRadioApplication.googleAnalyticsEvent("Left Menu", "Genres Click", "", 1l, context);
						mDrawerLayout.closeDrawer(drawerContainer);
						removeFragmentToActivity();
						mPager.setCurrentItem(3);

					} else if (item.getName().equalsIgnoreCase(getString(R.string.menu_title_radio_fm))) {
						IRadioApplication.googleAnalyticsEvent("Left Menu", "Show Now Playing Results", "", 1l, context);
						mDrawerLayout.closeDrawer(drawerContainer);
						removeFragmentToActivity();





						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

						if (currentFragment != null && !currentFragment.getClass().equals(ResultMixedSearchFragment.class)) {
							auxCurrentFragment = currentFragment;
						}

						if (currentFragment != null && currentFragment.getClass().equals(ResultMixedSearchFragment.class)) {
							fragmentTransaction.remove(currentFragment).commit();
						}


						// Created with a null list and without isFromSearch; handleTaskReponse
						// fills it when GetLocatedStationsTask replies.
						ResultMixedSearchFragment mResultMixedSearchFragment = new ResultMixedSearchFragment(null);

						currentFragment = mResultMixedSearchFragment;
						getSupportFragmentManager().beginTransaction().add(frame.getId(), mResultMixedSearchFragment).commit();



						// The request gets the stored country code, null, the stored city name and
						// 50, with "MX" and "Mexico city" when nothing was stored.
						String city = DarPreferences.getString("local_country_code", "MX");

						String countyName = DarPreferences.getString("local_city_name", "Mexico city");
						GetLocatedStationsRequest _RequestOK = new GetLocatedStationsRequest(city, null, countyName ,50);
						// This activity is the listener, so the reply arrives in
						// handleTaskReponse.
						GetLocatedStationsTask _TASK = new GetLocatedStationsTask(_RequestOK, NewHomeActivity.this);
						_TASK.execute();


					} else if (item.getName().equalsIgnoreCase(getString(R.string.menu_title_local_radio))) {
						IRadioApplication.googleAnalyticsEvent("Left Menu", "Local Radio Click", "", 1l, context);
						mDrawerLayout.closeDrawer(drawerContainer);
						removeFragmentToActivity();

						mPager.setCurrentItem(2);




					} else if (item.getName().equalsIgnoreCase(getString(R.string.menu_title_about))) {
						IRadioApplication.googleAnalyticsEvent("Left Menu", "About", "", 1l, context);
						mDrawerLayout.closeDrawer(drawerContainer);
						Intent nIntent = new Intent(NewHomeActivity.this, AboutActivity.class);
						startActivity(nIntent);
					} else if (item.getName().equalsIgnoreCase(getString(R.string.menu_title_premium))) {
						IRadioApplication.googleAnalyticsEvent("Left Menu", "Enjoy Premium", "", 1l, context);
						mDrawerLayout.closeDrawer(drawerContainer);
						Intent nIntent = new Intent(NewHomeActivity.this, SubscriptionsActivity.class);
						// Request code 10 is the one onActivityResult checks for a restart.
						startActivityForResult(nIntent, 10);
					} else if (item.getName().equalsIgnoreCase(getString(R.string.menu_title_promo))) {
						IRadioApplication.googleAnalyticsEvent("Left Menu", "Promotions", "", 1l, context);
						mDrawerLayout.closeDrawer(drawerContainer);
						// Added by tag with no container, and committed even after the activity's
						// state is saved.
						getSupportFragmentManager().beginTransaction().add(new DialogAskForPromo(), "").commitAllowingStateLoss();
					}
				}
			});


			mDemoCollectionPagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
			mPager = (ViewPager) findViewById(R.id.view_pager_home);
			mPager.setAdapter(mDemoCollectionPagerAdapter);

			// Opens on the featured tab.
			mPager.setCurrentItem(1);



			SlidingTabLayout slidingTabLayout =(SlidingTabLayout) this.findViewById(R.id.sliding_tabs);

			slidingTabLayout.setDistributeEvenly(true);

			// The tab strip receives the same title view that overlays hide and checkForPlayers
			// shows.
			slidingTabLayout.setTitleTab(titleTab);
			slidingTabLayout.setCustomTabView(R.layout.item_tab, R.id.textView);
			// Every tab's indicator is white.
			slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
				@Override
				public int getIndicatorColor(int position) {
					return (Color.WHITE);
				}


			});


			slidingTabLayout.setViewPager(mPager);








		}
	}

	/**
	 * Adds the custom stations fragment over the content and makes it current without saving the
	 * previous overlay, so Back removes it and returns to the pager.
	 */
	public void showCustomStations() {

		IRadioApplication.googleAnalyticsEvent("Subview", "Show My Custom Stations Results", "", 1l, this);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();



		NewHomeCustomStationsFragment mResultMixedSearchFragment = new NewHomeCustomStationsFragment();

		currentFragment = mResultMixedSearchFragment;
		fragmentTransaction.add(frame.getId(), mResultMixedSearchFragment).commit();
	}

	/**
	 * Builds one list from two sets of parallel preference strings, radio stations first and then
	 * channels, and shows it in a results fragment labeled "STATIONS". Items at the same position
	 * across the strings describe one favorite.
	 */
	public void showFavoriteStations() {
		IRadioApplication.googleAnalyticsEvent("Subview", "Show Favorite Stations Results", "", 1l, this);


		Log.i("OS_TEST", "FAVORITE STATIONS");

		// Favorites are stored as parallel "/-/"-separated lists; "empty" marks a missing value
		SharedPreferences messages = getApplicationContext().getSharedPreferences("iRadioFavorites", 0);
		String favorites = messages.getString("Stations", "");
		String name = messages.getString("StationsCallSign", "");
		String nameC = messages.getString("StationsName", "");
		String urlC = messages.getString("StationsImageUrl", "");


		Log.i("OS_TEST", "FAVORITE STATIONS " + favorites);
		Log.i("OS_TEST", "FAVORITE STATIONS callsign " + name);
		Log.i("OS_TEST", "FAVORITE STATIONS name " + nameC);
		Log.i("OS_TEST", "FAVORITE STATIONS image " + urlC);


		// Each string is split on "/-/" and indexed by the same i, so every companion string needs
		// at least as many entries as Stations. For "12/-/empty/-/34", positions 0 and 2 are added
		// and position 1 is skipped.
		String favoriteItems[] = favorites.split("/-/");

		String nameCItems[] = nameC.split("/-/");
		String nameCallSign[] = name.split("/-/");
		String urlCItems[] = urlC.split("/-/");


		// A local list that shadows the shared search list; the results fragment receives this
		// one.
		iRadioFMList list = new iRadioFMList();

		// An empty Stations string splits to one empty entry, which builds a station but does not
		// add it.
		if (favoriteItems.length > 0) {

			for (int i = 0; i < favoriteItems.length; i++) {

				DarStation s = new DarStation();

				s.station_id = favoriteItems[i];

				if (!nameCallSign[i].equalsIgnoreCase("empty"))
					s.callsign = nameCallSign[i];
				if (!nameCItems[i].equalsIgnoreCase("empty"))
					s.title = nameCItems[i];
				if (!urlCItems[i].equalsIgnoreCase("empty"))
					s.imageurl = urlCItems[i];


				Log.i("OS_TEST", s.toString());

				// A station is added only if its id is neither "empty" nor blank.
				if (!favoriteItems[i].equalsIgnoreCase("empty") && !favoriteItems[i].equalsIgnoreCase("")) {

					list.add(new iRadioFMStation(s));
				}
			}
		}



		String favorites2 = messages.getString("Stations_iRadio", "");
		String name2 = messages.getString("Stations_iRadioCallSign", "");
		String nameC2 = messages.getString("Stations_iRadioName", "");
		String urlC2 = messages.getString("Stations_iRadioImageUrl", "");
		String type2 = messages.getString("Stations_iRadioType", "");


		Log.i("OS_TEST", "FAVORITE STATIONS " + favorites2);
		Log.i("OS_TEST", "FAVORITE STATIONS callsign " + name2);
		Log.i("OS_TEST", "FAVORITE STATIONS name " + nameC2);
		Log.i("OS_TEST", "FAVORITE STATIONS image " + urlC2);
		Log.i("OS_TEST", "FAVORITE STATIONS type " + type2);


		String favoriteItems2[] = favorites2.split("/-/");

		String nameCItems2[] = nameC2.split("/-/");
		String nameCallSign2[] = name2.split("/-/");
		String urlCItems2[] = urlC2.split("/-/");
		String urlCIType2[] = type2.split("/-/");



		// The second set is skipped when its id string is empty.
		if (favoriteItems2.length > 0 && !favorites2.equalsIgnoreCase("")) {

			for (int i = 0; i < favoriteItems2.length; i++) {
				Log.i("OS_TEST", "IDS " + favoriteItems2[i]);


				// The stored type is the class name of the channel subclass to restore
				GarremexChannel garremexChannel;
				if (!favoriteItems2[i].equalsIgnoreCase("empty") && !favoriteItems2[i].equalsIgnoreCase("")) {
					try {
						if (!urlCIType2[i].equalsIgnoreCase("empty")) {

							// The stored type is a fully qualified class name. If the class can't
							// be found or instantiated, a plain GarremexChannel is used instead.
							Class refClass = Class.forName(urlCIType2[i]);
							try {
								garremexChannel = (GarremexChannel) refClass.newInstance();
							} catch (Exception e) {
								e.printStackTrace();
								garremexChannel = new GarremexChannel();
							}
						} else {
							garremexChannel = new GarremexChannel();
						}
					} catch (Exception e) {
						e.printStackTrace();
						garremexChannel = new GarremexChannel();
					}
				} else {
					garremexChannel = new GarremexChannel();
				}

				// Ids are parsed as int, so a stored id that is not a number throws out of this
				// method.
				if (!favoriteItems2[i].equalsIgnoreCase("empty") && !favoriteItems2[i].equalsIgnoreCase(""))
					garremexChannel.setId(Integer.parseInt(favoriteItems2[i]));

				if (!nameCallSign2[i].equalsIgnoreCase("empty"))
					garremexChannel.setInfo(nameCallSign2[i]);
				if (!nameCItems2[i].equalsIgnoreCase("empty"))
					garremexChannel.setName(nameCItems2[i]);
				if (!urlCItems2[i].equalsIgnoreCase("empty"))
					garremexChannel.setAlbumUrl(urlCItems2[i]);


				Log.i("OS_TEST", garremexChannel.toString());

				if (!favoriteItems2[i].equalsIgnoreCase("empty") && !favoriteItems2[i].equalsIgnoreCase("")) {

					list.add(new iRadioFMStation(garremexChannel));
				}
			}
		}



		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		// Same overlay handling as a search: a non-results overlay is saved, and an old results
		// fragment is removed.
		if (currentFragment != null && !currentFragment.getClass().equals(ResultMixedSearchFragment.class)) {
			auxCurrentFragment = currentFragment;
		}

		if (currentFragment != null && currentFragment.getClass().equals(ResultMixedSearchFragment.class)) {
			fragmentTransaction.remove(currentFragment).commit();
		}


		ResultMixedSearchFragment mResultMixedSearchFragment = new ResultMixedSearchFragment(list, "STATIONS");

		currentFragment = mResultMixedSearchFragment;
		getSupportFragmentManager().beginTransaction().add(frame.getId(), mResultMixedSearchFragment).commit();
	}

	/**
	 * Reads the stored artist names, drops duplicates that differ only in case, writes the cleaned
	 * string back, and shows the list in a results fragment labeled "ARTISTS".
	 */
	public void showFavoriteArtist() {
		IRadioApplication.googleAnalyticsEvent("Subview", "Show Favorite Artists Results", "", 1l, this);

		Log.i("OS_TEST", "FAVORITE Artist");

		SharedPreferences messages = getApplicationContext().getSharedPreferences("iRadioFavorites", 0);
		String favorites = messages.getString("Artist", "");
		Log.i("OS_TEST", "FAVORITE ARTISTS " + favorites);

		String favoriteItems[] = favorites.split("/-/");

		iRadioFMList list = new iRadioFMList();

		if (favoriteItems.length > 0) {

			for (int i = 0; i < favoriteItems.length; i++) {

				GarremexArtist s = new GarremexArtist();

				s.name = favoriteItems[i];

				Log.i("OS_TEST", s.toString());

				if (!favoriteItems[i].equalsIgnoreCase("empty") && !favoriteItems[i].equalsIgnoreCase("")) {

					// Skip artists already in the list
					boolean flag = false;
					for(int j=0; j<list.size(); j++){

						// For "Alpha/-/alpha/-/Beta" the list keeps Alpha and Beta, and
						// "Alpha/-/Beta" is stored back.
						if(list.get(j).getArtistSupport().name.equalsIgnoreCase( s.name )){
							flag = true;
							break;
						}
					}
					if(!flag )
						list.add(new iRadioFMStation(s));
				}
			}
		}
		// Store the list back without duplicates
		SharedPreferences.Editor editor = messages.edit();

		String save = "";
		for(int i=0; i<list.size(); i++){
			GarremexArtist artist = list.get(i).getArtistSupport();
			// The separator goes only between names, so a single artist is stored without it and
			// an empty list stores an empty string.
			save = save.concat(((!save.equalsIgnoreCase(""))?"/-/":"") + artist.name );
		}
		Log.i("OS_TEST", "1favorites original artist "+favorites);
		Log.i("OS_TEST", "2favorites original artist "+save);
		editor.putString("Artist", save);
		// commit writes synchronously, before the results fragment is shown.
		editor.commit();




		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		if (currentFragment != null && !currentFragment.getClass().equals(ResultMixedSearchFragment.class)) {
			auxCurrentFragment = currentFragment;
		}

		if (currentFragment != null && currentFragment.getClass().equals(ResultMixedSearchFragment.class)) {
			fragmentTransaction.remove(currentFragment).commit();
		}


		ResultMixedSearchFragment mResultMixedSearchFragment = new ResultMixedSearchFragment(list, "ARTISTS");

		currentFragment = mResultMixedSearchFragment;
		getSupportFragmentManager().beginTransaction().add(frame.getId(), mResultMixedSearchFragment).commit();
	}

	/**
	 * The Songs string is read only for the log, and the fragment is built without arguments.
	 * onBackPressed has no branch for this class, so Back while it is current closes the activity.
	 */
	public void showFavoriteSongs() {
		IRadioApplication.googleAnalyticsEvent("Subview", "Show Favorite Songs Results", "", 1l, this);

		Log.i("OS_TEST", "FAVORITE Songs");

		SharedPreferences messages = getApplicationContext().getSharedPreferences("iRadioFavorites", 0);
		String favorites = messages.getString("Songs", "");

		Log.i("OS_TEST", "FAVORITE SONGS " + favorites);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		// This checks for ResultFavoriteSongsFragment, so a current search results fragment is
		// saved to auxCurrentFragment and left in place.
		if (currentFragment != null && !currentFragment.getClass().equals(ResultFavoriteSongsFragment.class)) {
			auxCurrentFragment = currentFragment;
		}

		if (currentFragment != null && currentFragment.getClass().equals(ResultFavoriteSongsFragment.class)) {
			fragmentTransaction.remove(currentFragment).commit();
		}

		ResultFavoriteSongsFragment mResultMixedSearchFragment = new ResultFavoriteSongsFragment();

		currentFragment = mResultMixedSearchFragment;
		getSupportFragmentManager().beginTransaction().add(frame.getId(), mResultMixedSearchFragment).commit();
	}

	/**
	 * A new receiver is registered on every start and unregistered on every stop, so the two calls
	 * stay paired.
	 */
	@Override
	protected void onStart() {

		super.onStart();
		connectionLostReceiver = new ConnectionLostReceiver();
		registerReceiver(connectionLostReceiver, connectionLostReceiver.getIntentFilter());
	}

	@Override
	protected void onStop() {

		super.onStop();
		unregisterReceiver(connectionLostReceiver);
	}

	/**
	 * Only request 10 from the subscriptions screen is handled here. Result 5 restarts the
	 * activity, other results are ignored, and super is called only for other request codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i("OS_TEST", "ACT RESULT reqCode " + requestCode + " resCode " + resultCode);
		if (requestCode == 10) {

			if (resultCode == 5) {
				restartAppApply = true;
				restartApp();
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void configure() {


	}

	/**
	 * Accepts any non-null text, so an empty submission still opens a results fragment.
	 */
	private boolean onSearch(String query) {
		return query != null;
	}

	/**
	 * Takes the service out of the binder, shares it through the application, and gives it this
	 * activity as the context for interstitials.
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder iBinder) {
		iradioService = ((IRadioMusicService.IRadioServiceBinder) iBinder).getService();
		IRadioApplication.getInstance().setIradioService(iradioService);

		iradioService.setInterstitialContext(this);
	}

	/**
	 * Leaves iradioService holding the last instance.
	 */
	@Override
	public void onServiceDisconnected(ComponentName componentName) {
	}

	@Override
	public void onStateChanged(Intent intent) {

	}

	/**
	 * Shows the fixed promo error message. Only OK closes it, since it cannot be cancelled with
	 * Back.
	 */
	public void showErrorPromo(){

		new AlertDialog.Builder(this).setTitle(this.getString(R.string.apply_promo_title)).setMessage(this.getString(R.string.error_apply_promo_msg)).setCancelable(false).setPositiveButton(this.getString(R.string.accept_promo_alert), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();


			}
		}).show();
	}

	/**
	 * Shows the given message; as above, only the button closes it.
	 */
	public void showAlertPromo(String promo){

		new AlertDialog.Builder(this).setTitle(this.getString(R.string.apply_promo_title)).setMessage(promo).setCancelable(false).setPositiveButton(this.getString(R.string.accept_promo_alert), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();


			}
		}).show();
	}

	/**
	 * Same dialog, but OK also restarts the activity through restartApp.
	 */
	public void showAlertPromoAndRestart(String promo){

		new AlertDialog.Builder(this).setTitle(this.getString(R.string.apply_promo_title)).setMessage(promo).setCancelable(false).setPositiveButton(this.getString(R.string.accept_promo_alert), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				restartApp();


			}
		}).show();
	}


	/**
	 * Starts a fresh home activity with CLEAR_TOP, then finishes this instance. Because
	 * dieForBackEvent stays false, this instance's onDestroy still applies its service and
	 * notification cleanup.
	 */
	public void restartApp(){

		Intent intent = new Intent(this, NewHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	/**
	 * Marks the prompt as shown on the application object, opens the rating dialog, and counts
	 * down the prompt counter each time it is shown. The star button opens the store page, records
	 * the rating, logs an event and dismisses the dialog.
	 */
	public void showAskDialog(){
		IRadioApplication.getInstance().showAskDialog_yet = true;

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_ask_for_rating);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		ImageButton button = (ImageButton) dialog.findViewById(R.id.button_star_1);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.Garremex.Player"));
				startActivity(intent);
				storeCalif();

				IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.system_event), getResources().getString(R.string.show_dialog), "", 1l, NewHomeActivity.this);

				dialog.dismiss();

			}
		});

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int defaultWidth = (int)(displaymetrics.widthPixels * 0.90);
		int defaultHeight = (int)(displaymetrics.heightPixels * 0.70);
		// On a 1080 × 1920 screen this is 972 × 1344 px.
		dialog.getWindow().setLayout(defaultWidth, defaultHeight);

		dialog.setCancelable(true);

		dialog.show();
		saveCount();
	}

	private void saveCount() {
		final Context context = this;

		final SharedPreferences prefs = getIradioPreference(context);

		// Counts down from 10 and starts over once it runs out
		int countDialog=prefs.getInt(COUNT	, 10);
		// For example, stored 10 becomes 9, stored 1 becomes 0, and stored 0 resets to 10 and then
		// becomes 9. With nothing stored, the default 10 becomes 9.
		if(countDialog<=0)
			countDialog = 10;
		countDialog--;
		Log.i("OS_TEST", "COUNT DIALOG " + countDialog);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(COUNT, countDialog);
		editor.commit();


	}

	/**
	 * Marks the rating as done, records the current versionCode and resets the countdown to 10.
	 */
	private void storeCalif() {
		final Context context = this;

		final SharedPreferences prefs = getIradioPreference(context);
		final int currentVersion = getAppVersion(context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(CALIF, true);
		editor.putInt(VERSION, currentVersion);
		editor.putInt(COUNT, 10);
		editor.commit();
	}

	/**
	 * All rating keys live in the private IradioInfo file of this activity.
	 */
	private SharedPreferences getIradioPreference(final Context context) {
		return getSharedPreferences(
				"IradioInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Looks up this app's own package and rethrows the checked NameNotFoundException as a
	 * RuntimeException.
	 */
	private static int getAppVersion(final Context context) {
		try {
			final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (final PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}


	/**
	 * Loads the privacy page in a WebView dialog sized 90% by 80% of the screen. Setting a
	 * WebViewClient keeps link clicks inside the WebView instead of handing them to a browser app.
	 */
	public void showPrivacy(){

		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.webview_dialog);
		d.setCanceledOnTouchOutside(false);
		d.setCancelable(true);

		WebView wv = (WebView) d.findViewById(R.id.webview_privacy);
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl("http://privacy.example/policy");


		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int defaultWidth = (int)(displaymetrics.widthPixels * 0.90);
		int defaultHeight = (int)(displaymetrics.heightPixels * 0.80);
		d.getWindow().setLayout(defaultWidth, defaultHeight);

		d.show();
	}

	/**
	 * Opens TermsActivity; the terms button set up in onCreate calls it.
	 */
	private void onTermsClicked() {
		Intent intent = new Intent(this, TermsActivity.class);
		startActivity(intent);
	}
}

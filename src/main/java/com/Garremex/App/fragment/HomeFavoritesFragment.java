/*
 * Shows the user's favorite artists in a grid read from the local database, and lets each grid
 * cell start building an artist station on the server through a background task. The fragment
 * binds to the music service when attached, and the tasks and click handlers work through
 * `iradioService`, which is assigned only in `onServiceConnected`. Favorites are cleared from the
 * database when a forced refresh is asked for or the stored refresh time is at least five whole
 * days old. An artist search task saves exact name matches back into both the database and the
 * adapter. Login and station results become dialogs, broadcasts, playback calls or the
 * subscriptions screen.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.App.util.IRadioConfig;
import com.Garremex.App.util.IRadioDataBase;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.CreatePlaylistParser;
import com.seldarel.client.apicalls.parsers.MusicSearchParser;
import com.seldarel.client.apicalls.parsers.UpdateProfileParser;
import com.seldarel.client.apicalls.parsers.setters.SetUserSocialNetworkInfoParser;
import com.seldarel.client.apicalls.util.SocialNetworkAlias;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexArtist;
import com.seldarel.client.model.mobzillaservice.GarremexMusicSearchResults;
import com.seldarel.client.model.mobzillaservice.GarremexSocialNetwork;

import java.text.Collator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is its own ServiceConnection, so the same instance is passed to `bindService` in
 * `onAttach` and to `unbindService` in `onDestroy`.
 */
public class HomeFavoritesFragment extends Fragment implements ServiceConnection{

	/**
	 * Built by `populateGrid`; `SearchArtistTask` appends to it, so it has to exist before a
	 * search finishes.
	 */
	private ArtistsAdapter adapter;
	/**
	 * Null until `onServiceConnected` runs, because binding is asynchronous.
	 */
	private IRadioMusicService iradioService;
	private IRadioApplication application;
	private ProgressBar progress;
	private GridView artistsGrid;
	/**
	 * Last station-creation task; `createStation` reads its status so that only one runs at a
	 * time, and `onDestroy` cancels it.
	 */
	private CreateCustomChannelTask createCustomChannelTask = null;
	
	/**
	 * True only between `onResume` and `onPause`.
	 */
	private boolean isResumed = false;
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // `BIND_AUTO_CREATE` starts the service if it is not already running; the binder arrives
        // later through `onServiceConnected`.
        Intent iradioIntent = new Intent(activity, IRadioMusicService.class);
		activity.bindService(iradioIntent, this, Context.BIND_AUTO_CREATE);
		// The cast requires the host activity's Application to be an `IRadioApplication`.
		application = (IRadioApplication) activity.getApplication();        
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the `bindService` call made in `onAttach`.
		getActivity().unbindService(this);
		if(createCustomChannelTask != null){
			// `cancel(true)` interrupts the worker thread, and a cancelled AsyncTask does not get
			// `onPostExecute`, so no UI work runs after destruction.
			createCustomChannelTask.cancel(true);
			createCustomChannelTask = null;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// `attachToRoot` is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_favorites, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// These views are cached for `loggedIn`, `populateGrid` and `ArtistsAdapter.addArtist`.
		progress = (ProgressBar) view.findViewById(R.id.progress);
		artistsGrid = (GridView) view.findViewById(R.id.artists_grid);
		
	}
	
	/**
	 * Returns true on first use, when the stored value is the default -1, and records the current
	 * time. Otherwise it counts whole days by integer division by 86,400,000 ms: 4.9 days gives 4
	 * and returns false, 5.0 days gives 5 and returns true. A clock set backwards makes the
	 * difference negative and returns false.
	 */
	private boolean needToRefresh(){
		long last_refresh = iRadioPreferences.getLong("favorites_last_refresh", -1);
		if(last_refresh < 0){
			iRadioPreferences.saveLong("favorites_last_refresh", System.currentTimeMillis());
			return true;
		}
		Date d1 = new Date(last_refresh);
		Date d2 = new Date(System.currentTimeMillis());
		long diff = d2.getTime() - d1.getTime();
		long diffDays = diff / (24 * 60 * 60 * 1000);
		return diffDays >= 5;
	}
	
	private void refreshContent(boolean refresh){
		if(refresh || needToRefresh()){
			// The timestamp is reset before the clear, so the next five-day window is counted from
			// this refresh.
			iRadioPreferences.saveLong("favorites_last_refresh", System.currentTimeMillis());
			IRadioDataBase database = new IRadioDataBase(getActivity());
			database.open();
			database.clearFavorites();
			database.close();
		}
		// Hides the login panel and shows the spinner; the spinner stays until `populateGrid`
		// finds artists or `addArtist` runs.
		loggedIn();
	}
	
	private void loggedIn(){
		// `getView()` is non-null only after `onCreateView`, so this must not run earlier.
		getView().findViewById(R.id.login_content).setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * Returns true only when the database holds at least one favorite. With zero favorites the
	 * spinner stays visible, but a new adapter is still set so later additions have a list to
	 * append to.
	 */
	private boolean populateGrid(){
		IRadioDataBase database = new IRadioDataBase(getActivity());
		database.open();
		List<GarremexArtist> artists = database.getFavorites();
		database.close();
		boolean result = false;
		if(artists.size() != 0){
			progress.setVisibility(View.GONE);
			artistsGrid.setVisibility(View.VISIBLE);
			result = true;
		}
		// The adapter keeps a reference to the same list that `getCount` and `addArtist` use.
		adapter = new ArtistsAdapter(getActivity(), artists);
		artistsGrid.setAdapter(adapter);
		return result;
	}
	
	/**
	 * Runs the service login off the UI thread, then maps the response status to UI actions on the
	 * UI thread.
	 */
	public class LoginTask extends AsyncTask<Integer, Integer, GarremexResponse> {
		
        @Override
        protected GarremexResponse doInBackground(Integer ... params) {
			// The Integer params are ignored; both flags are fixed.
			return iradioService.doLoginPromo(false, true);
		}

		@Override
		protected void onPostExecute(GarremexResponse response) {
			if(response != null){
				ErrorPool code = ErrorPool.getStatusCode(response.getStatusCode());
				// cases are ErrorPool ordinals
				switch(code.ordinal()){
					// Leaves demo mode, tells receivers to reload custom channels, sets the static
					// update flag, rebuilds the options menu and then runs `inviteFriends`.
					case 0:
						iRadioPreferences.saveBoolean("demo_mode", false);
						Intent intent = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
						getActivity().sendBroadcast(intent);
						IRadioConfig.UPDATE_CUSTOM_CHANNELS = true;
						getActivity().supportInvalidateOptionsMenu();
						inviteFriends();
						break;
					case 7:
						intent = new Intent(getActivity(), SubscriptionsActivity.class);
						startActivity(intent);
						break;
					case 8:
						application.showAlertDialog(getActivity(), getResources().getString(R.string.alert_dialog_error_title), getResources().getString(R.string.wrong_password), getResources().getString(R.string.alert_dialog_ok), true, 0);
						break;
					case 6:
						application.showAlertDialog(getActivity(), getResources().getString(R.string.alert_dialog_error_title), getResources().getString(R.string.invalid_login_error), getResources().getString(R.string.alert_dialog_ok), true, 0);
						break;
					case 17:
						application.showAlertDialog(getActivity(), getResources().getString(R.string.alert_dialog_error_title), getResources().getString(R.string.wrong_user_name_login), getResources().getString(R.string.alert_dialog_ok), true, 0);
						break;
					// Codes 17 and 18 show the same message.
					case 18:
						application.showAlertDialog(getActivity(), getResources().getString(R.string.alert_dialog_error_title), getResources().getString(R.string.wrong_user_name_login), getResources().getString(R.string.alert_dialog_ok), true, 0);
						break;
					case 9:
						application.showAlertDialog(getActivity(), getResources().getString(R.string.alert_dialog_error_title), getResources().getString(R.string.invalid_carrier_error), getResources().getString(R.string.alert_dialog_ok), true, 0);
						break;
					case 16:
						application.showAlertDialog(getActivity(), getResources().getString(R.string.alert_dialog_error_title), getResources().getString(R.string.login_error), getResources().getString(R.string.alert_dialog_ok), true, 0);
						break;
					default:
						break;
				}
			}else{
				// A null response from the service gets the generic login error dialog.
				application.showAlertDialog(getActivity(), getResources().getString(R.string.alert_dialog_error_title), getResources().getString(R.string.login_error), getResources().getString(R.string.alert_dialog_ok), true, 0);
			}
		}
	}
	
///////ADAPTER CLASS///////////////////////////////
	private class ArtistsAdapter extends ArrayAdapter<GarremexArtist>{

		/**
		 * The same list object is handed to the superclass, so items appended here are what
		 * `getCount` and `getView` see.
		 */
		private List<GarremexArtist> favorites;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		
		public ArtistsAdapter(Context context, List<GarremexArtist> objects) {
			super(context, R.layout.list_item_artists, objects);
			this.favorites = objects;
			this.imageLoader = ImageLoader.getInstance();
			// One placeholder drawable covers the loading, empty-URI and failure cases. Bitmaps
			// are not cached in memory, and each image fades in over 500 ms.
			this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.album_art)
				.showImageForEmptyUri(R.drawable.album_art)
				.showImageOnFail(R.drawable.album_art)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(500, true, false, false))
				.build();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell is reused only when it carries a holder tag; otherwise a new cell is
			// inflated and tagged.
			if(convertView != null && convertView.getTag() != null){
				holder = (ViewHolder) convertView.getTag();
			}else{
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_artists, parent, false);
				holder = new ViewHolder();
				holder.artistName = (TextView) convertView.findViewById(R.id.lbl_artist);
				holder.artistImage = (ImageView) convertView.findViewById(R.id.img_artist);
				holder.createStation = (ImageButton) convertView.findViewById(R.id.btn_create_station);
				convertView.setTag(holder);
			}
			// Copied into finals so the click listener, which is replaced on every bind, creates
			// the station for the artist now in this cell.
			final int artistId = favorites.get(position).getId();
			final String artistName = favorites.get(position).getName();
			
			holder.artistName.setText(favorites.get(position).getName());
			
			// For a null or empty art path, `displayImage(null)` shows the empty-URI placeholder,
			// so a reused cell does not keep the previous artist's image.
			if(favorites.get(position).getAlbumArtUrl() != null && !favorites.get(position).getAlbumArtUrl().equals(""))
				imageLoader.displayImage("http://images.example/o2/album_art/300/"+ favorites.get(position).getAlbumArtUrl(), holder.artistImage, options);
			else
				imageLoader.displayImage(null, holder.artistImage, options);
			
			holder.createStation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {				
					createStation(artistId, artistName);					
				}
			});
			return convertView;
		}

		private class ViewHolder{
			public TextView artistName;
			public ImageView artistImage;
			public ImageButton createStation;
		}
		
		@Override
		public int getCount() {
			return favorites.size();
		}

		/**
		 * Shows the grid and hides the spinner before appending. `notifyDataSetChanged` redraws
		 * the grid, so this must be called on the UI thread.
		 */
		public void addArtist(GarremexArtist artist) {
			progress.setVisibility(View.GONE);
			artistsGrid.setVisibility(View.VISIBLE);
			favorites.add(artist);
			notifyDataSetChanged();			
		}
	}
/////END OF ADAPTER CLASS////////////////////////
	
	public class SetSNInfoTask extends AsyncTask<String, String, GarremexResponse>{

		/**
		 * Values are fixed at construction; the varargs passed to `execute` are ignored.
		 */
		private SocialNetworkAlias socialNetworkAlias;
		private String socialNetworkUserId;
		private String nickname;
		private String email; 
		
		public SetSNInfoTask(SocialNetworkAlias socialNetworkAlias,
				String socialNetworkUserId, String nickname, String email) {
			super();
			this.socialNetworkAlias = socialNetworkAlias;
			this.socialNetworkUserId = socialNetworkUserId;
			this.nickname = nickname;
			this.email = email;
		}
		
		@Override
		protected GarremexResponse doInBackground(String... params) {
			// Any exception leaves the response null.
			GarremexResponse response = null;
			try {
				SetUserSocialNetworkInfoParser parser = new SetUserSocialNetworkInfoParser(socialNetworkAlias, socialNetworkUserId, nickname, email);
				parser.addSession(iradioService.getSession());
				response = parser.parse();
			} catch (Exception e) {	
			}
			return response;
		}

		@Override
		protected void onPostExecute(GarremexResponse result) {
			if(result != null){
				ErrorPool code = ErrorPool.getStatusCode(result.getStatusCode());
			}
		}		
	}
	
	private class UpdateProfileTask extends AsyncTask<Integer, Integer, Boolean>{
		
		private String zipCode;
		private String city;
		private String username;
		private String email;
		private UpdateProfileParser.Gender gender;
		private String birthDayDay;
		private String birthDayMonth;
		private String birthDayYear;
		private SocialNetworkAlias socialNetwork;
		
		/**
		 * `dob` is split on "/" as month/day/year: "07/14/1990" gives month "07", day "14" and
		 * year "1990". Any other part count leaves all three fields null. Gender is MALE only for
		 * a case-insensitive "male"; any other value maps to FEMALE. `dob` and `gender` must be
		 * non-null.
		 */
		public UpdateProfileTask(String dob, String email, String gender,
				String zipCode, String city, String username,
				SocialNetworkAlias socialNetwork) {
			super();
			String[] date = dob.split("/");
			if(date.length == 3){
				this.birthDayMonth = date[0];		
				this.birthDayDay = date[1];
				this.birthDayYear = date[2];
			}
			this.email = email;
			this.gender = gender.toLowerCase().equals("male") ? UpdateProfileParser.Gender.MALE : UpdateProfileParser.Gender.FEMALE;
			this.zipCode = zipCode;
			this.city = city;
			this.username = username;
			this.socialNetwork = socialNetwork;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean result = false;
			try {
				// The social network is sent as its lowercased `toString()`. The result is true
				// whenever `parse` returns without throwing, whatever the response contains.
				UpdateProfileParser parser = new UpdateProfileParser(gender, birthDayDay, 
						birthDayMonth, birthDayYear, 
						username, 0, email, 0, zipCode, socialNetwork.toString().toLowerCase(), city);
				parser.parse();
				result = true;
			} catch (Exception e) {				
				e.printStackTrace();
			}
			return result;
		}		
	}

	/**
	 * Returns silently when a previous creation task is pending or running, or when there is no
	 * network. The notice dialog appears unless the "show_create_station_notif" preference is
	 * false. The service is told first, then the server request starts.
	 */
	private void createStation(int artistId, String artistName){
		
		if(createCustomChannelTask != null &&
			(createCustomChannelTask.getStatus().equals(AsyncTask.Status.RUNNING) ||
			 createCustomChannelTask.getStatus().equals(AsyncTask.Status.PENDING)))
			return;
		
		if(!IRadioApplication.isNetworkOnline(getActivity()))
			return;
		
		if(iRadioPreferences.getBoolean("show_create_station_notif", true)){
			DialogCreateStation dialog = new DialogCreateStation();			
			dialog.show(getFragmentManager(), "");
		}
		iradioService.createStation();
		// The session is read here on the UI thread, and the task uses this copy.
		createCustomChannelTask = new CreateCustomChannelTask(iradioService.getSession(), artistId, artistName);
		createCustomChannelTask.execute();
	}
	
	public class CreateCustomChannelTask extends AsyncTask<Integer, Integer, ErrorPool>{
		
		private String session;
		private int artistId;
		private String artistName;
		
		public CreateCustomChannelTask(String session, int artistId, String artistName) {
			super();
			this.session = session;
			this.artistId = artistId;
			this.artistName = artistName;
		}

		@Override
		protected ErrorPool doInBackground(Integer... params) {
			GarremexResponse response;
			ErrorPool code = null;
			try {
				// The playlist name is the artist name plus " Radio", for example "Nova" becomes
				// "Nova Radio", and it is built from the ARTIST element with `artistId`.
				GarremexBaseParser parser = new CreatePlaylistParser(artistName + " Radio", CreatePlaylistParser.ElementType.ARTIST, artistId, true);
				parser.addSession(session);
				response = parser.parse();
				// A null response throws here; the catch turns that into a null result.
				code = ErrorPool.getStatusCode(response.getStatusCode());
				if(response.isError()){}
				
			} catch (Exception e) {				
				e.printStackTrace();
				// A null result makes onPostExecute resume playback and return.
				return null;
			}
			return code;
		}

		@Override
		protected void onPostExecute(ErrorPool result) {
			if(result == null) {
				iradioService.resumePlay();
				return;
			}
			switch(result){
			// Records an analytics event, tells receivers to reload custom channels, then
			// refreshes track info, resets the skip count and requests the new playlist.
			case SUCCESS:
				IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category),  getString(R.string.create_station), getString(R.string.favorites_tab), 1l, getActivity());
				//updating station change
				Intent intent = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
				getActivity().sendBroadcast(intent);
				
				iradioService.setTrackInfo();
				iradioService.resetSkips();
				iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST);
				break;
			// Both session errors start a new login through the service.
			case NOT_LOGGED_IN:
			case LOGGED_IN_AT_OTHER_LOCATION:
				iradioService.doLoginPromo(true, true);
				break;
			// Shows the limit message, resumes playback and opens the subscriptions screen.
			case CUSTOM_PLAYLISTS_LIMIT_REACHED:
				Toast.makeText(getActivity(), getString(R.string.custom_channel_limit_error), Toast.LENGTH_LONG).show();				
				iradioService.resumePlay();
                intent = new Intent(getActivity(), SubscriptionsActivity.class);
                startActivity(intent);
				break;
			// Other codes do nothing here, and playback is not resumed for them.
			default:
				break;
			}
			
		}		
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be the service's `IRadioServiceBinder` for this cast to work.
		iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
		if(!iradioService.isMobzllilaLoginSet()){
		}
	}

	/**
	 * Walks the carrier's social networks until the first whose lowercased name equals the
	 * literal, and takes its description as the message. A null or empty result falls back to a
	 * fixed text, which is then stored under "message" in a new Bundle.
	 */
	private void inviteFriends(){
		String message = "";
	    Bundle parameters = new Bundle();
	    Iterator<ModelSupport> it = iradioService.getLogin().getCarrier().getSocialNetworks().iterator();
	    boolean found = false;
	    while (!found && it.hasNext()){
	    	GarremexSocialNetwork sn = (GarremexSocialNetwork) it.next();
	    	if(sn.getName().toLowerCase().equals("facebook")){
	    		message = sn.getDescription();
	    		found = true;
	    	}
	    }
	    if(message == null || message.equals(""))
	    	message = "Descripcion te invito a iradio";
	    parameters.putString("message", message);
	}
	
	/**
	 * Searches the server for up to 50 artists matching `query` and saves only exact name matches
	 * as favorites.
	 */
	private class SearchArtistTask extends AsyncTask<Integer, Integer, List<ModelSupport>>{
		
		private ModelFactory modelFactory;
		private String query;
		
		public SearchArtistTask(String query) {
			super();
			this.query = query;
		}

		@Override
		protected void onPreExecute() {			
			// The model factory is created on the UI thread before `doInBackground` uses it.
			modelFactory = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory();
		}

		@Override
		protected List<ModelSupport> doInBackground(Integer... params) {
			List<ModelSupport> result = null;
			try {
				GarremexBaseParser parser = new MusicSearchParser(query, 50, MusicSearchParser.SearchType.ARTIST);
				parser.addSession(iradioService.getSession());
				GarremexResponse response = parser.parse();
				// On an error response, the two session errors trigger a new login from the worker
				// thread. Returning null makes `onPostExecute` exit early.
				if(response.isError()){
					ErrorPool code = ErrorPool.getStatusCode(response.getStatusCode());
					switch(code){
					case NOT_LOGGED_IN:
					case LOGGED_IN_AT_OTHER_LOCATION:
						iradioService.doLoginPromo(true, true);
						break;
					default:
						break;
					}
					return null;
				}
				// Turns the XML response into search results and keeps only the artist entries.
				GarremexMusicSearchResults searchResults = (GarremexMusicSearchResults) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_MUSIC_SEARCH_RESULTS, response.getResponse(), ModelFactory.SourceType.XML);
				result = searchResults.getResultsFromType(GarremexMusicSearchResults.ResultType.ARTIST);				
			} catch (Exception e) {								
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<ModelSupport> result) {
			if(result == null || result.size() == 0)
				return;
			
			// PRIMARY strength ignores case and accent differences, so "Éclair" and "eclair"
			// compare equal.
			Collator c = Collator.getInstance();
	        c.setStrength(Collator.PRIMARY);
	        
			// The bound service serves as the Context for the database.
			IRadioDataBase database = new IRadioDataBase(iradioService);
			database.open();
			for(ModelSupport m : result){
				GarremexArtist artist = (GarremexArtist) m;
	            // Each matching artist goes into both the database and the adapter, so `adapter`
	            // must be non-null by this point.
	            if(c.compare(artist.getName().toLowerCase(), query.toLowerCase()) == 0){
	            	database.saveFavoriteArtist(artist);
	            	adapter.addArtist(artist);
	            }
			}
			database.close();
		}

		
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {}

	/**
	 * Returns the string resource id used as this tab's label.
	 */
	public int getTitle() {		
		return R.string.tab_favorites;
	}

}

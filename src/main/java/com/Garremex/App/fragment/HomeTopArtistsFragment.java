/*
 * Shows a grid of top artists fetched from a remote API and lets the user start an artist radio
 * station from one of them. The fragment binds to IRadioMusicService when attached; once the
 * service is connected and a login is set, TopArtistTask fetches the list in the background and
 * updateTopArtistsContainer renders it. A grid tap or a cell's create-station button goes through
 * createStation, which runs CreateCustomChannelTask and then, depending on the result code, starts
 * the new playlist, asks for login, or opens subscriptions. The fetched list is kept across view
 * rebuilds, so onViewCreated and onServiceConnected render it again instead of refetching.
 * Background tasks are cancelled in onDestroyView, and the state receiver is registered only
 * between onResume and onPause.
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
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.CreateCustomChannelsActivity;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.App.receivers.IRadioStateBroadcastReceiver;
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
import com.seldarel.client.apicalls.parsers.getters.GetTopParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexArtist;
import com.seldarel.client.model.mobzillaservice.GarremexTopList;

/**
 * Serves as a tab page for CreateCustomChannelsActivity (getTitle), as the connection to the bound
 * music service, and as a player-state receiver whose callback does nothing.
 */
public class HomeTopArtistsFragment extends Fragment implements CreateCustomChannelsActivity.CreateCustomChannelFragment, ServiceConnection, IRadioStateBroadcastReceiver.PlayerStateChangedReceiver {
	/**
	 * Null means not yet fetched or the fetch failed; after rendering it holds only artists with
	 * album art, because updateTopArtistsContainer removes the others from this same list.
	 */
	private GarremexTopList topArtistsList = null;
	
	private GridView topArtistsGrid;
	private Button retryBtn;
	private TopArtistTask topArtistTask;
	private CreateCustomChannelTask createCustomChannelTask;
	/**
	 * Stays null until onServiceConnected; the retry button and createStation dereference it, so
	 * they rely on the binding having completed.
	 */
	private IRadioMusicService iradioService;
	private IRadioStateBroadcastReceiver iradioStateReceiver;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayImageOptions;

	/**
	 * Caps both the number of artists requested from the server and the number of cells the
	 * adapter reports.
	 */
	private static final int MAX_TOP_ARTISTS = 20;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// BIND_AUTO_CREATE starts the service if it is not running; the matching unbind happens in
		// onDestroy.
		activity.bindService(new Intent(activity, IRadioMusicService.class), HomeTopArtistsFragment.this, FragmentActivity.BIND_AUTO_CREATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_top_artists, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		topArtistsGrid = (GridView) view.findViewById(R.id.artists_grid);
		topArtistsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes the filtered list the adapter was built over, so it matches the
				// cell that was clicked.
				final int artistId = ((GarremexArtist) topArtistsList.get(position)).getId();
				final String artistName = ((GarremexArtist) topArtistsList.get(position)).getName();

				createStation(artistId, artistName);
			}
		});
		// Stub, empty-URI and failure cases all show the same placeholder; images fade in over 500
		// ms and are not kept in the memory cache.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.album_art)
				.showImageForEmptyUri(R.drawable.album_art)
				.showImageOnFail(R.drawable.album_art)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(500))
				.build();

		retryBtn = (Button) view.findViewById(R.id.btn_retry);
		retryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Progress is shown and retry hidden before refetching; updateTopArtistsContainer
				// hides progress again and restores the retry button if the result is null.
				getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
				
				retryBtn.setVisibility(View.GONE);
				
				// A new task is created for each retry because an AsyncTask instance can be
				// executed only once.
				topArtistTask = new TopArtistTask(iradioService.getSession());
				topArtistTask.execute();
			}
		});

		// When only the view is rebuilt the binding persists and onServiceConnected is not called again.
		if (iradioService != null && iradioService.isMobzllilaLoginSet()) {
			if (topArtistsList == null || topArtistsList.isEmpty()) {
				topArtistTask = new TopArtistTask(iradioService.getSession());
				topArtistTask.execute();
			} else {
				updateTopArtistsContainer();
			}
		}
	}

	@Override
	public int getTitle() {
		return R.string.tab_top_artists;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// cancel(true) interrupts the background work, and a cancelled AsyncTask does not run
		// onPostExecute, so no result is applied to the destroyed view.
		if (topArtistTask != null) {
			topArtistTask.cancel(true);
		}
		
		if (createCustomChannelTask != null) {
			createCustomChannelTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new receiver is built on each resume and unregistered in onPause, so it is registered
		// only while the fragment is resumed.
		iradioStateReceiver = new IRadioStateBroadcastReceiver(this);
		getActivity().registerReceiver(iradioStateReceiver, iradioStateReceiver.getBroadcastIntent());
	}

	@Override
	public void onPause() {
		super.onPause();

		getActivity().unregisterReceiver(iradioStateReceiver);
	}

	@Override
	public void onStateChanged(Intent intent) {

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		iradioService = ((IRadioMusicService.IRadioServiceBinder) binder).getService();

		// Without a login no fetch starts here; a later onViewCreated checks the login again.
		if (!iradioService.isMobzllilaLoginSet()) return;

		// The task is always created but only executed when there is no list to show; otherwise
		// the existing list is rendered as is.
		topArtistTask = new TopArtistTask(iradioService.getSession());
		
		// Do not refresh the list if there is already a list present
		if (topArtistsList == null || topArtistsList.isEmpty()) {
			topArtistTask.execute();
		} else {
			updateTopArtistsContainer();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().unbindService((ServiceConnection) HomeTopArtistsFragment.this);
	}

	private void createStation(int artistId, String artistName) {
		// Clicks are ignored while the list is empty or the device is offline.
		if (topArtistsList.isEmpty() || !IRadioApplication.isNetworkOnline(getActivity())) return;

		// Only one station creation at a time
		if ( createCustomChannelTask == null
				|| createCustomChannelTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			// The notice dialog is shown unless the preference has been turned off; an unset
			// preference counts as true.
			if (iRadioPreferences.getBoolean("show_create_station_notif", true))
				new DialogCreateStation().show(getFragmentManager(), "");
			
			// The service is told before the request is sent; the outcome is handled in
			// CreateCustomChannelTask.onPostExecute.
			iradioService.createStation();

			createCustomChannelTask = new CreateCustomChannelTask(iradioService.getSession(), artistId, artistName);
			createCustomChannelTask.execute();
		}
	}

	private void updateTopArtistsContainer() {
		// Returns when the view is gone, for example when a task finishes after the view was
		// destroyed; the list keeps its value for the next onViewCreated.
		if (getView() == null) return;
		
		getView().findViewById(R.id.progress).setVisibility(View.GONE);

		// Null marks a failed fetch (error response or exception), which differs from a successful
		// empty list.
		if (topArtistsList == null) {
			Toast.makeText(getActivity(), getString(R.string.error_top_artists), Toast.LENGTH_SHORT).show();
			getView().findViewById(R.id.btn_retry).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.btn_retry).setVisibility(View.GONE);
			
			if (topArtistsList.isEmpty()) {
				getView().findViewById(R.id.lbl_empty_artists).setVisibility(View.VISIBLE);
			} else {
				// Drop artists without album art
				for (int i = 0; i < topArtistsList.size();) {
					GarremexArtist artist = (GarremexArtist) topArtistsList.get(i);
					
					if ((artist.getAlbumArtUrl() == null || artist.getAlbumArtUrl().equals(""))) {
						topArtistsList.remove(i);
					} else {
						i++;
					}
				}
				
				// If every artist was removed, only the empty label is shown and the grid stays
				// hidden.
				if (topArtistsList.isEmpty()) {
					getView().findViewById(R.id.lbl_empty_artists).setVisibility(View.VISIBLE);
					return;
				}
				
				topArtistsGrid.setVisibility(View.VISIBLE);
				topArtistsGrid.setAdapter(new TopArtistsAdapter(getActivity(), topArtistsList));
			}
		}
	}

	/**
	 * The generic parameter types are unused; the task carries the session captured when it was
	 * created.
	 */
	private class TopArtistTask extends AsyncTask<Integer, Integer, GarremexTopList> {
		private ModelFactory modelFactory;
		private String session;

		public TopArtistTask(String session) {
			super();
			this.session = session;
		}

		@Override
		protected void onPreExecute() {
			// The model factory is built on the UI thread before doInBackground uses it.
			FactoryDispatcher fd = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
			modelFactory = fd.getModelFactory();
		}

		@Override
		protected GarremexTopList doInBackground(Integer... arg0) {
			GarremexResponse response;
			GarremexBaseParser parser;

			try {
				parser= new GetTopParser(GetTopParser.ElementType.ARTIST, MAX_TOP_ARTISTS);
				parser.addSession(session);
				response = parser.parse();

				// Login-related errors make the service run its login flow; every error returns
				// null so the UI shows the retry button.
				if (response.isError()) {
					ErrorPool pool = ErrorPool.getStatusCode(response.getStatusCode());

					switch (pool) {
					case LOGGED_IN_AT_OTHER_LOCATION:
					case NOT_LOGGED_IN:
						iradioService.doLoginPromo(true, true);
						break;
					default:
						break;
					}

					return null;
				} else {
					// Converts the raw XML response into a GarremexTopList through the model
					// factory.
					return (GarremexTopList) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_TOP_LIST, response.getResponse(), ModelFactory.SourceType.XML);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached only after an exception, which the UI treats the same as an error response.
			return null;
		}

		@Override
		protected void onPostExecute(GarremexTopList topArtists) {
			// Stored even when null, so a failed fetch makes updateTopArtistsContainer show the
			// error toast and the retry button.
			topArtistsList = topArtists;
			
			updateTopArtistsContainer();
		}
	}

	public class CreateCustomChannelTask extends AsyncTask<Integer, Integer, ErrorPool> {
		private String session;
		private int artistId;
		private String artistName;

		public CreateCustomChannelTask(String session, int artistId, String artistName) {
			this.session = session;
			this.artistId = artistId;
			this.artistName = artistName;
		}

		@Override
		protected ErrorPool doInBackground(Integer... args) {
			ErrorPool pool = null;

			try {
				// The station is named after the artist plus " Radio"; for an artist named "Foo"
				// it is "Foo Radio".
				GarremexBaseParser parser = new CreatePlaylistParser(artistName + " Radio", CreatePlaylistParser.ElementType.ARTIST, artistId, true);
				parser.addSession(session);

				GarremexResponse response = parser.parse();

				// The status code is mapped even on success, so SUCCESS reaches onPostExecute. If
				// parse() throws, pool stays null and onPostExecute resumes playback.
				pool = ErrorPool.getStatusCode(response.getStatusCode());

				if (response.isError()) {
					return pool;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return pool;
		}

		@Override
		protected void onPostExecute(ErrorPool error) {
			// A null result comes from an exception during the request; playback is resumed and
			// the switch is skipped.
			if (error == null) iradioService.resumePlay();
			if (error != null) { 
				// default appears before SUCCESS and CUSTOM_PLAYLISTS_LIMIT_REACHED, but Java
				// matches case labels by value, not position, so those two codes still reach their
				// own branches.
				switch (error) {
				case LOGGED_IN_AT_OTHER_LOCATION:
				case NOT_LOGGED_IN:
					iradioService.doLoginPromo(true, true);
					break;
				default:
					iradioService.resumePlay();
					break;
				// Records an analytics event, broadcasts UPDATE_CUSTOM_CHANNELS so listeners can
				// reload the channel list, then resets skips, refreshes track info and requests
				// the new playlist.
				case SUCCESS:
					IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category), getString(R.string.create_station), getString(R.string.top_artists_tab), (long) 1, getActivity());
					
					Intent intent = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
					getActivity().sendBroadcast(intent);

					iradioService.resetSkips();
					iradioService.setTrackInfo();
					iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST);
					break;
				// Shows the limit message, resumes the previous playback and opens
				// SubscriptionsActivity.
				case CUSTOM_PLAYLISTS_LIMIT_REACHED:
					Toast.makeText(getActivity(), getString(R.string.custom_channel_limit_error), Toast.LENGTH_LONG).show();
					
					iradioService.resumePlay();
					
					intent = new Intent(getActivity(), SubscriptionsActivity.class);
					startActivity(intent);
					break;
				}
			}
		}
	}

	/**
	 * Holds the same list instance as the fragment, so the in-place filtering done before it is
	 * built is what it displays.
	 */
	private class TopArtistsAdapter extends ArrayAdapter<ModelSupport> {
		private GarremexTopList	topArtists ;

		public TopArtistsAdapter(Context context, GarremexTopList data) {
			super(context, R.layout.list_item_artists, data);
			topArtists = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Only a freshly inflated cell does the view lookups; a recycled cell takes them from
			// the holder stored in its tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.list_item_artists, parent, false);

				holder = new ViewHolder();
				holder.artistName = (TextView) convertView.findViewById(R.id.lbl_artist);
				holder.artistImage = (ImageView) convertView.findViewById(R.id.img_artist);
				holder.createStation = (ImageButton) convertView.findViewById(R.id.btn_create_station);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}  

			// Captured as finals for the click listener, so each button acts on its own row's
			// artist even after the cell is recycled.
			final int artistId = ((GarremexArtist) topArtists.get(position)).getId();
			final String artistName = ((GarremexArtist) topArtists.get(position)).getName();

			holder.artistName.setText(((GarremexArtist) topArtists.get(position)).getName());
			
			// The image URL is a fixed base path with the artist's album art path appended.
			if (((GarremexArtist) topArtists.get(position)).getAlbumArtUrl() != null && !((GarremexArtist) topArtists.get(position)).getAlbumArtUrl().equals("")) {
				imageLoader.displayImage("http://images.example/o2/album_art/300/" + ((GarremexArtist) topArtists.get(position)).getAlbumArtUrl(), 
						holder.artistImage, displayImageOptions);
			}

			// A new listener is set on each bind, replacing the one left from the row the recycled
			// cell showed before.
			holder.createStation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createStation(artistId, artistName);
					
					Log.i("OS_TEST", "onItemClick onViewCreated");
					((CreateCustomChannelsActivity)getActivity()).handlerBack.sendEmptyMessage(0);
				}
			});

			return convertView;
		}

		@Override
		public int getCount() {
			// Reports at most MAX_TOP_ARTISTS cells: a list of 25 gives 20, a list of 12 gives 12.
			return topArtists.size() <= MAX_TOP_ARTISTS ? topArtists.size() : MAX_TOP_ARTISTS;
		}

		private class ViewHolder {
			public TextView		artistName;
			public ImageView	artistImage;
			public ImageButton	createStation;
		}
	}
}
